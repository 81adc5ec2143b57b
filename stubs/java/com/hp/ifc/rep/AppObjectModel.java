/*
 * Stand-in for the host platform's object model: the modules, entities, attributes, rows and module items
 * (labels, messages, what's-this texts, general settings, actions) of repository.xml, read from the class path on
 * first use.
 */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AppObjectModel {
    private static Map<AppOID, AppEntityInfo> entities;
    private static Map<AppOID, AppAttributeInfo> attributes;
    private static Map<AppOID, Element> modules;

    /**
     * Reads repository.xml once; throws when it can't be found or read.
     */
    public static synchronized void load() {
        if (entities != null) {
            return;
        }
        URL url = AppObjectModel.class.getClassLoader().getResource("repository.xml");
        if (url == null) {
            throw new IllegalStateException("repository.xml not found on the class path");
        }
        Map<AppOID, AppEntityInfo> entityMap = new LinkedHashMap<AppOID, AppEntityInfo>();
        Map<AppOID, AppAttributeInfo> attributeMap = new LinkedHashMap<AppOID, AppAttributeInfo>();
        Map<AppOID, Element> moduleMap = new LinkedHashMap<AppOID, Element>();
        try (InputStream in = url.openStream()) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            for (Element m : children(root, "module")) {
                moduleMap.put(oid(m, "id"), m);
            }
            List<Element> entityElements = children(root, "entity");
            for (Element e : entityElements) {
                AppEntityInfo entity = new AppEntityInfo(oid(e, "id"), e.getAttribute("name"), oid(e, "module"),
                        oid(e, "inherits"), oid(e, "defaultshow"), flag(e, "abstract"), flag(e, "detail"),
                        flag(e, "designer"), flag(e, "custom"));
                entityMap.put(entity.getID(), entity);
                for (Element a : children(e, "attribute")) {
                    AppAttributeInfo attribute = new AppAttributeInfo(oid(a, "id"), a.getAttribute("name"), entity,
                            Long.parseLong(a.getAttribute("system")), a.hasAttribute("primitive")
                                    ? Integer.parseInt(a.getAttribute("primitive")) : 0,
                            oid(a, "to"), oid(a, "relationtoparent"), oid(a, "counterpart"), flag(a, "required"),
                            flag(a, "aggregation"), flag(a, "dependent"), flag(a, "computed"), !flag(a, "hidden"),
                            flag(a, "custom"));
                    entity.ownAttributes.add(attribute);
                    attributeMap.put(attribute.getID(), attribute);
                }
            }
            entities = entityMap;
            attributes = attributeMap;
            for (Element e : entityElements) {
                AppEntityInfo entity = entityMap.get(oid(e, "id"));
                AppAttributeInfo[] all = entity.getAttributes();
                for (Element r : children(e, "row")) {
                    Map<Long, Object> row = new LinkedHashMap<Long, Object>();
                    for (int i = 0; i < all.length; i++) {
                        String name = "a" + all[i].getID().longValue();
                        if (r.hasAttribute(name)) {
                            row.put(all[i].getID().longValue(), value(all[i], r.getAttribute(name)));
                        }
                    }
                    entity.rows.put(oid(r, "id"), row);
                }
            }
            modules = moduleMap;
        } catch (Exception e) {
            entities = null;
            attributes = null;
            throw new IllegalStateException("repository.xml can't be read: " + e, e);
        }
    }

    public static AppEntityInfo[] getAllEntities() {
        load();
        return entities.values().toArray(new AppEntityInfo[0]);
    }

    /**
     * The relation and inverse relation attributes of all entities.
     */
    public static AppAttributeInfo[] getAllAssociations() {
        load();
        List<AppAttributeInfo> result = new ArrayList<AppAttributeInfo>();
        for (AppAttributeInfo a : attributes.values()) {
            if (a.getSystemType() == AppAttributeInfo.RELATION || a.getSystemType() == AppAttributeInfo.INVERSE_RELATION) {
                result.add(a);
            }
        }
        return result.toArray(new AppAttributeInfo[0]);
    }

    public static AppAttributeInfo getAttributeInfo(AppOID id) {
        load();
        return attributes.get(id);
    }

    public static AppEntityInfo getEntityInfo(AppOID id) {
        load();
        return entities.get(id);
    }

    /**
     * The modules, each with its name as text.
     */
    public static AppAbstractInfo[] getModules() {
        load();
        List<AppAbstractInfo> result = new ArrayList<AppAbstractInfo>();
        for (Map.Entry<AppOID, Element> m : modules.entrySet()) {
            result.add(new AppAbstractInfo(m.getKey(), m.getValue().getAttribute("name")));
        }
        return result.toArray(new AppAbstractInfo[0]);
    }

    /**
     * The items of one kind in a module: "label", "message", "whatsthis", "setting" or "action".
     */
    public static AppAbstractInfo[] getModuleItems(AppOID module, String kind) {
        load();
        List<AppAbstractInfo> result = new ArrayList<AppAbstractInfo>();
        if (modules.containsKey(module)) {
            for (Element item : children(modules.get(module), kind)) {
                result.add(new AppAbstractInfo(oid(item, "id"), item.getAttribute("text")));
            }
        }
        return result.toArray(new AppAbstractInfo[0]);
    }

    private static Object value(AppAttributeInfo attribute, String text) throws Exception {
        if (attribute.getSystemType() == AppAttributeInfo.RELATION) {
            return new AppOID(Long.parseLong(text));
        }
        switch (attribute.getPrimitiveType()) {
        case 1:
            return Long.valueOf(text);
        case 2:
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        case 3:
            return Boolean.valueOf(text);
        default:
            return text;
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && n.getNodeName().equals(name)) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static AppOID oid(Element e, String name) {
        return e.hasAttribute(name) ? new AppOID(Long.parseLong(e.getAttribute(name))) : null;
    }

    private static boolean flag(Element e, String name) {
        return "true".equals(e.getAttribute(name));
    }
}

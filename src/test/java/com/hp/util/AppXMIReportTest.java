/*
 * Exports the object model to XMI in four variants from one child JVM before all tests, then
 * parses each file and compares it with the object model. parse also requires unique xmi.id values
 * and that every xmi.idref names one of them. model reduces a document, and expected reduces the
 * object model, to the same set of strings, so one assertEquals compares classes, generalizations
 * and associations. The variants are all.xmi (all modules), standard.xmi (custom fields off),
 * service.xmi (one module) and minus.xmi (multiplicity written as -1).
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.print.AppPrintUtilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class AppXMIReportTest {
    private static final AppOID SERVICE = new AppOID(281478385500257L);
    private static final XPath XP = XPathFactory.newInstance().newXPath();

    /**
     * A static temporary folder is shared by the whole class, so every test reads the files that
     * export wrote once.
     */
    @TempDir
    static Path dir;

    /**
     * Run in a child JVM, in a temporary working folder, since AppXMIReport writes a file "dummy" there.
     */
    public static void main(String[] args) throws Exception {
        AppPrintUtilities.createReport(new AppXMIReport(null, true, true), null, "all.xmi", null);
        AppPrintUtilities.createReport(new AppXMIReport(null, true, false), null, "standard.xmi", null);
        AppPrintUtilities.createReport(new AppXMIReport(SERVICE, true, true), null, "service.xmi", null);
        AppPrintUtilities.createReport(new AppXMIReport(null, false, true), null, "minus.xmi", null);
    }

    @BeforeAll
    static void export() throws Exception {
        // The child's working folder is the shared folder, so the relative report names land
        // there. Its output goes to the test's output, and every test depends on its exit code
        // being 0.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), AppXMIReportTest.class.getName()).directory(dir.toFile())
                        .inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    private static Document parse(String file) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dir.resolve(file).toFile());
        // A set smaller than the node count means some xmi.id occurs twice.
        Set<String> ids = values(d, "//@xmi.id");
        assertEquals(ids.size(), ((NodeList) XP.evaluate("//@xmi.id", d, XPathConstants.NODESET)).getLength());
        assertTrue(ids.containsAll(values(d, "//@xmi.idref")), file + " refers to ids it lacks");
        return d;
    }

    private static Set<String> values(Document d, String xpath) throws Exception {
        NodeList nodes = (NodeList) XP.evaluate(xpath, d, XPathConstants.NODESET);
        Set<String> result = new HashSet<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i).getTextContent());
        }
        return result;
    }

    /** Entity classes as S.id, generalizations as child>parent, associations as id:from>to. */
    private static Set<String> model(Document d) throws Exception {
        Set<String> result = new HashSet<String>();
        for (String id : values(d, "//Foundation.Core.Class/@xmi.id")) {
            // Only IDs of "S." plus digits are entity classes. Type classes such as "S." plus a
            // type class name are left out here.
            if (id.matches("S\\.\\d+")) {
                result.add(id);
            }
        }
        NodeList g = (NodeList) XP.evaluate("//Foundation.Core.Generalization[@xmi.id]", d, XPathConstants.NODESET);
        for (int i = 0; i < g.getLength(); i++) {
            result.add(XP.evaluate("Foundation.Core.Generalization.child/*/@xmi.idref", g.item(i)) + ">"
                    + XP.evaluate("Foundation.Core.Generalization.parent/*/@xmi.idref", g.item(i)));
        }
        NodeList a = (NodeList) XP.evaluate("//Foundation.Core.Association", d, XPathConstants.NODESET);
        for (int i = 0; i < a.getLength(); i++) {
            // An association is recorded as its ID, then the type of end 2, then ">", then the
            // type of end 1. This matches expected's "A.id:S.entity>S.target", with the declaring
            // entity at end 2.
            String ends = "*/Foundation.Core.AssociationEnd[%d]/Foundation.Core.AssociationEnd.type/*/@xmi.idref";
            result.add(XP.evaluate("@xmi.id", a.item(i)) + ":" + XP.evaluate(String.format(ends, 2), a.item(i)) + ">"
                    + XP.evaluate(String.format(ends, 1), a.item(i)));
        }
        return result;
    }

    /** The same, from the object model: of one module (or all), custom ones or not. */
    private static Set<String> expected(AppOID module, boolean custom) {
        Set<String> result = new HashSet<String>();
        for (AppEntityInfo e : AppObjectModel.getAllEntities()) {
            // A generalization is expected only when the parent entity is in the module too. An
            // association is expected only for own attributes of system type 372965377 whose
            // target is in the module and which pass the custom filter.
            if ((module == null || module.equals(e.getModule())) && (custom || !e.isCustomEntity())) {
                result.add("S." + e.getID());
                if (e.getInheritedFromInfo() != null
                        && (module == null || module.equals(e.getInheritedFromInfo().getModule()))) {
                    result.add("S." + e.getID() + ">S." + e.getInheritedFromInfo().getID());
                }
                for (AppAttributeInfo a : e.getOwnAttributes()) {
                    if (a.getSystemType() == 372965377L && (custom || !a.isCustomField())
                            && (module == null || module.equals(a.getEntityToInfo().getModule()))) {
                        result.add("A." + a.getID() + ":S." + e.getID() + ">S." + a.getEntityToInfo().getID());
                    }
                }
            }
        }
        return result;
    }

    @Test
    void exportsTheClassesGeneralizationsAndAssociationsOfAllModules() throws Exception {
        Document all = parse("all.xmi");
        assertEquals(expected(null, true), model(all));
        Set<String> types = new HashSet<String>();
        for (AppEntityInfo e : AppObjectModel.getAllEntities()) {
            for (AppAttributeInfo a : e.getOwnAttributes()) {
                // Every own attribute outside the two system types needs a class named "S." plus
                // its type class name. The non-entity classes must equal exactly that set.
                if (a.getSystemType() != 372965377L && a.getSystemType() != 372965378L) {
                    types.add("S." + a.getTypeClassName());
                }
            }
        }
        Set<String> classes = values(all, "//Foundation.Core.Class/@xmi.id");
        classes.removeIf(id -> id.matches("S\\.\\d+"));
        assertEquals(types, classes);
        // A relation whose counterpart is a dependent aggregation ends in a composite.
        int composites = 0;
        for (AppAttributeInfo a : AppObjectModel.getAllAssociations()) {
            // When a relation's parent relation is a dependent aggregation, the relation's end
            // ".1" must be marked composite. The count above zero proves the check ran at least
            // once.
            AppAttributeInfo other = a.getParentOfRelation() == null ? null
                    : AppObjectModel.getAttributeInfo(a.getParentOfRelation());
            if (other != null && other.isAggregation() && other.isDependent()) {
                assertEquals("composite", XP.evaluate("//Foundation.Core.AssociationEnd[@xmi.id='A." + a.getID()
                        + ".1']/Foundation.Core.AssociationEnd.aggregation/@xmi.value", all));
                composites++;
            }
        }
        assertTrue(composites > 0);
    }

    @Test
    void attributesBelongToTheInstances() throws Exception {
        // The set must be exactly {"instance"}, so at least one attribute exists and none has
        // another owner scope.
        assertEquals(Set.of("instance"),
                values(parse("all.xmi"), "//Foundation.Core.Attribute/Foundation.Core.Feature.ownerScope/@xmi.value"));
    }

    @Test
    void oneModuleLeavesTheOthersOut() throws Exception {
        Set<String> service = model(parse("service.xmi"));
        assertEquals(expected(SERVICE, true), service);
        // Both ends of this generalization lie in Service. Entity 555155484 must be left out of
        // it.
        assertTrue(service.contains("S.563019801>S.900000001"));
        assertFalse(service.contains("S.555155484"));
    }

    @Test
    void customEntitiesAndFieldsOnlyWithCustomFields() throws Exception {
        Document standard = parse("standard.xmi");
        assertEquals(expected(null, false), model(standard));
        // The custom variant must differ from the standard one, or the comparison before it would
        // prove nothing about filtering.
        assertFalse(expected(null, true).equals(expected(null, false)));
        Set<String> custom = new HashSet<String>();
        for (AppEntityInfo e : AppObjectModel.getAllEntities()) {
            for (AppAttributeInfo a : e.getOwnAttributes()) {
                // Custom fields outside system type 372965377 must all appear as attributes in
                // all.xmi. The two retainAll calls then leave the custom ones in standard.xmi,
                // which must be none.
                if (a.isCustomField() && a.getSystemType() != 372965377L) {
                    custom.add("A." + a.getID());
                }
            }
        }
        assertFalse(custom.isEmpty());
        Set<String> attributes = values(parse("all.xmi"), "//Foundation.Core.Attribute/@xmi.id");
        assertTrue(attributes.containsAll(custom));
        attributes.retainAll(values(standard, "//Foundation.Core.Attribute/@xmi.id"));
        attributes.retainAll(custom);
        assertEquals(Set.of(), attributes);
    }

    @Test
    void multiplicityWithStarWritesStarForMinusOne() throws Exception {
        String star = Files.readString(dir.resolve("all.xmi"));
        String minus = Files.readString(dir.resolve("minus.xmi"));
        // The two exports differ only in multiplicity text: all.xmi writes ">*<" wherever
        // minus.xmi writes ">-1<".
        assertTrue(star.contains(">*<") && !star.contains(">-1<") && minus.contains(">-1<"));
        assertEquals(star, minus.replace(">-1<", ">*<"));
    }
}

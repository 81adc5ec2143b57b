/*
 * Builds a UML 1.3 XMI 1.0 document that describes the object model's entities, their attributes,
 * inheritance links and relations. The public toXML(OutputStream, AppPrintInfo) calls toXML(),
 * which writes through the private toXML(OutputStream) into a scratch file, reads the bytes back,
 * and then copies them to the file named by AppPrintUtilities.getXMLFileName(). Inside the model
 * element "G.0", writeContent writes the classes first, then the type classes, then the
 * associations. writeClass fills attributeTypes through writeAttribute, and writeTypes later reads
 * that table, so classes must be written before types. Every part honours the same filters: a null
 * module means every module, and customFields false drops custom entities and custom fields.
 */
package com.hp.util;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.print.AppAbstractReport;
import com.hp.ifc.util.AppHashTable;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Creates an XMI file for the object model.
 * 
 * @see com.hp.ifc.rep.AppObjectModel
 */
public class AppXMIReport extends AppAbstractReport {
    /**
     * Module filter; null exports every module, otherwise entities, parents, children and both
     * ends of an association must belong to this module to be written.
     */
    private AppOID module;

    /**
     * Selects the upper bound text for a many-valued association end: "*" when true, "-1" when
     * false.
     */
    private boolean multiplicityWithStar;

    /**
     * When false, custom entities and custom fields are skipped in classes, generalizations,
     * attributes and associations alike.
     */
    private boolean customFields;

    /**
     * Maps an attribute's type class name to its attribute type name; writeAttribute fills it
     * while classes are written and writeTypes turns each key into a class. Transient, so it is
     * not serialized with the report.
     */
    private transient AppHashTable attributeTypes = new AppHashTable();

    public static final String REVISION = "$Revision: 6 $";

    /**
     * Writes the root XMI element with the header before the content, then flushes and closes the
     * writer once the root element has been ended.
     */
    private void toXML(java.io.OutputStream o) throws java.io.IOException {
        AppXmlWriter out = new AppXmlWriter(o);
        out.startElement("XMI");
        out.attribute("xmi.version", "1.0");
        writeHeader(out);
        writeContent(out);
        out.endElement("XMI");
        out.flush();
        out.close();
    }

    /**
     * Emits one Foundation.Core.Class per type class name collected in attributeTypes, with id
     * "S." + key so that each StructuralFeature.type idref written by writeAttribute resolves. It
     * must run after every writeClass call, or types referenced by later attributes would have no
     * class.
     */
    private void writeTypes(AppXmlWriter out) throws java.io.IOException {
        Object[] o = attributeTypes.getKeyList();
        for (int i = 0; i < o.length; i++) {
            String key = (String) o[i];
            String type = (String) attributeTypes.get(o[i]);
            out.startElement("Foundation.Core.Class");
            out.attribute("xmi.id", "S." + key);
            writeElement(out, "Foundation.Core.ModelElement.name", type, null);
            writeElement(out, "Foundation.Core.ModelElement.visibility", "xmi.value", "public", null);
            writeElement(out, "Foundation.Core.ModelElement.isSpecification", "xmi.value", "false", null);
            writeElement(out, "Foundation.Core.GeneralizableElement.isRoot", "xmi.value", "false", null);
            writeElement(out, "Foundation.Core.GeneralizableElement.isLeaf", "xmi.value", "false", null);
            writeElement(out, "Foundation.Core.GeneralizableElement.isAbstract", "xmi.value", "false", null);
            writeElement(out, "Foundation.Core.Class.isActive", "xmi.value", "false", null);
            // Places the type class in the model namespace whose id "G.0" is set in writeContent.
            writeElement(out, "Foundation.Core.ModelElement.namespace", "Foundation.Core.Namespace", "xmi.idref", "G.0", null);
            out.endElement("Foundation.Core.Class");
        }
    }

    /**
     * Creates an instance of this report and separates this report from the
     * style sheet.
     * 
     * @param module
     *                The module
     * @param multiplicityWithStar
     *                Generate * for multi-valued attributes
     * @param customFields
     *                include custom fields
     */
    public AppXMIReport(com.hp.ifc.types.AppOID module, boolean multiplicityWithStar, boolean customFields) {
        super();
        setCurrentStyleSheet(null);
        this.module = module;
        this.multiplicityWithStar = multiplicityWithStar;
        this.customFields = customFields;
    }

    /**
     * Writes one end of an association; lower and upper are copied verbatim into the multiplicity
     * range, and the end's type points at the entity's class id "S." + entity id, with the entity
     * text added as an XML comment.
     */
    private static void writeAssociationEnd(AppXmlWriter out, String id, String name, String aggregation, String lower, String upper, com.hp.ifc.rep.AppEntityInfo entity, boolean navigable)
            throws java.io.IOException {
        out.startElement("Foundation.Core.AssociationEnd");
        out.attribute("xmi.id", id);
        writeElement(out, "Foundation.Core.ModelElement.name", name, null);
        writeElement(out, "Foundation.Core.ModelElement.visibility", "xmi.value", "public", null);
        writeElement(out, "Foundation.Core.AssociationEnd.isNavigable", "xmi.value", getBooleanString(navigable), null);
        writeElement(out, "Foundation.Core.AssociationEnd.ordering", "xmi.value", "unordered", null);
        writeElement(out, "Foundation.Core.AssociationEnd.aggregation", "xmi.value", aggregation, null);
        writeElement(out, "Foundation.Core.AssociationEnd.targetScope", "xmi.value", "instance", null);
        out.startElement("Foundation.Core.AssociationEnd.multiplicity");
        out.startElement("Foundation.Data_Types.Multiplicity");
        out.startElement("Foundation.Data_Types.Multiplicity.range");
        out.startElement("Foundation.Data_Types.MultiplicityRange");
        writeElement(out, "Foundation.Data_Types.MultiplicityRange.lower", lower, null);
        writeElement(out, "Foundation.Data_Types.MultiplicityRange.upper", upper, null);
        out.endElement("Foundation.Data_Types.MultiplicityRange");
        out.endElement("Foundation.Data_Types.Multiplicity.range");
        out.endElement("Foundation.Data_Types.Multiplicity");
        out.endElement("Foundation.Core.AssociationEnd.multiplicity");
        writeElement(out, "Foundation.Core.AssociationEnd.changeability ", "xmi.value", "changeable", null);
        writeElement(out, "Foundation.Core.AssociationEnd.type", "Foundation.Core.Class", "xmi.idref", "S." + entity.getID().longValue(), entity.getText());
        out.endElement("Foundation.Core.AssociationEnd");
    }

    /**
     * Opens the model element "G.0" named HPObjectServer and fills its ownedElement in a fixed
     * order: filtered entity classes, then the collected attribute types, then the filtered
     * relation associations.
     */
    private void writeContent(AppXmlWriter out) throws java.io.IOException {
        out.startElement("XMI.content");
        out.startElement("Model_Management.Model");
        out.attribute("xmi.id", "G.0");
        writeElement(out, "Foundation.Core.ModelElement.name", "HPObjectServer", null);
        writeElement(out, "Foundation.Core.ModelElement.visibility", "xmi.value", "public", null);
        writeElement(out, "Foundation.Core.ModelElement.isSpecification", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isRoot", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isLeaf", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isAbstract", "xmi.value", "false", null);
        out.startElement("Foundation.Core.Namespace.ownedElement");
        com.hp.ifc.rep.AppEntityInfo[] allEntities = com.hp.ifc.rep.AppObjectModel.getAllEntities();
        for (int i = 0; i < allEntities.length; i++) {
            // A null module accepts every entity; otherwise only entities whose module equals it
            // are written.
            if (module == null || module.equals(allEntities[i].getModule())) {
                if (customFields || !allEntities[i].isCustomEntity()) {
                    writeClass(out, allEntities[i]);
                }
            }
        }
        // Runs only after the class loop, because writeClass, through writeAttribute, is what
        // fills attributeTypes.
        writeTypes(out);
        com.hp.ifc.rep.AppAttributeInfo[] allAssociations = com.hp.ifc.rep.AppObjectModel.getAllAssociations();
        for (int i = 0; i < allAssociations.length; i++) {
            // relation attributes only
            if (allAssociations[i].getSystemType() == 372965377L) {
                // With a module set, both the owning and the target entity must be in it; for
                // example, a relation from an entity in module X to one in module Y is left out
                // when exporting X.
                if (module == null || (module.equals(allAssociations[i].getEntityInfo().getModule()) && module.equals(allAssociations[i].getEntityToInfo().getModule()))) {
                    if (customFields || !allAssociations[i].isCustomField()) {
                        writeAssociation(out, allAssociations[i]);
                    }
                }
            }
        }
        out.endElement("Foundation.Core.Namespace.ownedElement");
        out.endElement("Model_Management.Model");
        out.endElement("XMI.content");
    }

    /**
     * Writes a non-relation attribute under id "A." + attribute id; its multiplicity is 0..1, or
     * 1..1 when the owning entity reports it as required. Because relations are written only by
     * writeAssociation, which also uses "A." + attribute id, the two kinds of ids come from
     * separate attributes.
     */
    private void writeAttribute(AppXmlWriter out, com.hp.ifc.rep.AppAttributeInfo attribute) throws java.io.IOException {
        out.startElement("Foundation.Core.Attribute");
        out.attribute("xmi.id", "A." + attribute.getID().longValue());
        writeElement(out, "Foundation.Core.ModelElement.name", attribute.getText(), null);
        writeElement(out, "Foundation.Core.ModelElement.visibility", "xmi.value", "public", null);
        writeElement(out, "Foundation.Core.Feature.ownerScope", "xmi.value", "instance", null);
        out.startElement("Foundation.Core.StructuralFeature.multiplicity");
        out.startElement("Foundation.Data_Types.Multiplicity");
        out.startElement("Foundation.Data_Types.Multiplicity.range");
        out.startElement("Foundation.Data_Types.MultiplicityRange");
        boolean required = attribute.getEntityInfo().isRequired(attribute);
        writeElement(out, "Foundation.Data_Types.MultiplicityRange.lower", required ? "1" : "0", null);
        writeElement(out, "Foundation.Data_Types.MultiplicityRange.upper", "1", null);
        out.endElement("Foundation.Data_Types.MultiplicityRange");
        out.endElement("Foundation.Data_Types.Multiplicity.range");
        out.endElement("Foundation.Data_Types.Multiplicity");
        out.endElement("Foundation.Core.StructuralFeature.multiplicity");
        writeElement(out, "Foundation.Core.StructuralFeature.type", "Foundation.Core.Class", "xmi.idref", "S." + attribute.getTypeClassName(), attribute.getAttributeTypeName());
        // Only the first type name seen for a class name is kept, so writeTypes writes each type
        // class once however many attributes use it.
        if (attributeTypes.get(attribute.getTypeClassName()) == null) {
            attributeTypes.put(attribute.getTypeClassName(), attribute.getAttributeTypeName());
        }
        out.endElement("Foundation.Core.Attribute");
    }

    /**
     * Wraps an attribute-only child element inside an outer element, for example a namespace
     * element containing a Namespace with xmi.idref="G.0".
     */
    private static void writeElement(AppXmlWriter out, String element, String subElement, String attribute, String value, String comment) throws java.io.IOException {
        out.startElement(element);
        writeElement(out, subElement, attribute, value, comment);
        out.endElement(element);
    }

    /**
     * Writes an empty element that carries one attribute, with the optional comment written inside
     * it.
     */
    private static void writeElement(AppXmlWriter out, String element, String attribute, String value, String comment) throws java.io.IOException {
        out.startElement(element);
        out.attribute(attribute, value);
        if (comment != null) {
            out.comment(comment);
        }
        out.endElement(element);
    }

    /**
     * Writes an element whose body is the given text, followed by the optional comment.
     */
    private static void writeElement(AppXmlWriter out, String element, String contents, String comment) throws java.io.IOException {
        out.startElement(element);
        out.write(contents);
        if (comment != null) {
            out.comment(comment);
        }
        out.endElement(element);
    }

    /**
     * Boolean form of the attribute variant; the value becomes "true" or "false" through
     * getBooleanString.
     */
    private static void writeElement(AppXmlWriter out, String element, String attribute, boolean value, String comment) throws java.io.IOException {
        writeElement(out, element, attribute, getBooleanString(value), comment);
    }

    /**
     * Boolean form of the text variant; the value becomes "true" or "false" through
     * getBooleanString.
     */
    private static void writeElement(AppXmlWriter out, String element, boolean value, String comment) throws java.io.IOException {
        writeElement(out, element, getBooleanString(value), comment);
    }

    /**
     * Writes one entity as a class with id "S." + entity id. isRoot is true only when the entity
     * has no parent, and isAbstract comes from the entity. Its own non-relation attributes become
     * features. When the parent passes the filters, the class both refers to and defines a
     * Generalization with id "G." + its own id, and it lists its children's Generalizations under
     * specialization.
     */
    private void writeClass(AppXmlWriter out, com.hp.ifc.rep.AppEntityInfo entity) throws java.io.IOException {
        out.startElement("Foundation.Core.Class");
        out.attribute("xmi.id", "S." + entity.getID().longValue());
        writeElement(out, "Foundation.Core.ModelElement.name", entity.getText(), null);
        writeElement(out, "Foundation.Core.ModelElement.visibility", "xmi.value", "public", null);
        writeElement(out, "Foundation.Core.ModelElement.isSpecification", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isRoot", "xmi.value", entity.getInheritedFromInfo() == null, null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isLeaf", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.GeneralizableElement.isAbstract", "xmi.value", entity.isAbstract(), null);
        writeElement(out, "Foundation.Core.Class.isActive", "xmi.value", "false", null);
        writeElement(out, "Foundation.Core.ModelElement.namespace", "Foundation.Core.Namespace", "xmi.idref", "G.0", null);
        // This reference and the definition written further down both use "G." + entity id under
        // the same module and custom checks, so a reference is written exactly when its definition
        // is.
        if (entity.getInheritedFromInfo() != null) {
            if (module == null || module.equals(entity.getInheritedFromInfo().getModule())) {
                if (customFields || !entity.isCustomEntity()) {
                    writeElement(out, "Foundation.Core.GeneralizableElement.generalization", "Foundation.Core.Generalization", "xmi.idref", "G." + entity.getID().longValue(), null);
                }
            }
        }
        // Opened whenever the entity has children, even if the filters then skip every child, in
        // which case the specialization element stays empty.
        if (entity.getChildren() != null && entity.getChildren().length > 0) {
            out.startElement("Foundation.Core.GeneralizableElement.specialization");
            com.hp.ifc.rep.AppEntityInfo[] children = entity.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (module == null || module.equals(children[i].getModule())) {
                    if (customFields || !children[i].isCustomEntity()) {
                        // Refers to "G." + child id, which the child's own writeClass defines,
                        // with the child's text as a comment.
                        writeElement(out, "Foundation.Core.Generalization", "xmi.idref", "G." + children[i].getID().longValue(), children[i].getText());
                    }
                }
            }
            out.endElement("Foundation.Core.GeneralizableElement.specialization");
        }
        // The Generalization for this entity is nested in its own ownedElement, linking child "S."
        // + this id to parent "S." + parent id.
        if (entity.getInheritedFromInfo() != null && (customFields || !entity.isCustomEntity())) {
            if (module == null || module.equals(entity.getInheritedFromInfo().getModule())) {
                out.startElement("Foundation.Core.Namespace.ownedElement");
                out.startElement("Foundation.Core.Generalization");
                out.attribute("xmi.id", "G." + entity.getID().longValue());
                writeElement(out, "Foundation.Core.Generalization.child", "Foundation.Core.GeneralizableElement", "xmi.idref", "S." + entity.getID().longValue(), null);
                writeElement(out, "Foundation.Core.Generalization.parent", "Foundation.Core.GeneralizableElement", "xmi.idref", "S." + entity.getInheritedFromInfo().getID()
                        .longValue(), entity.getInheritedFromInfo().getText());
                out.endElement("Foundation.Core.Generalization");
                out.endElement("Foundation.Core.Namespace.ownedElement");
            }
        }
        // The feature element is opened whenever the entity owns attributes, even if every one of
        // them is a relation or a skipped custom field.
        com.hp.ifc.rep.AppAttributeInfo[] attributes = entity.getOwnAttributes();
        if (attributes != null && attributes.length > 0) {
            out.startElement("Foundation.Core.Classifier.feature");
            for (int i = 0; i < attributes.length; i++) {
                // relations and inverse relations are written as associations
                if (attributes[i].getSystemType() != 372965377L) {
                    if (attributes[i].getSystemType() != 372965378L) {
                        if (customFields || !attributes[i].isCustomField()) {
                            writeAttribute(out, attributes[i]);
                        }
                    }
                }
            }
            out.endElement("Foundation.Core.Classifier.feature");
        }
        out.endElement("Foundation.Core.Class");
    }

    /**
     * Writes the exporter name and version, and declares the UML 1.3 metamodel that the
     * Foundation.* element names refer to.
     */
    private void writeHeader(AppXmlWriter out) throws java.io.IOException {
        out.startElement("XMI.header");
        out.startElement("XMI.documentation");
        writeElement(out, "XMI.exporter", "HPObjectServer 1.0", null);
        writeElement(out, "XMI.exporterVersion", "1.0", null);
        out.endElement("XMI.documentation");
        out.startElement("XMI.metamodel");
        out.attribute("xmi.name", "UML");
        out.attribute("xmi.version", "1.3");
        out.endElement("XMI.metamodel");
        out.endElement("XMI.header");
    }

    /**
     * Writes a relation attribute as an association with two ends. End ".1" points at the target
     * entity, takes its aggregation from the other side, and has lower bound 1 when required or
     * dependent and upper bound 1. End ".2" points at the owning entity and takes its aggregation
     * from this side: composite when dependent, aggregate when not. For example, a non-aggregating
     * relation without a parent relation gives end 1 as none, navigable, 0..1, and end 2, named
     * after the owning entity, as none, not navigable, 0..* or 0..-1.
     */
    private void writeAssociation(AppXmlWriter out, com.hp.ifc.rep.AppAttributeInfo attribute) throws java.io.IOException {
        out.startElement("Foundation.Core.Association");
        out.attribute("xmi.id", "A." + attribute.getID().longValue());
        writeElement(out, "Foundation.Core.ModelElement.name", attribute.getEntityInfo().getText() + " - " + attribute.getEntityToInfo(), attribute.getEntityInfo().getText() + "."
                + attribute.getText() + " -> " + attribute.getEntityToInfo());
        out.startElement("Foundation.Core.Association.connection");
        boolean required = attribute.getEntityInfo().isRequired(attribute);
        boolean aggregation = attribute.isAggregation();
        boolean dependent = attribute.isDependent();
        // The other side is the attribute looked up by getParentOfRelation; when there is none,
        // every Other flag below is false.
        com.hp.ifc.rep.AppAttributeInfo assocOther = attribute.getParentOfRelation() == null ? null
                : com.hp.ifc.rep.AppObjectModel.getAttributeInfo(attribute.getParentOfRelation());
        boolean requiredOther = assocOther != null && assocOther.getEntityInfo().isRequired(assocOther);
        boolean aggregationOther = assocOther != null && assocOther.isAggregation();
        boolean dependentOther = assocOther != null && assocOther.isDependent();
        // The owner end is many-valued only when this side is not an aggregation and either there
        // is no other side or the other side has system type 372965378L.
        boolean multipleInInverse = !aggregation && (assocOther == null || assocOther.getSystemType() == 372965378L);
        writeAssociationEnd(out, "A." + attribute.getID().longValue() + ".1", attribute.getText(), aggregationOther ? (dependentOther ? "composite" : "aggregate") : "none",
                required || dependent ? "1" : "0", "1", attribute.getEntityToInfo(), aggregation || !aggregationOther);
        writeAssociationEnd(out, "A." + attribute.getID().longValue() + ".2",
                assocOther == null ? attribute.getEntityInfo().getText() : assocOther.getText(), aggregation ? (dependent ? "composite" : "aggregate") : "none",
                requiredOther || dependent ? "1" : "0", multipleInInverse ? (multiplicityWithStar ? "*" : "-1") : "1", attribute.getEntityInfo(), aggregationOther);
        out.endElement("Foundation.Core.Association.connection");
        out.endElement("Foundation.Core.Association");
    }

    /**
     * Maps the flag to the text "true" or "false" used in xmi.value attributes.
     */
    private static String getBooleanString(boolean b) {
        return b ? (new String("true")) : (new String("false"));
    }

    /**
     * Writes this report as XML to the file named by
     * AppPrintUtilities.getXMLFileName().
     * 
     * @param out
     *                Not used.
     * @param info
     *                Not used.
     * @exception java.io.IOException
     *                if an error occurs during the output.
     */
    public void toXML(java.io.OutputStream out, com.hp.ifc.ui.print.AppPrintInfo info) throws java.io.IOException {
        // The out and info arguments are ignored; the report is built in memory and written to the
        // file from AppPrintUtilities.getXMLFileName(), and the stream is closed in finally even
        // when the write fails.
        byte[] array = toXML();
        java.io.FileOutputStream fos = new java.io.FileOutputStream(com.hp.ifc.ui.print.AppPrintUtilities.getXMLFileName());
        java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(fos);
        try {
            bos.write(array);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Same as toXML(OutputStream, AppPrintInfo).
     * 
     * @param out
     *                Not used.
     * @param info
     *                Not used.
     * @param baseEntity
     *                Not used.
     * @exception java.io.IOException
     *                if an error occurs during the output.
     */
    public void toXML(java.io.OutputStream out, com.hp.ifc.ui.print.AppPrintInfo info, java.lang.String baseEntity) throws java.io.IOException {
        // Delegates to toXML(OutputStream, AppPrintInfo); baseEntity plays no part.
        toXML(out, info);
    }

    /**
     * Writes the data of this report to XML.
     * 
     * @return the data of this report of the data source of this report as XML.
     * @exception java.io.IOException
     *                if an error occurs during the output or the conversion.
     */
    public byte[] toXML() throws java.io.IOException {
        // Writes the document to a file named by fn, resolved against the current working
        // directory and truncated on each call, then reads that file back into a byte array sized
        // by available().
        FileOutputStream out = null;
        try {
            String fn = "dummy";
            out = new FileOutputStream(fn);
            toXML(out);
            java.io.FileInputStream in = new java.io.FileInputStream(fn);
            java.io.BufferedInputStream bis = new java.io.BufferedInputStream(in);
            byte[] b = new byte[bis.available()];
            for (int i = 0; i < bis.available(); i++) {
                bis.read(b);
            }
            bis.close();
            return b;
        } finally {
            // Closing the scratch output runs on every path, and an IOException from flush or
            // close is ignored so that it cannot replace the result or the original exception.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

}

/*
 * Stand-in for the host platform's object-model report: a module's attributes (items) or its tables and their
 * columns as XML, with the style sheet objectmodel.xsl for the HTML.
 */
package com.hp.ifc.ui.print;

import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.io.IOException;
import java.io.OutputStream;

public class AppObjectModelReport extends AppAbstractReport {
    private static final long INVERSE_RELATION = 372965378L;

    /** The ID of the module reported on. */
    protected long module;

    /** True for the tables and their columns, false for the items. */
    protected boolean tabledescription;

    public AppObjectModelReport() {
        setCurrentStyleSheet(AppObjectModelReport.class.getResource("objectmodel.xsl"));
    }

    public AppPrintInfo createPrintInfo() {
        return new AppPrintInfo((tabledescription ? "Tables" : "Items") + " of module " + getModuleName());
    }

    /**
     * Items: every attribute that the module's entities declare, with its entity, name, type and whether it is
     * required. Tables: every concrete entity of the module with its columns, its attributes inherited and own but
     * the inverse relations, which have no column.
     */
    public void toXML(OutputStream o, AppPrintInfo info) throws IOException {
        AppXmlWriter out = new AppXmlWriter(o);
        out.startElement("objectmodel");
        out.attribute("module", Long.toString(module));
        out.attribute("name", getModuleName());
        out.attribute("report", tabledescription ? "tables" : "items");
        if (info != null) {
            out.attribute("title", info.getTitle());
        }
        AppEntityInfo[] entities = AppObjectModel.getAllEntities();
        for (int i = 0; i < entities.length; i++) {
            if (!new AppOID(module).equals(entities[i].getModule())) {
                continue;
            }
            if (!tabledescription) {
                AppAttributeInfo[] attributes = entities[i].getOwnAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    writeAttribute(out, "item", entities[i], attributes[j]);
                }
            } else if (!entities[i].isAbstract()) {
                out.startElement("table");
                out.attribute("id", entities[i].getID().toString());
                out.attribute("name", entities[i].getText());
                AppAttributeInfo[] attributes = entities[i].getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    if (attributes[j].getSystemType() != INVERSE_RELATION) {
                        writeAttribute(out, "column", null, attributes[j]);
                    }
                }
                out.endElement("table");
            }
        }
        out.endElement("objectmodel");
        out.flush();
    }

    private static void writeAttribute(AppXmlWriter out, String element, AppEntityInfo entity,
            AppAttributeInfo attribute) throws IOException {
        out.startElement(element);
        out.attribute("id", attribute.getID().toString());
        if (entity != null) {
            out.attribute("entity", entity.getText());
        }
        out.attribute("name", attribute.getText());
        out.attribute("type", attribute.getAttributeTypeName());
        out.attribute("required", Boolean.toString(attribute.getEntityInfo().isRequired(attribute)));
        out.endElement(element);
    }

    private String getModuleName() {
        AppAbstractInfo[] modules = AppObjectModel.getModules();
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].getID().longValue() == module) {
                return modules[i].getText();
            }
        }
        return Long.toString(module);
    }
}

/*
 * Runs AppGenDataDictionary's main in a child JVM, using this test's class path and a temporary
 * working folder. It then checks the XML and HTML dictionaries written into the given folder
 * against the Service module of the object model. Items must list each attribute the module's
 * entities declare themselves. Tables must list the concrete entities with all their attributes,
 * except those of system type 372965378. Two further tests cover a dictionary that can't be
 * written and a missing folder argument.
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class AppGenDataDictionaryTest {
    /**
     * This is the module the checks compare against; main is given only the output folder.
     */
    private static final AppOID SERVICE = new AppOID(281478385500257L);

    @TempDir
    Path dir;

    /**
     * Reading all output before waitFor keeps the child from blocking on a full pipe. Because
     * stderr is merged into stdout, the returned text and the failure message hold both.
     */
    private String run(int exit, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), AppGenDataDictionary.class.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(exit, p.waitFor(), out);
        return out;
    }

    private static Set<String> names(Path folder) {
        return Set.of(folder.toFile().list());
    }

    private static NodeList elements(File xml, String name) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(name);
    }

    @Test
    void mainWritesTheItemsAndTablesOfTheModuleIntoTheFolder() throws Exception {
        Path folder = Files.createDirectory(dir.resolve("dd"));
        assertTrue(run(0, folder.toString()).contains("Successfully finished."));
        // Nothing is written into the working folder besides the dd folder the test made.
        assertEquals(Set.of("dd"), names(dir));
        assertEquals(Set.of("Data_Dictionary_Items.xml", "Data_Dictionary_Items.html", "Data_Dictionary_Tables.xml",
                "Data_Dictionary_Tables.html"), names(folder));

        // Items: every attribute the module's entities declare, once, under its own entity.
        Set<String> expected = new HashSet<String>();
        // expected holds "Entity.Attribute:Type" for each attribute an entity declares itself.
        // columns holds "Entity.Attribute" for every attribute of a concrete entity, inherited
        // ones included.
        Set<String> columns = new HashSet<String>();
        for (AppEntityInfo e : AppObjectModel.getAllEntities()) {
            if (SERVICE.equals(e.getModule())) {
                for (AppAttributeInfo a : e.getOwnAttributes()) {
                    expected.add(e.getText() + "." + a.getText() + ":" + a.getAttributeTypeName());
                }
                // Abstract entities contribute no columns.
                for (AppAttributeInfo a : e.isAbstract() ? new AppAttributeInfo[0] : e.getAttributes()) {
                    if (a.getSystemType() != 372965378L) {
                        columns.add(e.getText() + "." + a.getText());
                    }
                }
            }
        }
        NodeList items = elements(folder.resolve("Data_Dictionary_Items.xml").toFile(), "item");
        Set<String> found = new HashSet<String>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            found.add(item.getAttribute("entity") + "." + item.getAttribute("name") + ":" + item.getAttribute("type"));
        }
        // Comparing the count with the set size catches an item written twice, which the set alone
        // would hide.
        assertEquals(expected.size(), items.getLength());
        assertEquals(expected, found);
        assertTrue(found.contains("Call.Caller:Person") && found.contains("Work item.Description:Text"));

        // Tables: the concrete entities, inherited columns included, inverse relations left out.
        NodeList tables = elements(folder.resolve("Data_Dictionary_Tables.xml").toFile(), "table");
        found.clear();
        for (int i = 0; i < tables.getLength(); i++) {
            NodeList cols = ((Element) tables.item(i)).getElementsByTagName("column");
            for (int j = 0; j < cols.getLength(); j++) {
                found.add(((Element) tables.item(i)).getAttribute("name") + "."
                        + ((Element) cols.item(j)).getAttribute("name"));
            }
        }
        assertEquals(columns, found);
        assertTrue(found.contains("Call.Description") && !found.contains("Call.History"));
        assertFalse(found.stream().anyMatch(c -> c.startsWith("Work item.")));

        String itemsHtml = Files.readString(folder.resolve("Data_Dictionary_Items.html"));
        String tablesHtml = Files.readString(folder.resolve("Data_Dictionary_Tables.html"));
        assertTrue(itemsHtml.contains("<title>Items of module Service</title>"));
        // Splitting on "<tr>" gives one more piece than there are rows, and the page has one row
        // more than there are items. For 10 items that is 11 rows, 12 pieces, and 11 after the
        // subtraction.
        assertEquals(items.getLength() + 1, itemsHtml.split("<tr>").length - 1);
        assertTrue(tablesHtml.contains("<h2>Call</h2>") && !tablesHtml.contains("<h2>Work item</h2>"));
    }

    @Test
    void mainExitsWithErrorsWhenADictionaryCannotBeWritten() throws Exception {
        // A folder named Data_Dictionary_Items.xml inside dd stands where the items file must go;
        // getParent yields dd, which is passed to main.
        Path folder = Files.createDirectories(dir.resolve("dd/Data_Dictionary_Items.xml")).getParent();
        String out = run(1, folder.toString());
        assertTrue(out.contains("Exiting with errors.") && !out.contains("Successfully finished."), out);
    }

    @Test
    void mainQuitsQuietlyWithoutAFolder() throws Exception {
        // With no argument, or with a folder that doesn't exist, main prints nothing, exits with 0
        // and creates nothing.
        assertEquals("", run(0));
        assertEquals("", run(0, dir.resolve("missing").toString()));
        assertEquals(Set.of(), names(dir));
    }
}

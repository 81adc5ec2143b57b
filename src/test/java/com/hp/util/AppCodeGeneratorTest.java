/*
 * Runs the Java interface generator two ways and checks what it writes against the object model
 * for the two root modules. The first run goes through the AppGenWebApi command into folder itsm.
 * The second calls AppCodeGenerator directly with a progress listener and custom fields turned
 * off. Both compile the output at the end. byId keys each generated file by the entity ID it
 * declares, so tests look files up by entity rather than by file name.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppCodeGeneratorTest {
    @TempDir
    File dir;

    /**
     * An entity is generated only if its module equals one of these two OIDs.
     */
    private static final AppOID[] ROOTS = { new AppOID(281478385500256L), new AppOID(281478385500257L) };

    /** The generated files of the folder by the entity ID each declares. */
    private static Map<Long, String> byId(File folder) throws Exception {
        Map<Long, String> result = new HashMap<>();
        for (File f : folder.listFiles()) {
            String text = Files.readString(f.toPath());
            result.put(GenerateEnumTest.values(text, "long ID = (\\d+)L;").get(0), text);
        }
        return result;
    }

    @Test
    void webApiHasAnInterfacePerEntityWithItsGettersAndCompiles() throws Exception {
        assertEquals("Generating WebApi files.\nSuccessfully finished.\n", GenerateEnumTest.run("AppGenWebApi", dir.getPath()));
        Map<Long, String> files = byId(new File(dir, "itsm"));
        int count = 0;
        for (AppEntityInfo entity : AppObjectModel.getAllEntities()) {
            if (entity.getModule().equals(ROOTS[0]) || entity.getModule().equals(ROOTS[1])) {
                count++;
                // The tab-indented "public T getX();" return types must equal the type class names
                // of the entity's own attributes, in the same order. Inherited attributes get no
                // getters of their own.
                String text = files.get(entity.getID().longValue());
                assertTrue(text.startsWith("package itsm;\n"), text);
                List<String> types = new ArrayList<>();
                for (AppAttributeInfo attribute : entity.getOwnAttributes()) {
                    types.add(attribute.getTypeClassName());
                }
                List<String> found = new ArrayList<>();
                for (Matcher m = Pattern.compile("\tpublic (\\S+) get\\w+\\(\\);").matcher(text); m.find();) {
                    found.add(m.group(1));
                }
                assertEquals(types, found, text);
            }
        }
        // The count equals the number of files, so no file was written for an entity outside the
        // two modules.
        assertEquals(count, files.size());
        assertTrue(new File(dir, "itsm/SDServiceLevelAgreement.java").isFile());
        assertTrue(Files.readString(new File(dir, "itsm/SDCall.java").toPath()).contains("public interface SDCall extends SDWorkItem\n"));
        // This run includes the AssetTag getter and entity 900000030; the next test's run with
        // false leaves both out.
        assertTrue(files.get(796000260L).contains("public java.lang.String getAssetTag();"));
        assertTrue(files.containsKey(900000030L));
        GenerateEnumTest.assertCompiles(dir);
    }

    @Test
    void withoutCustomFieldsAndReportingProgressInOrder() throws Exception {
        List<String> events = new ArrayList<>();
        // Each event is recorded as "step file processed total". With n files the expected
        // sequence is START null 0 n, then PROCESSING with counts 1..n, then COMPLETED null n n.
        // For n = 3 that is five events.
        new AppCodeGenerator(dir, (step, file, processed, total) -> events.add(step + " " + file + " " + processed + " " + total))
                .generateApi("X", "a.b", false, ROOTS);
        File pkg = new File(dir, "a/b");
        Map<Long, String> files = byId(pkg);
        assertFalse(files.containsKey(900000030L));
        assertFalse(files.get(796000260L).contains("AssetTag"));
        int n = files.size();
        assertEquals(n + 2, events.size());
        assertEquals(AppCodeGenProgressEnum.START + " null 0 " + n, events.get(0));
        for (int i = 1; i <= n; i++) {
            String[] e = events.get(i).split(" ");
            assertEquals(AppCodeGenProgressEnum.PROCESSING + " " + i + " " + n, e[0] + " " + e[2] + " " + e[3]);
            // The second field is a file name relative to the package folder a/b, and that file
            // must exist.
            assertTrue(new File(pkg, e[1]).isFile(), e[1]);
        }
        assertEquals(AppCodeGenProgressEnum.COMPLETED + " null " + n + " " + n, events.get(n + 1));
        GenerateEnumTest.assertCompiles(dir);
    }
}

/*
 * Checks the enum and help-header generators end to end. run starts a generator's main in a child
 * JVM and returns its combined output. values pulls the numbers a regex matches out of a generated
 * file, and ids lists the IDs of object model items, so each test compares a file's numbers, in
 * order, with what AppObjectModel reports for the same module. The first test also compiles every
 * generated .java file with the system compiler. The other tests cover a missing output folder,
 * the naming rules of GenerateEnum.constantName and unique, and an unknown module.
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppAbstractInfo;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateEnumTest {
    /**
     * JUnit gives each test method a fresh empty directory, which the zero and twelve file counts
     * rely on.
     */
    @TempDir
    File dir;

    /** Runs the program's main in a child JVM as a user does; asserts exit code 0 and returns its output. */
    static String run(String program, String... args) throws Exception {
        // The child uses the same java executable and class path as the test, and runs headless so
        // it needs no display.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "com.hp.util." + program));
        command.addAll(List.of(args));
        // Merging stderr into stdout puts any error text into both the returned string and the
        // failure message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe while the
        // test waits for it to exit.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    static void assertCompiles(File folder) throws Exception {
        // Compiled classes go into a classes subfolder, and the test class path lets generated
        // code resolve the program's own types.
        List<String> args = new ArrayList<>(List.of("-d", new File(folder, "classes").getPath(), "-cp",
                System.getProperty("java.class.path")));
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            files.filter(f -> f.toString().endsWith(".java")).forEach(f -> args.add(f.toString()));
        }
        // Null streams make the compiler use the standard streams; a result of 0 means every file
        // compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    /**
     * Each match must capture the digits in group 1; for example " = (\d+)L;" over "OPEN_FILE =
     * 1000101L;" gives 1000101, kept in file order.
     */
    static List<Long> values(String text, String pattern) {
        List<Long> result = new ArrayList<>();
        for (Matcher m = Pattern.compile(pattern).matcher(text); m.find();) {
            result.add(Long.valueOf(m.group(1)));
        }
        return result;
    }

    static List<Long> ids(AppAbstractInfo[] items) {
        List<Long> result = new ArrayList<>();
        for (AppAbstractInfo item : items) {
            result.add(item.getID().longValue());
        }
        return result;
    }

    private String read(String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }

    @Test
    void enumsHoldEachItemOfBothModulesInOrderAndCompile() throws Exception {
        String out = run("AppGenEnums", dir.getPath());
        // The output must start and end with these progress lines; the lines in between are not
        // checked.
        assertTrue(out.startsWith("Generating Enumeration files.\n> Labels\n> Messages\n> Object Model\n"), out);
        assertTrue(out.endsWith("> Actions\n> Successfully finished.\n"), out);
        // Each pair is the item kind passed to getModuleItems and the file name part, so module
        // Base with "label" is read from BaseLabelsEnum.java.
        String[][] kinds = { { "label", "Labels" }, { "message", "Messages" }, { "whatsthis", "WhatsThis" },
                { "setting", "GeneralSettings" }, { "action", "Actions" } };
        for (AppAbstractInfo module : AppObjectModel.getModules()) {
            for (String[] kind : kinds) {
                String text = read(module.getText() + kind[1] + "Enum.java");
                assertTrue(text.contains("public interface " + module.getText() + kind[1] + "Enum\n"), text);
                // Equal lists mean the file has one constant per item, in item order, and no
                // extras.
                assertEquals(ids(AppObjectModel.getModuleItems(module.getID(), kind[0])), values(text, " = (\\d+)L;"));
            }
            // Expected object model order: each entity of the module as getAllEntities lists it,
            // followed by its own attributes, without inherited ones.
            List<Long> model = new ArrayList<>();
            for (AppEntityInfo entity : AppObjectModel.getAllEntities()) {
                if (entity.getModule().equals(module.getID())) {
                    model.add(entity.getID().longValue());
                    model.addAll(ids(entity.getOwnAttributes()));
                }
            }
            assertEquals(model, values(read(module.getText() + "ObjectModelEnum.java"), " = (\\d+)L;"));
        }
        // Two modules with six files each make 12; the count is taken before assertCompiles adds
        // the classes folder.
        assertEquals(12, dir.list().length);
        // "Open file" and "Open-file" give the same name, so the second gets the _2 suffix, and
        // each constant keeps its item text as javadoc.
        assertTrue(read("BaseLabelsEnum.java").contains("/** Open file */\n\tpublic static final long OPEN_FILE = 1000101L;\n"
                + "\t/** Open-file */\n\tpublic static final long OPEN_FILE_2 = 1000102L;"));
        assertTrue(read("BaseMessagesEnum.java").contains(" CAN_T_OPEN_THE_FILE_1 = 1000201L;"));
        assertTrue(read("ServiceObjectModelEnum.java").contains(" CALL_CALLER = 563019802L;"));
        assertCompiles(dir);
    }

    @Test
    void headerFilesDefineEachWhatsThisHelpId() throws Exception {
        assertEquals("Generating Header files.\n> Successfully finished.\n", run("AppGenHeaderFiles", dir.getPath()));
        for (AppAbstractInfo module : AppObjectModel.getModules()) {
            String text = read(module.getText() + "Help.h");
            assertEquals(ids(AppObjectModel.getModuleItems(module.getID(), "whatsthis")),
                    values(text, "\n#define IDH_\\w+ (\\d+)\n"));
        }
        assertTrue(read("BaseHelp.h").contains("/* Person name */\n#define IDH_PERSON_NAME 1000301\n"));
    }

    @Test
    void quitsQuietlyWithoutAnExistingFolder() throws Exception {
        // A missing folder must print nothing, exit with 0 and create nothing.
        assertEquals("", run("AppGenEnums", new File(dir, "missing").getPath()));
        // Running with no argument must also print nothing.
        assertEquals("", run("AppGenHeaderFiles"));
        assertEquals(0, dir.list().length);
    }

    @Test
    void constantNamesAreUpperCaseWithRunsAsOneUnderscoreMadeUnique() {
        // Apostrophe, spaces and "%" collapse to single underscores and the trailing "." is
        // dropped, giving CAN_T_OPEN_THE_FILE_1.
        assertEquals("CAN_T_OPEN_THE_FILE_1", GenerateEnum.constantName("Can't open the file %1."));
        // Leading blanks are dropped, and a name starting with a digit is expected to get the ID_
        // prefix.
        assertEquals("ID_3_ITEMS", GenerateEnum.constantName("  3 items"));
        // When no letter or digit remains, the name is just ID.
        assertEquals("ID", GenerateEnum.constantName("?!"));
        // The set is shared across calls, so each result depends on the names taken before it.
        Set<String> used = new HashSet<>();
        String[] names = { "A", "A", "A_2", "A" };
        // Traced: A is free, so A; then A_2; "A_2" is now taken, so A_2_2; a fourth A finds A and
        // A_2 taken and becomes A_3.
        String[] expected = { "A", "A_2", "A_2_2", "A_3" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(expected[i], GenerateEnum.unique(names[i], "_", used));
        }
    }

    @Test
    void unknownModuleIsAnError() {
        // The test expects OID 1 to name no module, so generation must throw instead of writing an
        // empty file.
        assertThrows(IllegalArgumentException.class, () -> new GenerateEnum(dir).generateActionsEnum(new AppOID(1)));
    }
}

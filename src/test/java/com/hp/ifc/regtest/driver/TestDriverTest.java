/*
 * Starts TestDriver in a child JVM with a chosen class path and a temporary working folder, and
 * checks its merged output and the files it leaves there. run() waits for the child to close its
 * output, then allows it 60 seconds to exit. The tests cover an unknown test followed by a passing
 * one, a log that differs from its reference, and an unknown switch.
 */
package com.hp.ifc.regtest.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the driver as a user would, in a child JVM whose working folder is a temporary one.
 */
class TestDriverTest {
    @TempDir
    Path dir;

    private String run(String classPath, String... args) throws Exception {
        List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                classPath, TestDriver.class.getName()));
        command.addAll(List.of(args));
        // Standard error goes into the same stream, so one read gets all the output; readAllBytes
        // blocks until the child closes it.
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    @Test
    void unknownTestIsReportedAndTheNextOnePassesFromTheClassFolder() throws Exception {
        String out = run(System.getProperty("java.class.path"), "t99", "t1");
        assertTrue(out.contains("Opening Class \"com.hp.ifc.regtest.t99.t99\""), out);
        assertTrue(out.contains("\"com.hp.ifc.regtest.t1.t1\" log \"log1\" OK"), out);
        assertTrue(out.contains("}<<< Test \"com.hp.ifc.regtest.t1.t1\" OK"), out);
        // A passing test leaves no t1 folder in the working folder.
        assertFalse(Files.exists(dir.resolve("t1")));
    }

    @Test
    void differingLogKeepsLogReferenceAndDifferences() throws Exception {
        // A repository earlier on the class path changes one call, so t1's log no longer matches.
        Path data = Files.createDirectories(dir.resolve("data"));
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("repository.xml")) {
            String xml = new String(in.readAllBytes(), "UTF-8");
            Files.writeString(data.resolve("repository.xml"), xml.replace("since Monday", "since Tuesday"));
        }
        String out = run(data + File.pathSeparator + System.getProperty("java.class.path"), "t1");
        assertTrue(out.contains("log \"log1\" DIFFERENT"), out);
        assertTrue(out.contains("}<<< Test \"com.hp.ifc.regtest.t1.t1\" FAILED"), out);
        Path t1 = dir.resolve("t1");
        assertTrue(Files.readString(t1.resolve("log1.txt")).contains("since Tuesday"));
        assertTrue(Files.readString(t1.resolve("log1-ref.txt")).contains("since Monday"));
        // The difference file uses DiffPrint's format, with the log line marked < and the
        // reference line marked >.
        assertEquals(List.of("5c5", "<     Description: No mail received since Tuesday", "---",
                ">     Description: No mail received since Monday"), Files.readAllLines(t1.resolve("log1-dif.txt")));
    }

    @Test
    void unknownSwitchStopsBeforeAnyTest() throws Exception {
        String out = run(System.getProperty("java.class.path"), "-x", "t1");
        assertTrue(out.contains("Usage: TestDriver"), out);
        assertFalse(out.contains("{>>> Test"), out);
    }
}

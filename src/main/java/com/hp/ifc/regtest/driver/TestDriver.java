package com.hp.ifc.regtest.driver;

import com.hp.ifc.regtest.regtest.RegressionTest;
import com.hp.ifc.sys.AppSystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A TestDriver runs test classes and the result comparison with reference files. It extensively uses the surrounding file
 * system.
 */
public class TestDriver {
    /**
     * Reference files are looked up through the package path on the classpath, while the log,
     * reference copy and difference files are written under a directory named after the simple
     * class name in the working directory.
     */
    private static final String RegTestBase = "com.hp.ifc.regtest";
    private static final String OutputSuffixLog = ".txt";
    private static final String OutputSuffixRef = "-ref.txt";
    private static final String OutputSuffixDif = "-dif.txt";

    /**
     * A keep switch lets you keep the log files that are generated.
     */
    private boolean keepDirectories = false;

    /**
     * A test may be packaged as a ZIP file; we keep it open while running this test. This is a "normal" ZIP file.
     */
    private ZipFile openZipFile = null;

    /**
     * A test may be in a directory; we record it. This is the directory in which the reference log exists.
     */
    String testClassDirectory = null;

    /**
     * Current status: the input stream for the test output.
     */
    InputStream isLog = null;

    /**
     * Current status: the input stream for the reference.
     */
    InputStream isRef = null;

    /**
     * Current status: the difference output (when differences are detected).
     */
    PrintWriter pwDif = null;

    /**
     * Current status: the reference output (when differences are detected).
     */
    PrintWriter pwRef = null;

    /**
     * Check the CLASSPATH as set. Check for the testfile in the list of zip files and directories. Throws in case
     * of failure.
     * 
     * @param dirPath
     *            The dir-based directory to search
     * @param entryDir
     *            The entry-based directory to search
     * @param separator
     *            The directory separator
     * @param className
     *            The class to be checked
     * @throws Exception
     *             The test class was not found
     */
    private void findTestClass(String dirPath, /* foo/bar/testdir */
    String entryDir, /* foo/bar/testdir */
    String separator, /* / or \ */
    String className /* testdir */
    ) throws Exception {
        // This walks the classpath in order and stops at the first entry holding the test class.
        // It sets exactly one of openZipFile or testClassDirectory, and that choice lasts until
        // cleanupForTest clears it.
        String cp = System.getProperty("java.class.path");
        String ps = System.getProperty("path.separator");
        // Directory entries use dirPath, built with the platform separator. ZIP entry names use
        // entryDir, which always uses "/" whatever the platform.
        String dirclass = dirPath + className + ".class";
        String zipclass = entryDir + className + ".class";

        StringTokenizer st = new StringTokenizer(cp, ps);
        while (st.hasMoreTokens()) {
            String cp_item = st.nextToken();

            File f = new File(cp_item);
            if (f.isDirectory()) {
                // dirPath already ends with a separator, so for "com/x/" and class "Foo" this
                // checks cp_item + "/" + "com/x/Foo.class".
                f = new File(cp_item + separator + dirclass);
                if (f.exists()) {
                    testClassDirectory = cp_item + separator + dirPath;
                    return;
                }
            } else if (f.isFile()) {
                try {
                    // The ZIP stays open on a hit so later reference lookups can read from it. On
                    // a miss it is closed so only one archive is ever held.
                    ZipFile z = new ZipFile(f);
                    if (z.getEntry(zipclass) != null) {
                        openZipFile = z;
                        return;
                    } else {
                        z.close();
                    }
                } catch (Exception e) {
                    // Intentionally empty
                }
            }
        }
        throw new FileNotFoundException(className);
    }

    /**
     * Run a test class
     * 
     * @param test
     *            The RegressionTest to run
     */
    public void runTest(RegressionTest test) {
        long tstart;
        long tfinal;
        boolean some_error = false;
        boolean any_error = false;
        String test_str;

        test_str = test.getClass().getName();
        // This drops any ZIP, directory or streams left over from a previous test, so the lookup
        // for this test starts fresh.
        cleanupForTest();

        System.out.println("{>>> Test \"" + test_str + "\" ....");
        // The run time is wall-clock milliseconds taken from two Date readings.
        tstart = (new java.util.Date()).getTime();
        try {
            // Any exception from the test ends its run here. No logs are compared and every file
            // the test wrote is kept.
            test.run(this, new PrintWriter(System.err));
        } catch (Exception e) {
            e.printStackTrace(System.out);
            System.out.flush();
            System.out.println("}<<< Test \"" + test_str + "\" CRASH");
            cleanupForTest();
            return;
        }
        tfinal = (new java.util.Date()).getTime();
        System.out.println(".... Test \"" + test_str + "\" run " + (tfinal - tstart) + " ms");

        String log_names[] = test.logNames();
        for (int x = 0; x < log_names.length; x++) {
            String error_str = "\" OK";
            try {
                // The log is the file the test wrote through openTestLogOutput, read back from
                // classtail/name.txt.
                isLog = openTestLogInput(test, log_names[x]);
            } catch (Exception e) {
                System.err.println("Opening Log \"" + log_names[x] + "\" for Class \"" + test_str + "\":");
                System.err.println("    " + e.toString());
                cleanupForTest();
                return;
            }
            try {
                pwDif = openTestDifOutput(test, log_names[x]);
            } catch (Exception e) {
                System.err.println("Opening Difference \"" + log_names[x] + "\" for Class \"" + test_str + "\":");
                System.err.println("    " + e.toString());
                cleanupForTest();
                return;
            }

            try {
                isRef = openTestRefInput(test, log_names[x]);
                // True means the log and reference differ. In that case pwDif holds the
                // differences and is kept open until cleanupForLog.
                some_error = DiffPrint.diffStreams(isLog, isRef, pwDif);
                if (some_error) {
                    any_error = true;
                    error_str = "\" DIFFERENT";
                } else {
                    // When they match, the difference and reference copies for this log are
                    // removed at once. The log itself stays until all logs have passed.
                    pwDif.close();
                    pwDif = null;
                    deleteTestDifOutput(test, log_names[x]);
                    deleteTestRefOutput(test, log_names[x]);
                }
            } catch (Exception e) {
                // A missing reference or a failed comparison counts as an error. That triggers the
                // reference copy below, which will usually fail too and end the test.
                some_error = true;
                error_str = "\" FAILURE";
            }
            System.out.println(".... Test \"" + test_str + "\" log \"" + log_names[x] + error_str);

            if (some_error) {
                // Streams are closed first because the reference must be read again from its start
                // to copy it.
                cleanupForLog();
                try {
                    // This copies the reference next to the log as name-ref.txt, so the log, the
                    // reference and the difference can be inspected side by side.
                    isRef = openTestRefInput(test, log_names[x]);
                    pwRef = openTestRefOutput(test, log_names[x]);
                } catch (Exception e) {
                    System.err.println("Opening Reference \"" + log_names[x] + "\" for Class \"" + test_str + "\":");
                    System.err.println("    " + e.toString());
                    cleanupForTest();
                    return;
                }
                try {
                    InputStreamReader isr = new InputStreamReader(isRef);
                    BufferedReader br = new BufferedReader(isr);

                    String line;
                    while ((line = br.readLine()) != null) {
                        pwRef.println(line);
                    }
                    br.close();
                    isr.close();
                } catch (Exception e) {
                    System.err.println("Writing Reference \"" + log_names[x] + "\" for Class \"" + test_str + "\":");
                    System.err.println("    " + e.toString());
                    cleanupForTest();
                    return;
                }
            }
            cleanupForLog();
        }
        cleanupForLog();

        String no_error_str = any_error ? "\" FAILED" : "\" OK";
        // Files are removed only when every log matched and keep is off. On any failure the whole
        // directory is left for inspection.
        if (!any_error && !keepDirectories) {
            for (int x = 0; x < log_names.length; x++) {
                deleteTestLogOutput(test, log_names[x]);
                deleteTestRefOutput(test, log_names[x]);
                deleteTestDifOutput(test, log_names[x]);
            }
            // File.delete on a directory only succeeds once it is empty, so the per-log files have
            // to go first.
            deleteTestDirectory(test);
        }
        System.out.println("}<<< Test \"" + test_str + no_error_str);
        cleanupForTest();
    }

    private void runTest(String classname) {
        Object instance;
        int dot_loc = classname.lastIndexOf('.');
        // A name with no dot, or with a dot only at position 0, is taken as a test directory name.
        // For example, "Foo" becomes "com.hp.ifc.regtest.Foo.Foo".
        if (dot_loc < 1) {
            // No package in the class, so we add both the
            // RegTest package (for the package) and the
            // classname (to be repeated twice)
            classname = RegTestBase + "." + classname + "." + classname;
        }

        try {
            Class c = Class.forName(classname);
            // The test class needs a public no-argument constructor. Load and construction errors
            // are reported, and the run moves on to the next argument.
            instance = c.newInstance();
        } catch (Exception e) {
            System.err.println("Opening Class \"" + classname + "\":");
            System.err.println("    " + e.toString());
            return;
        }
        if (!(instance instanceof RegressionTest)) {
            System.err.println("Class not a RegressionTest: \"" + classname + "\"");
            return;
        }

        runTest((RegressionTest) instance);
    }

    /**
     * Each field is set to null even when close throws, so a later cleanup never closes the same
     * stream twice.
     */
    private void cleanupForLog() {
        if (isRef != null) {
            try {
                isRef.close();
                isRef = null;
            } catch (Exception e) {
                isRef = null;
            }
        }
        if (isLog != null) {
            try {
                isLog.close();
                isLog = null;
            } catch (Exception e) {
                isLog = null;
            }
        }
        if (pwDif != null) {
            try {
                pwDif.close();
                pwDif = null;
            } catch (Exception e) {
                pwDif = null;
            }
        }
        if (pwRef != null) {
            try {
                pwRef.close();
                pwRef = null;
            } catch (Exception e) {
                pwRef = null;
            }
        }
    }

    private void deleteTestRefOutput(RegressionTest test, String name) {
        deleteTestOutput(test, name, OutputSuffixRef);
    }

    private PrintWriter openTestOutput(RegressionTest test, String name, String suffix) throws Exception {
        String classtail = null;

        PrintWriter pw = null;
        String sepfile = System.getProperty("file.separator");

        String classname = test.getClass().getName();
        int lastdot = classname.lastIndexOf('.');

        // The simple class name is used as the output directory, so "a.b.Foo" writes to "Foo/".
        // mkdir creates just that one level relative to the working directory.
        classtail = classname.substring(lastdot + 1);
        File testdir = new File(classtail);
        if (!testdir.exists()) {
            testdir.mkdir();
        }

        // FileWriter truncates any existing file of the same name.
        pw = new PrintWriter(new FileWriter(classtail + sepfile + name + suffix));

        return pw;
    }

    /**
     * Open the reference output corresponding to the given test/logname pair. The caller should close the inputstream. The
     * checks will be found in the ZIP (if present) or in a directory (if present).
     * 
     * @throws Exception
     *             If the test reference cannot be found anywhere.
     */
    public InputStream openTestRefInput(RegressionTest test, String name) throws Exception {
        String facility = null;
        String classtail = null;

        String testdir = null;
        String zipdir = null;
        String sepfile = System.getProperty("file.separator");
        String sepzip = "/";
        int sep;

        String classname = test.getClass().getName();
        int lastdot = classname.lastIndexOf('.');

        // A class with no package gives an empty facility, so testdir and zipdir each come out as
        // a single separator.
        if (lastdot < 1) {
            facility = "";
        } else {
            facility = classname.substring(0, lastdot);
        }

        int last = 0;
        testdir = "";
        zipdir = "";
        // This turns a package name into a path. For facility "a.b.c" it gives testdir "a/b/c/"
        // (platform separator) and zipdir "a/b/c/" ("/").
        while ((sep = facility.indexOf('.', last)) >= 0) {
            String tmp = facility.substring(last, sep);
            testdir = testdir + tmp + sepfile;
            zipdir = zipdir + tmp + sepzip;

            last = sep + 1;
        }
        String tmp = facility.substring(last);
        testdir = testdir + tmp + sepfile;
        zipdir = zipdir + tmp + sepzip;

        // The reference is the plain name.txt found in the package location. The -ref.txt file
        // written locally is only a copy of it.
        String zipentryName = zipdir + name + OutputSuffixLog;
        classtail = classname.substring(lastdot + 1);

        // The classpath search runs once per test. Later logs of the same test reuse the ZIP or
        // directory it found.
        if (openZipFile == null && testClassDirectory == null) {
            findTestClass(testdir, zipdir, sepfile, classtail);
        }
        // The ZIP is tried first. When an entry is missing there, testClassDirectory is still
        // null, so the method ends with FileNotFoundException.
        if (openZipFile != null) {
            ZipEntry ze = openZipFile.getEntry(zipentryName);
            if (ze != null) {
                return openZipFile.getInputStream(ze);
            } else {
                System.err.println("NO ENTRY \"" + zipentryName + "\"");
            }
        }

        if (testClassDirectory != null) {
            String testpath = testClassDirectory + name + OutputSuffixLog;
            File testfile = new File(testpath);
            if (testfile.exists()) {
                return new FileInputStream(testfile);
            } else {
                System.err.println("NO FILE \"" + testpath + "\"");
            }
        }

        throw new java.io.FileNotFoundException(classname);
    }

    private TestDriver(boolean keep) {
        keepDirectories = keep;
    }

    /**
     * Construct a test driver
     */
    public TestDriver() {
    }

    private static void illegalArgument(String args[], int x) {
        System.err.println("Illegal argument [" + x + "] " + args[x]);
        System.err.println("Usage: TestDriver switches* test*");
        System.err.println("    Switch [/-]keep: Keep directories");
        System.err.println("    Switch [/-]settings=file: Use this settings file");
    }

    private void cleanupForTest() {
        cleanupForLog();
        if (openZipFile != null) {
            try {
                openZipFile.close();
                openZipFile = null;
            } catch (Exception e) {
                openZipFile = null;
            }
        }
        if (testClassDirectory != null) {
            testClassDirectory = null;
        }
    }

    private void deleteTestDifOutput(RegressionTest test, String name) {
        deleteTestOutput(test, name, OutputSuffixDif);
    }

    private void deleteTestLogOutput(RegressionTest test, String name) {
        deleteTestOutput(test, name, OutputSuffixLog);
    }

    /**
     * Open the reference output corresponding to the given test/logname pair.
     * 
     * @throws Exception
     *             In the event a print writer cannot be created
     */
    private PrintWriter openTestRefOutput(RegressionTest test, String name) throws Exception {
        return openTestOutput(test, name, OutputSuffixRef);
    }

    /**
     * Open the difference output corresponding to the given test/logname pair.
     * 
     * @throws Exception
     *             In the event a print writer cannot be created
     */
    private PrintWriter openTestDifOutput(RegressionTest test, String name) throws Exception {
        return openTestOutput(test, name, OutputSuffixDif);
    }

    /**
     * Open a log file. The test driver should subsequently close the InputStream but the test should not.
     * 
     * @throws Exception
     *             The log file could not be opened for reading
     */
    public InputStream openTestLogInput(RegressionTest test, String name) throws Exception {
        String classtail = null;

        String testpath = null;
        String sepfile = System.getProperty("file.separator");

        String classname = test.getClass().getName();
        int lastdot = classname.lastIndexOf('.');
        classtail = classname.substring(lastdot + 1);
        testpath = classtail + sepfile + name + OutputSuffixLog;

        return new FileInputStream(testpath);
    }

    /**
     * Run the main test driver
     * @param args The arguments to run the test
     */
    public static void main(String args[]) {
        boolean keep = false;
        int n_tests = 0;

        AppSystem.runAsClient(args);

        for (int x = 0; x < args.length; x++) {
            // An empty argument is rejected here, before charAt(0) is reached.
            if (args[x].equals("")) {
                illegalArgument(args, x);
                throw new RuntimeException("Illegal Argument: " + args[x]);
            }
            if (args[x].charAt(0) == '/' || args[x].charAt(0) == '-') {
                if (args[x].equals("/keep") || args[x].equals("-keep")) {
                    keep = true;
                    // Switches are set to null so the second pass skips them and runs only the
                    // test names.
                    args[x] = null;
                } else {
                    illegalArgument(args, x);
                    throw new RuntimeException("Illegal Argument: " + args[x]);
                }
            } else {
                n_tests++;
            }
        }

        TestDriver t = new TestDriver(keep);

        // Tests run in command-line order on one driver, and the keep setting applies to all of
        // them.
        for (int x = 0; x < args.length; x++) {
            if (args[x] == null) {
                continue;
            }
            t.runTest(args[x]);
        }

        // The exit status is always 0, whether tests failed or crashed. Results appear only in the
        // printed output.
        System.exit(0);
    }

    private void deleteTestOutput(RegressionTest test, String name, String suffix) {
        String classtail = null;

        String testpath = null;
        String sepfile = System.getProperty("file.separator");

        String classname = test.getClass().getName();
        int lastdot = classname.lastIndexOf('.');
        classtail = classname.substring(lastdot + 1);
        // The path matches the one openTestOutput writes to: classtail/name plus suffix.
        testpath = classtail + sepfile + name + suffix;
        File testfile = new File(testpath);

        // A file that does not exist is ignored silently. Only a failed delete of an existing file
        // is reported.
        if (testfile.exists()) {
            try {
                if (!testfile.delete()) {
                    System.err.println("NOT DELETED: \"" + testfile.toString() + "\"");
                }
            } catch (Exception e) {
                System.err.println("NOT DELETED: \"" + testfile.toString() + "\" " + e.toString());
            }
        }
    }

    /**
     * Open a new log file. The test should subsequently close the PrintWriter.
     * 
     * @throws Exception
     *             The log file could not be opened for writing
     */
    public PrintWriter openTestLogOutput(RegressionTest test, String name) throws Exception {
        return openTestOutput(test, name, OutputSuffixLog);
    }

    private void deleteTestDirectory(RegressionTest test) {
        String classtail = null;

        String classname = test.getClass().getName();
        int lastdot = classname.lastIndexOf('.');
        classtail = classname.substring(lastdot + 1);
        File testfile = new File(classtail);

        // Deletion fails and is reported if the directory still holds files, for example ones the
        // test wrote outside the known log names.
        if (testfile.exists()) {
            try {
                if (!testfile.delete()) {
                    System.err.println("NOT DELETED: \"" + testfile.toString() + "\"");
                }
            } catch (Exception e) {
                System.err.println("NOT DELETED: \"" + testfile.toString() + "\" " + e.toString());
            }
        }
    }
}

/* Stand-in for the host platform's client runtime: in-process, nothing to connect to; the temp folder from the JDK. */
package com.hp.ifc.sys;

import java.io.File;

public class AppSystem {
    public static void runAsClient(String[] args) {
        // The stand-in runs in this process: there is no server to connect to.
    }

    public static String getTempFolder() {
        String tmp = System.getProperty("java.io.tmpdir");
        return tmp.endsWith(File.separator) ? tmp : tmp + File.separator;
    }
}

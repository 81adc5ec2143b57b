/* Stand-in for the host platform's UI client runtime: starts the client runtime, nothing to connect to. */
package com.hp.ifc.sys;

public class AppUiSystem {
    public static void runAsClient(String[] args) {
        AppSystem.runAsClient(args);
    }
}

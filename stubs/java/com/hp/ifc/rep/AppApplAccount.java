/* Stand-in for the host platform's login credentials: account name, password and server. */
package com.hp.ifc.rep;

public class AppApplAccount {
    private String name;
    private String password;
    private String server;

    public void setApplAccountName(String name) {
        this.name = name;
    }

    public void setApplPassword(String password) {
        this.password = password;
    }

    public void setApplServer(String server) {
        this.server = server;
    }
}

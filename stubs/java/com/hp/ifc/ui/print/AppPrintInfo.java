/* Stand-in for the host platform's print information: the title a report is printed under. */
package com.hp.ifc.ui.print;

public class AppPrintInfo {
    private final String title;

    public AppPrintInfo(String title) {
        this.title = title;
    }

    String getTitle() {
        return title;
    }
}

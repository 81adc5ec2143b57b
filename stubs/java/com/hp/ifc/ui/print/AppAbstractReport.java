/* Stand-in for the host platform's base report: holds the style sheet that turns the report's XML into HTML. */
package com.hp.ifc.ui.print;

import java.net.URL;

public abstract class AppAbstractReport implements IAppXMLPrintable {
    private URL currentStyleSheet;

    /**
     * @param styleSheet the XSL style sheet for the HTML, or null for XML only
     */
    public void setCurrentStyleSheet(URL styleSheet) {
        currentStyleSheet = styleSheet;
    }

    URL getCurrentStyleSheet() {
        return currentStyleSheet;
    }
}

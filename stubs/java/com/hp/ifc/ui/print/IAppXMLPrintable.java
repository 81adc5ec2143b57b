/* Stand-in for the host platform's printable report: anything that writes itself as XML for the print system. */
package com.hp.ifc.ui.print;

import java.io.IOException;
import java.io.OutputStream;

public interface IAppXMLPrintable {
    /**
     * Writes the report as XML to out.
     */
    void toXML(OutputStream out, AppPrintInfo info) throws IOException;
}

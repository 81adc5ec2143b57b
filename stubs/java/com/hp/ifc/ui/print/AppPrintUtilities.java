/* Stand-in for the host platform's print system: writes a report's XML to a file and, with a style sheet, its HTML. */
package com.hp.ifc.ui.print;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class AppPrintUtilities {
    private static String xmlFileName;

    /**
     * Writes the report's XML to xmlFile, then, where the report has a style sheet and htmlFile is given, the HTML
     * that the style sheet makes of it to htmlFile.
     */
    public static void createReport(IAppXMLPrintable printable, AppPrintInfo info, String xmlFile, String htmlFile)
            throws IOException, TransformerException {
        xmlFileName = xmlFile;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(xmlFile))) {
            printable.toXML(out, info);
        }
        URL styleSheet = printable instanceof AppAbstractReport ? ((AppAbstractReport) printable).getCurrentStyleSheet()
                : null;
        if (styleSheet == null || htmlFile == null) {
            return;
        }
        try (InputStream xml = new FileInputStream(xmlFile);
                OutputStream html = new BufferedOutputStream(new FileOutputStream(htmlFile))) {
            TransformerFactory.newInstance().newTransformer(new StreamSource(styleSheet.toString()))
                    .transform(new StreamSource(xml), new StreamResult(html));
        }
    }

    /**
     * The XML file of the report being created, or of the latest one.
     */
    public static String getXMLFileName() {
        return xmlFileName;
    }
}

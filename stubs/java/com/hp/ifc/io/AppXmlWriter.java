/* Stand-in for the host platform's XML writer: writes a well-formed, escaped, indented XML document in UTF-8. */
package com.hp.ifc.io;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class AppXmlWriter {
    private static final int ELEMENTS = 1;
    private static final int TEXT = 2;

    private final Writer out;
    private final Deque<String> names = new ArrayDeque<String>();
    /** Per open element: whether it holds child elements, text. */
    private final Deque<Integer> contents = new ArrayDeque<Integer>();
    private boolean inStartTag;
    private boolean rootWritten;

    public AppXmlWriter(OutputStream o) throws IOException {
        out = new BufferedWriter(new OutputStreamWriter(o, StandardCharsets.UTF_8));
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    public void startElement(String name) throws IOException {
        if (names.isEmpty() && rootWritten) {
            throw new IOException("A second root element: " + name);
        }
        finishStartTag();
        if (contents.isEmpty() || (contents.peek() & TEXT) == 0) {
            indent(names.size());
        }
        mark(ELEMENTS);
        out.write("<" + name);
        names.push(name);
        contents.push(0);
        inStartTag = true;
        rootWritten = true;
    }

    /**
     * Adds an attribute to the element just started.
     */
    public void attribute(String name, String value) throws IOException {
        if (!inStartTag) {
            throw new IOException("Attribute " + name + " outside a start tag");
        }
        out.write(" " + name + "=\"" + escape(value, true) + "\"");
    }

    /**
     * Writes text, escaped, into the current element.
     */
    public void write(String text) throws IOException {
        if (names.isEmpty()) {
            throw new IOException("Text outside the root element");
        }
        finishStartTag();
        mark(TEXT);
        out.write(escape(text, false));
    }

    public void comment(String text) throws IOException {
        finishStartTag();
        String body = text.replace("--", "- -");
        out.write("<!--" + body + (body.endsWith("-") ? " " : "") + "-->");
    }

    public void endElement(String name) throws IOException {
        if (names.isEmpty() || !names.peek().equals(name)) {
            throw new IOException("End of " + name + " while " + (names.isEmpty() ? "no element" : names.peek())
                    + " is open");
        }
        names.pop();
        int content = contents.pop();
        if (inStartTag) {
            out.write("/>");
            inStartTag = false;
        } else {
            if (content == ELEMENTS) {
                indent(names.size());
            }
            out.write("</" + name + ">");
        }
        if (names.isEmpty()) {
            out.write(System.lineSeparator());
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Closes the stream; throws if an element is still open.
     */
    public void close() throws IOException {
        out.close();
        if (!names.isEmpty()) {
            throw new IOException("Element " + names.peek() + " is not ended");
        }
    }

    private void finishStartTag() throws IOException {
        if (inStartTag) {
            out.write(">");
            inStartTag = false;
        }
    }

    private void mark(int content) {
        if (!contents.isEmpty()) {
            contents.push(contents.pop() | content);
        }
    }

    private void indent(int depth) throws IOException {
        out.write(System.lineSeparator());
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
    }

    private static String escape(String s, boolean inAttribute) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append(inAttribute ? "&quot;" : "\"");
                break;
            case '\n':
            case '\r':
            case '\t':
                sb.append(inAttribute ? "&#" + (int) c + ";" : String.valueOf(c));
                break;
            default:
                if (c < 0x20 || c == 0xFFFE || c == 0xFFFF) {
                    throw new IOException("Character " + (int) c + " can't be written in XML");
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

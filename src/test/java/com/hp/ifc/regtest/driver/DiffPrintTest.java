/*
 * Checks what DiffPrint.diffStreams returns and the exact differences it writes for small texts.
 */
package com.hp.ifc.regtest.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class DiffPrintTest {
    private final StringWriter dif = new StringWriter();

    private boolean diff(String log, String ref) throws Exception {
        return DiffPrint.diffStreams(new ByteArrayInputStream(log.getBytes()), new ByteArrayInputStream(ref.getBytes()),
                new PrintWriter(dif, true));
    }

    @Test
    void equalTextsGiveNoDifference() throws Exception {
        // Line ends are not compared, because readLine strips both LF and CRLF.
        assertFalse(diff("a\nb\n", "a\r\nb\r\n"));
        assertEquals("", dif.toString());
    }

    @Test
    void aChangedLineIsShownFromBothSides() throws Exception {
        assertTrue(diff("a\nb\nc\nd\n", "a\nx\nc\nd\n"));
        assertEquals("2c2\n< b\n---\n> x\n", dif.toString().replace("\r", ""));
    }

    @Test
    void extraLinesOnEitherSideAreShownWithTheirLineNumbers() throws Exception {
        assertTrue(diff("a\nb\n", "a\nb\nc\nd\n"));
        assertTrue(diff("a\nb\nc\n", "a\nc\n"));
        // Both calls append to one writer: a,b against a,b,c,d gives 2a3,4, and a,b,c against a,c
        // gives 2d1. The CR is removed because println may end lines with CRLF.
        assertEquals("2a3,4\n> c\n> d\n2d1\n< b\n", dif.toString().replace("\r", ""));
    }
}

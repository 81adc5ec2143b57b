package com.hp.ifc.regtest.driver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Compares a test log with its reference line by line and prints the differences in the manner of a
 * plain line diff: a header such as "12c12", "4d3" or "7a8,9" (line numbers of the log, then of the
 * reference), the log's lines marked "<", a "---" separator for a change, the reference's lines marked ">".
 */
public class DiffPrint {
    private DiffPrint() {
    }

    /**
     * Compare two texts line by line.
     * 
     * @param log
     *            The test's log
     * @param ref
     *            The reference log
     * @param dif
     *            Receives the differences; nothing is written when the texts are equal
     * @return true if the texts differ, false if they are equal
     * @throws IOException
     *             Either text could not be read
     */
    public static boolean diffStreams(InputStream log, InputStream ref, PrintWriter dif) throws IOException {
        List<String> a = readLines(log);
        List<String> b = readLines(ref);

        // Common head and tail lines are skipped, so the table below only spans the part that
        // differs.
        int head = 0;
        while (head < a.size() && head < b.size() && a.get(head).equals(b.get(head))) {
            head++;
        }
        // n and m count from head, so the tail never reaches back into the common head. For
        // example, "a" against "a a" gives head 1, n 0, m 1.
        int n = a.size() - head;
        int m = b.size() - head;
        while (n > 0 && m > 0 && a.get(head + n - 1).equals(b.get(head + m - 1))) {
            n--;
            m--;
        }
        // Equal texts return here, before anything is written or flushed.
        if (n == 0 && m == 0) {
            return false;
        }

        // lcs[i][j]: length of the longest common subsequence of a[head+i..] and b[head+j..].
        int[][] lcs = new int[n + 1][m + 1];
        // Filled from the end so that row i+1 and column j+1 are ready. The extra last row and
        // column stay 0.
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                if (a.get(head + i).equals(b.get(head + j))) {
                    lcs[i][j] = lcs[i + 1][j + 1] + 1;
                } else {
                    lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                }
            }
        }

        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && a.get(head + i).equals(b.get(head + j))) {
                i++;
                j++;
                continue;
            }
            // Gather one run of lines that only one side, or each side, holds.
            int i0 = i;
            int j0 = j;
            while ((i < n || j < m) && !(i < n && j < m && a.get(head + i).equals(b.get(head + j)))) {
                // Within a run, each step keeps the common subsequence longest. On a tie the log's
                // line is taken first, so its "<" lines come before the ">" lines.
                if (j >= m || (i < n && lcs[i + 1][j] >= lcs[i][j + 1])) {
                    i++;
                } else {
                    j++;
                }
            }
            // Indices are turned back into whole-text positions for the printed line numbers.
            printHunk(dif, a, b, head + i0, head + i, head + j0, head + j);
        }
        dif.flush();
        return true;
    }

    /**
     * Print lines [a0, a1) of the log against lines [b0, b1) of the reference (0-based).
     */
    private static void printHunk(PrintWriter dif, List<String> a, List<String> b, int a0, int a1, int b0, int b1) {
        char kind = a0 == a1 ? 'a' : (b0 == b1 ? 'd' : 'c');
        // A side with no lines is named by the line after which the other side's lines go.
        dif.println(range(a0, a1) + kind + range(b0, b1));
        for (int x = a0; x < a1; x++) {
            dif.println("< " + a.get(x));
        }
        if (kind == 'c') {
            dif.println("---");
        }
        for (int x = b0; x < b1; x++) {
            dif.println("> " + b.get(x));
        }
    }

    /**
     * Turns a 0-based [from, to) into 1-based numbers: [2, 4) gives "3,4", [2, 3) gives "3", and
     * an empty [2, 2) gives "2", the line before the gap.
     */
    private static String range(int from, int to) {
        if (to - from <= 1) {
            return Integer.toString(to - from == 1 ? to : from);
        }
        return (from + 1) + "," + to;
    }

    private static List<String> readLines(InputStream is) throws IOException {
        // Decoded with the platform's default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        List<String> lines = new ArrayList<String>();
        String line;
        // readLine drops "\n", "\r" and "\r\n" alike, so line ends never count as a difference.
        while ((line = br.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}

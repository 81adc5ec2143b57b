/* Replacement for the windowing toolkit's point: a pair of int coordinates or a width and a height. */
package com.ms.wfc.ui;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}

/* Replacement for the windowing toolkit's list view column header. */
package com.ms.wfc.ui;

public class ColumnHeader {
    String text = "";
    int width = 60;
    /** The list view that shows the column, if any. */
    ListView owner;

    public void setText(String text) {
        this.text = text;
        if (owner != null) owner.columnsChanged();
    }

    public void setWidth(int width) {
        this.width = width;
        if (owner != null) owner.columnsChanged();
    }
}

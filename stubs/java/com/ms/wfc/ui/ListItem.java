/* Replacement for the windowing toolkit's list view item: a label, the texts of the further columns and an image index. */
package com.ms.wfc.ui;

import java.util.ArrayList;
import java.util.List;

public class ListItem {
    private String text;
    private final List<String> subItems = new ArrayList<>();
    private int imageIndex = -1;
    /** The list view that shows the item, if any. */
    ListView owner;

    public ListItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        changed();
    }

    /**
     * The text of the column after the label at that index (0 is the second column); "" where none is set.
     */
    public String getSubItem(int index) {
        return index < subItems.size() ? subItems.get(index) : "";
    }

    public void setSubItem(int index, String text) {
        while (subItems.size() <= index) subItems.add("");
        subItems.set(index, text);
        changed();
    }

    /**
     * The index of the item's image in the list view's image lists, -1 for none.
     */
    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int index) {
        imageIndex = index;
        changed();
    }

    private void changed() {
        if (owner != null) owner.itemsChanged();
    }
}

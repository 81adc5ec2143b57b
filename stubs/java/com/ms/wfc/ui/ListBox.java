/* Replacement for the windowing toolkit's list box, on a JList in a scroll pane. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListBox extends Control {
    private final DefaultListModel<Object> items = new DefaultListModel<>();
    private final JList<Object> list = new JList<>(items);
    private final List<EventHandler> selectedIndexChanged = new ArrayList<>();
    private boolean sorted;
    private boolean useTabStops;

    public ListBox() {
        super(new JScrollPane());
        ((JScrollPane) getComponent()).setViewportView(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) fire(selectedIndexChanged, this, new Event());
        });
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                String text = String.valueOf(value);
                return super.getListCellRendererComponent(l, useTabStops ? expandTabs(text) : text, index, selected, focus);
            }
        });
    }

    /**
     * Tab stops here fall every 8 characters of the string built so far: "ab\tc" becomes "ab", six
     * spaces and "c". In a proportional font the columns may not line up. The native list box sets
     * its default tab stops by width, every 32 dialog units.
     */
    private static String expandTabs(String text) {
        StringBuilder b = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch != '\t') b.append(ch);
            else do b.append(' '); while (b.length() % 8 != 0);
        }
        return b.toString();
    }

    /**
     * Sets the items, shown by their toString.
     */
    public void setItems(Object[] values) {
        items.clear();
        items.addAll(Arrays.asList(values));
        if (sorted) sort();
    }

    /**
     * Whether the items are kept in alphabetical order.
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
        if (sorted) sort();
    }

    private void sort() {
        List<Object> values = Collections.list(items.elements());
        values.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a), String.valueOf(b)));
        items.clear();
        items.addAll(values);
    }

    /**
     * Whether tab characters in the items move on to the next tab stop (every 8 characters).
     */
    public void setUseTabStops(boolean useTabStops) {
        this.useTabStops = useTabStops;
        list.repaint();
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    public void addOnSelectedIndexChanged(EventHandler handler) {
        selectedIndexChanged.add(handler);
    }

    JComponent focusTarget() {
        return list;
    }
}

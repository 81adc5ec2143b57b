/* Replacement for the windowing toolkit's combo box, on JComboBox. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox extends Control {
    private final List<EventHandler> selectedIndexChanged = new ArrayList<>();
    private boolean sorted;

    public ComboBox() {
        super(new JComboBox<Object>());
        box().addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) fire(selectedIndexChanged, this, new Event());
        });
    }

    @SuppressWarnings("unchecked")
    private JComboBox<Object> box() {
        return (JComboBox<Object>) getComponent();
    }

    /**
     * Whether the items are kept in alphabetical order of their toString.
     */
    public void setSorted(boolean sorted) {
        this.sorted = sorted;
        Object[] values = new Object[box().getItemCount()];
        for (int i = 0; i < values.length; i++) values[i] = box().getItemAt(i);
        if (sorted) setItems(values);
    }

    /**
     * Sets the items, shown by their toString, with none selected.
     */
    public void setItems(Object[] values) {
        Object[] items = values.clone();
        if (sorted) Arrays.sort(items, (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a), String.valueOf(b)));
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(items);
        model.setSelectedItem(null);
        box().setModel(model);
    }

    public Object getSelectedItem() {
        return box().getSelectedItem();
    }

    /**
     * Adds a handler of the selection change, called with this combo box as the sender.
     */
    public void addOnSelectedIndexChanged(EventHandler handler) {
        selectedIndexChanged.add(handler);
    }
}

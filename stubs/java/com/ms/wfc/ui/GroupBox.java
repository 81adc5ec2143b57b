/* Replacement for the windowing toolkit's group box: a panel with a titled border. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class GroupBox extends Control {
    private final List<EventHandler> enter = new ArrayList<>();

    public GroupBox() {
        super(new JPanel(null));
        getComponent().setBorder(BorderFactory.createTitledBorder(""));
    }

    public void setText(String text) {
        ((TitledBorder) getComponent().getBorder()).setTitle(plain(text));
        getComponent().repaint();
    }

    /**
     * Adds a handler of the enter event, raised when the focus moves into the group from outside it.
     */
    public void addOnEnter(EventHandler handler) {
        enter.add(handler);
    }

    public void setNewControls(Control[] controls) {
        super.setNewControls(controls);
        // Only the direct controls are watched, so focus moving to a control nested deeper raises
        // no enter event here, unlike the toolkit.
        for (Control c : controls) {
            c.focusTarget().addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    if (e.getOppositeComponent() == null || !SwingUtilities.isDescendingFrom(e.getOppositeComponent(), getComponent()))
                        fire(enter, GroupBox.this, new Event());
                }
            });
        }
    }

    void applyFont(Font font) {
        super.applyFont(font);
        ((TitledBorder) getComponent().getBorder()).setTitleFont(font);
    }
}

/* Replacement for the windowing toolkit's text box, on JTextField. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Edit extends Control {
    private final List<EventHandler> textChanged = new ArrayList<>();

    public Edit() {
        super(new JTextField());
        ((JTextField) getComponent()).getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fire(textChanged, Edit.this, new Event());
            }

            public void removeUpdate(DocumentEvent e) {
                fire(textChanged, Edit.this, new Event());
            }

            public void changedUpdate(DocumentEvent e) {
                // style changes leave the text as it is
            }
        });
    }

    public String getText() {
        return ((JTextField) getComponent()).getText();
    }

    public void setText(String text) {
        ((JTextField) getComponent()).setText(text);
    }

    /**
     * Swing's setText removes the old text and then inserts the new, so these handlers run twice
     * where the toolkit raises one event.
     */
    public void addOnTextChanged(EventHandler handler) {
        textChanged.add(handler);
    }
}

/* Stand-in for the host platform's combo box field: a label and the toolkit's ComboBox, the label marked when required. */
package com.hp.ifc.ui.fld;

import com.ms.wfc.ui.ComboBox;
import com.ms.wfc.ui.Control;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppComboBoxField extends Control {
    private final JLabel label = new JLabel();
    private final ComboBox comboBox = new ComboBox();
    private String text = "";
    private boolean required;

    public AppComboBoxField() {
        super(new JPanel(new BorderLayout(8, 0)));
        getComponent().setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        getComponent().add(label, BorderLayout.WEST);
        getComponent().add(comboBox.getComponent(), BorderLayout.CENTER);
        label.setLabelFor(comboBox.getComponent());
    }

    public ComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Sets the label's text.
     */
    public void setText(String text) {
        this.text = text;
        showLabel();
    }

    /**
     * A required field's label is marked with an asterisk.
     */
    public void setRequired(boolean required) {
        this.required = required;
        showLabel();
    }

    private void showLabel() {
        label.setText(required ? text + " *" : text);
    }
}

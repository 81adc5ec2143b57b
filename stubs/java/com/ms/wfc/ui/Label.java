/* Replacement for the windowing toolkit's label, on JLabel. */
package com.ms.wfc.ui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class Label extends Control {
    /** The text shown, without mnemonic marks. */
    String text = "";
    private int mnemonic = -1;

    public Label() {
        super(new JLabel());
        ((JLabel) getComponent()).setVerticalAlignment(SwingConstants.TOP);
    }

    /**
     * Sets the text, which may run over several lines; "&" marks the mnemonic, which moves the focus to the
     * control that follows the label in the tab order.
     */
    public void setText(String text) {
        JLabel label = (JLabel) getComponent();
        this.text = plain(text);
        mnemonic = mnemonicIndex(text);
        label.setText(this.text.indexOf('\n') < 0 ? this.text : "<html>" + this.text.replace("&", "&amp;")
            .replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</html>");
        label.setDisplayedMnemonic(mnemonic < 0 ? 0 : Character.toUpperCase(this.text.charAt(mnemonic)));
        label.setDisplayedMnemonicIndex(mnemonic);
    }

    /** Makes the mnemonic focus the sibling that comes next in the tab order. */
    void labelFor(Control[] siblings) {
        Control next = null;
        for (Control c : siblings) {
            if (!(c instanceof Label) && c.tabIndex > tabIndex && (next == null || c.tabIndex < next.tabIndex)) next = c;
        }
        if (mnemonic >= 0 && next != null) ((JLabel) getComponent()).setLabelFor(next.focusTarget());
    }
}

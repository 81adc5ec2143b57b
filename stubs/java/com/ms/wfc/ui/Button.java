/* Replacement for the windowing toolkit's push button, on JButton. */
package com.ms.wfc.ui;

import java.awt.Insets;
import javax.swing.JButton;

public class Button extends Control {
    private int dialogResult;

    public Button() {
        super(new JButton());
        ((JButton) getComponent()).setMargin(new Insets(2, 2, 2, 2));
        ((JButton) getComponent()).addActionListener(e -> clicked());
    }

    /**
     * Sets the caption; "&" marks the mnemonic.
     */
    public void setText(String text) {
        JButton button = (JButton) getComponent();
        int mnemonic = mnemonicIndex(text);
        button.setText(plain(text));
        button.setMnemonic(mnemonic < 0 ? 0 : Character.toUpperCase(plain(text).charAt(mnemonic)));
        button.setDisplayedMnemonicIndex(mnemonic);
    }

    /**
     * Sets the result with which a click closes the modal form that holds the button (0 none).
     */
    public void setDialogResult(int result) {
        dialogResult = result;
    }

    /** The button's action raises the click event. */
    void listenForClicks() {
    }

    private void clicked() {
        onClick();
        if (dialogResult == 0) return;
        for (java.awt.Component c = getComponent(); c != null; c = c.getParent()) {
            if (of(c) instanceof Form) {
                ((Form) of(c)).closeWith(dialogResult);
                return;
            }
        }
    }
}

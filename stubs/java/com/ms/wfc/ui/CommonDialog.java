/* Replacement for the windowing toolkit's common dialog: a standard dialog shown modally. */
package com.ms.wfc.ui;

public abstract class CommonDialog {
    /**
     * Shows the dialog and returns DialogResult.OK when the user accepted it, else DialogResult.CANCEL.
     */
    public abstract int showDialog();

    /**
     * Releases the dialog's window.
     */
    public abstract void dispose();
}

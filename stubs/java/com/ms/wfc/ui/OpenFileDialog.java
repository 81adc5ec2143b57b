/* Replacement for the windowing toolkit's open-file dialog, on JFileChooser. */
package com.ms.wfc.ui;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class OpenFileDialog extends FileDialog {
    private JCheckBox readOnly;

    public OpenFileDialog() {
        super(false);
    }

    /**
     * Shows the check box "Open as read-only" beside the files, checked or not.
     */
    public void setReadOnlyChecked(boolean checked) {
        readOnly = new JCheckBox("Open as read-only", checked);
    }

    JComponent accessory() {
        return readOnly;
    }
}

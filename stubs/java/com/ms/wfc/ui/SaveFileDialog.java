/* Replacement for the windowing toolkit's save-file dialog, on JFileChooser. */
package com.ms.wfc.ui;

public class SaveFileDialog extends FileDialog {
    public SaveFileDialog() {
        super(true);
    }

    /**
     * Whether choosing a file that exists asks before it is replaced.
     */
    public void setOverwritePrompt(boolean prompt) {
        overwritePrompt = prompt;
    }
}

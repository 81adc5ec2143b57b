/* Replacement for the windowing toolkit's message box, on JOptionPane. */
package com.ms.wfc.ui;

import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

public class MessageBox {
    /**
     * Shows the text with the buttons of flags & 15 (0 OK, 3 Yes/No/Cancel, 4 Yes/No) and the icon of
     * flags & 240 (16 error, 48 warning); returns the dialog result of the button chosen. Closing the box,
     * or having no display (the caption and text then go to System.err), gives the result of the last button.
     */
    public static int show(String text, String caption, int flags) {
        int[] results;
        String[] buttons;
        // Button codes 1, 2 and 5 show only OK here, though the toolkit's box shows OK/Cancel,
        // Abort/Retry/Ignore and Retry/Cancel.
        switch (flags & 15) {
        case 3:
            results = new int[] {DialogResult.YES, DialogResult.NO, DialogResult.CANCEL};
            buttons = new String[] {"Yes", "No", "Cancel"};
            break;
        case 4:
            results = new int[] {DialogResult.YES, DialogResult.NO};
            buttons = new String[] {"Yes", "No"};
            break;
        default:
            results = new int[] {DialogResult.OK};
            buttons = new String[] {"OK"};
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(caption + ": " + text);
            return results[results.length - 1];
        }
        int icon = (flags & 240) == 16 ? JOptionPane.ERROR_MESSAGE
            : (flags & 240) == 48 ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE;
        int chosen = JOptionPane.showOptionDialog(Control.activeWindow(), text, caption, JOptionPane.DEFAULT_OPTION,
            icon, null, buttons, buttons[0]);
        return results[chosen >= 0 ? chosen : results.length - 1];
    }
}

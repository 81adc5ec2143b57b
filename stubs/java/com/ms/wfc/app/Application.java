/* Replacement for the windowing toolkit's application: shows the main form's window and runs until it closes. */
package com.ms.wfc.app;

import com.ms.wfc.ui.Form;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import javax.swing.SwingUtilities;

public class Application {
    private static Form mainForm;

    /**
     * Shows the form as the main window and returns once that window is closed.
     */
    public static void run(Form form) {
        CountDownLatch closed = new CountDownLatch(1);
        try {
            SwingUtilities.invokeAndWait(() -> {
                mainForm = form;
                form.show();
                SwingUtilities.getWindowAncestor(form.getComponent()).addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        closed.countDown();
                    }
                });
            });
            closed.await();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Closes the main window.
     */
    public static void exit() {
        Form form = mainForm;
        mainForm = null;
        if (form != null) form.dispose();
    }
}

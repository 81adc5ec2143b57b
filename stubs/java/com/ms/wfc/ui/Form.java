/* Replacement for the windowing toolkit's form: a content panel, shown in a frame or in a modal dialog. */
package com.ms.wfc.ui;

import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.RootPaneContainer;
import javax.swing.WindowConstants;

public class Form extends Control {
    private String title = "";
    private java.awt.Point location;
    private int startPosition;
    private int borderStyle = 4;
    private boolean controlBox = true;
    private boolean minimizeBox = true;
    private boolean maximizeBox = true;
    private boolean showInTaskbar = true;
    private Font font;
    private final List<CancelEventHandler> closing = new ArrayList<>();
    private Window window;
    private boolean modal;
    private int dialogResult;

    public Form() {
        super(new JPanel(null));
    }

    /**
     * Sets the window's title.
     */
    public void setText(String text) {
        title = text;
        if (window instanceof Frame) ((Frame) window).setTitle(text);
        else if (window instanceof Dialog) ((Dialog) window).setTitle(text);
    }

    /**
     * Sets where the window appears when the start position is manual (0).
     */
    public void setLocation(Point location) {
        this.location = new java.awt.Point(location.x, location.y);
        if (window != null) window.setLocation(this.location);
    }

    /**
     * Sets the size of the window's inside, in which the controls are placed.
     */
    public void setClientSize(Point size) {
        design.setSize(size.x, size.y);
        getComponent().setPreferredSize(new Dimension(size.x, size.y));
        getComponent().setSize(size.x, size.y);
        if (window != null) window.pack();
    }

    /**
     * Sets the average character size of the font that the form was laid out for; the controls are given
     * the plain font of that height.
     */
    public void setAutoScaleBaseSize(Point size) {
        // Unlike the toolkit, which scales the controls' bounds by the current font against this
        // size, this only picks a font and leaves all bounds as set.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        for (int points = 6; points < 72; points++) {
            Font f = new Font(Font.DIALOG, Font.PLAIN, points);
            if (font != null && f.getLineMetrics("Xg", frc).getHeight() > size.y + 0.5f) break;
            font = f;
        }
    }

    /**
     * Sets the window's border: 0 none; 4 and 6 can be resized, the others cannot.
     */
    public void setBorderStyle(int style) {
        borderStyle = style;
        if (window instanceof Frame) ((Frame) window).setResizable(style == 4 || style == 6);
        else if (window instanceof Dialog) ((Dialog) window).setResizable(style == 4 || style == 6);
    }

    /**
     * Makes the Escape key press the button.
     */
    public void setCancelButton(Button button) {
        JComponent panel = getComponent();
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        panel.getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ((javax.swing.AbstractButton) button.getComponent()).doClick();
            }
        });
    }

    /**
     * Whether the window has its system buttons; without them it can be neither minimized nor maximized.
     */
    public void setControlBox(boolean controlBox) {
        this.controlBox = controlBox;
    }

    public void setMinimizeBox(boolean minimizeBox) {
        this.minimizeBox = minimizeBox;
    }

    public void setMaximizeBox(boolean maximizeBox) {
        this.maximizeBox = maximizeBox;
    }

    /**
     * Whether a main window shows in the task bar; a window that does not is made a utility window.
     */
    public void setShowInTaskbar(boolean showInTaskbar) {
        this.showInTaskbar = showInTaskbar;
    }

    /**
     * Sets where the window appears: 0 at its location, 1 centred on the screen, 2 and 3 where the system
     * places it, 4 centred on its owner.
     */
    public void setStartPosition(int position) {
        startPosition = position;
    }

    /**
     * Adds a handler of the closing event, raised when the window is about to close; one that sets
     * cancel keeps it open.
     */
    public void addOnClosing(CancelEventHandler handler) {
        closing.add(handler);
    }

    /**
     * Shows the form in its own window and returns at once.
     */
    public void show() {
        if (window != null) window.toFront();
        else open(new JFrame());
    }

    /**
     * Shows the form in a modal dialog and returns, once it is closed, its dialog result. With no display the
     * form's title and labels go to System.err and the dialog is taken as cancelled.
     */
    public int showDialog() {
        dialogResult = 0;
        if (GraphicsEnvironment.isHeadless()) {
            List<String> texts = new ArrayList<>();
            labelTexts(this, texts);
            System.err.println(title + ": " + String.join(" ", texts));
            return dialogResult = DialogResult.CANCEL;
        }
        modal = true;
        try {
            open(new JDialog(activeWindow(), Dialog.ModalityType.APPLICATION_MODAL));
        } finally {
            modal = false;
            window = null;
        }
        if (dialogResult == 0) dialogResult = DialogResult.CANCEL;
        return dialogResult;
    }

    private static void labelTexts(Control control, List<String> texts) {
        for (Control c : control.controls) {
            if (c instanceof Label) texts.add(((Label) c).text);
            labelTexts(c, texts);
        }
    }

    /**
     * Raises the closing event and, unless a handler cancels, closes the window.
     */
    public void close() {
        CancelEvent e = new CancelEvent();
        fire(closing, this, e);
        if (e.cancel) {
            dialogResult = 0;
            return;
        }
        if (modal && dialogResult == 0) dialogResult = DialogResult.CANCEL;
        dispose();
    }

    /** Closes a modal form with the result of a button. */
    void closeWith(int result) {
        if (!modal) return;
        dialogResult = result;
        close();
    }

    /**
     * Closes the window, if the form is shown, without raising the closing event.
     */
    public void dispose() {
        if (window == null) return;
        Window w = window;
        window = null;
        w.dispose();
    }

    private void open(Window w) {
        window = w;
        RootPaneContainer root = (RootPaneContainer) w;
        root.setContentPane(getComponent());
        boolean resizable = borderStyle == 4 || borderStyle == 6;
        if (w instanceof JFrame) {
            JFrame f = (JFrame) w;
            f.setTitle(title);
            f.setResizable(resizable);
            f.setUndecorated(borderStyle == 0);
            f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            if (!showInTaskbar) f.setType(Window.Type.UTILITY);
            // Unlike the toolkit, which removes the title-bar buttons that are turned off, this
            // leaves them shown and puts the frame back to normal; a dialog is not checked at all.
            f.addWindowStateListener(e -> {
                int state = e.getNewState();
                if ((!maximizeBox || !controlBox) && (state & Frame.MAXIMIZED_BOTH) != 0
                    || (!minimizeBox || !controlBox) && (state & Frame.ICONIFIED) != 0)
                    f.setExtendedState(Frame.NORMAL);
            });
        } else {
            JDialog d = (JDialog) w;
            d.setTitle(title);
            d.setResizable(resizable);
            d.setUndecorated(borderStyle == 0);
            d.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        if (font != null) applyFont(font);
        w.setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
            {
                setComparator((Component a, Component b) -> Arrays.compare(tabPath(a), tabPath(b)));
            }

            protected boolean accept(Component c) {
                return super.accept(c) && isTabStop(c);
            }
        });
        w.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        w.pack();
        if (startPosition == 1) w.setLocationRelativeTo(null);
        else if (startPosition == 4) w.setLocationRelativeTo(w.getOwner());
        else if (startPosition == 0 && location != null) w.setLocation(location);
        else w.setLocationByPlatform(true);
        w.setVisible(true);
    }
}

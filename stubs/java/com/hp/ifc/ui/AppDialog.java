/* Stand-in for the host platform's dialog: a toolkit Form that stacks its top-docked controls and fills the rest. */
package com.hp.ifc.ui;

import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Form;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AppDialog extends Form {
    private final JPanel top = new JPanel(new GridBagLayout());

    public AppDialog() {
        getComponent().setLayout(new BorderLayout());
        getComponent().add(top, BorderLayout.NORTH);
    }

    /**
     * Adds a control: a top-docked one (dock 1) below those added before it, any other filling the space below.
     */
    public void add(Control control) {
        if (control.getDock() == 1) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            top.add(control.getComponent(), c);
        } else {
            getComponent().add(control.getComponent(), BorderLayout.CENTER);
        }
    }

    /**
     * Brings the dialog's window, if it is shown, in front of the others.
     */
    public void bringToFront() {
        Window window = SwingUtilities.getWindowAncestor(getComponent());
        if (window != null) {
            window.toFront();
        }
    }
}

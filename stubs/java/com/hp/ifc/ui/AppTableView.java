/*
 * Stand-in for the host platform's table view control: the rows of a table view in a Swing JTable, with a field
 * chooser and a print preview, on the toolkit's Control.
 */
package com.hp.ifc.ui;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.views.AppFieldInfo;
import com.hp.ifc.rep.views.AppTableViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class AppTableView extends Control {
    private static final long INVERSE_RELATION = 372965378L;

    private final JTable table;
    private AppTableViewInfo viewInfo;
    private AppOID[] ids = new AppOID[0];
    private boolean readOnly;
    private boolean doubleClick = true;

    public AppTableView() {
        this(new JTable());
    }

    private AppTableView(JTable table) {
        super(new JScrollPane(table));
        this.table = table;
        table.setFillsViewportHeight(true);
        table.setPreferredScrollableViewportSize(new Dimension(800, 400));
        table.setModel(new Model(new Object[0][], new Object[0]));
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = AppTableView.this.table.rowAtPoint(e.getPoint());
                if (AppTableView.this.doubleClick && e.getClickCount() == 2 && row >= 0) {
                    open(AppTableView.this.table.convertRowIndexToModel(row));
                }
            }
        });
    }

    public void setLocation(int x, int y) {
        setLocation(new Point(x, y));
    }

    /**
     * A read-only table can't be edited; else its cells can (the stand-in keeps edits in the table only).
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Whether double-clicking a row opens it (shows all its values).
     */
    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    /**
     * Empties the table; load() fills it with the view's rows.
     */
    public void setViewInfo(AppTableViewInfo viewInfo) {
        this.viewInfo = viewInfo;
        ids = new AppOID[0];
        table.setModel(new Model(new Object[0][], new Object[0]));
    }

    /**
     * The entity of the view, or null when there is none.
     */
    public AppEntityInfo getEntityInfo() {
        return viewInfo == null ? null : AppObjectModel.getEntityInfo(viewInfo.getEntityID());
    }

    /**
     * Finds all the rows of the view's entity with the view's fields, by default the attributes shown in the field
     * selector, and shows them.
     */
    public void load() {
        AppSession session = AppUIManager.getSession();
        AppFieldInfo[] fields = getFields();
        AppAttributeSelection projection = new AppAttributeSelection();
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            AppOID[] path = fields[i].getPath();
            projection.putValue(path[0].longValue());
            names[i] = "";
            for (int k = 0; k < path.length; k++) {
                names[i] += (k == 0 ? "" : ".") + AppObjectModel.getAttributeInfo(path[k]).getText();
            }
        }
        IAppEntitySet set = session.getEntityHome(viewInfo.getEntityID()).find(projection, null);
        AppOID[] found = set.getIdList();
        Object[][] cells = new Object[found.length][fields.length];
        for (int r = 0; r < found.length; r++) {
            for (int i = 0; i < fields.length; i++) {
                AppOID[] path = fields[i].getPath();
                Object value = set.getAttributeValue(found[r], path[0].longValue());
                // Each further step opens the row the relation before it refers to.
                for (int k = 1; k < path.length && value != null; k++) {
                    AppAttributeSelection next = new AppAttributeSelection();
                    next.putValue(path[k].longValue());
                    value = session.getEntityHome(AppObjectModel.getAttributeInfo(path[k - 1]).getEntityToInfo()
                            .getID()).open((AppOID) value, next).getValue(path[k].longValue());
                }
                cells[r][i] = value == null ? ""
                        : AppObjectModel.getAttributeInfo(path[path.length - 1]).valueToString(session, value);
            }
        }
        ids = found;
        table.setModel(new Model(cells, names));
    }

    /**
     * Lets the user choose which of the entity's attributes the table shows, and reloads it; choosing none, or
     * cancelling, leaves the view as it is.
     */
    public void customize() {
        if (viewInfo == null) {
            return;
        }
        AppAttributeInfo[] selectable = selectable(getEntityInfo());
        List<AppOID> shown = new ArrayList<AppOID>();
        AppFieldInfo[] fields = getFields();
        for (int i = 0; i < fields.length; i++) {
            shown.add(fields[i].getPath()[0]);
        }
        JPanel boxes = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < selectable.length; i++) {
            boxes.add(new JCheckBox(selectable[i].getText(), shown.contains(selectable[i].getID())));
        }
        if (JOptionPane.showConfirmDialog(getComponent(), new JScrollPane(boxes), getEntityInfo().getText(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        List<AppFieldInfo> chosen = new ArrayList<AppFieldInfo>();
        for (int i = 0; i < selectable.length; i++) {
            if (((JCheckBox) boxes.getComponent(i)).isSelected()) {
                chosen.add(new AppFieldInfo(new AppOID[] { selectable[i].getID() }));
            }
        }
        if (!chosen.isEmpty()) {
            viewInfo.setFields(chosen.toArray(new AppFieldInfo[0]));
            load();
        }
    }

    /**
     * Shows the table's rows as printed pages, one and a half times their size, in a preview window.
     */
    public void preview() {
        Printable printable = table.getPrintable(JTable.PrintMode.FIT_WIDTH,
                new MessageFormat(getEntityInfo() == null ? "" : getEntityInfo().getText()), new MessageFormat("{0}"));
        PageFormat page = new PageFormat();
        Box pages = Box.createVerticalBox();
        try {
            for (int i = 0;; i++) {
                BufferedImage image = new BufferedImage((int) (page.getWidth() * 1.5), (int) (page.getHeight() * 1.5),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.scale(1.5, 1.5);
                int result = printable.print(g, page, i);
                g.dispose();
                if (result == Printable.NO_SUCH_PAGE) {
                    break;
                }
                JLabel label = new JLabel(new ImageIcon(image));
                label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8),
                        BorderFactory.createLineBorder(Color.DARK_GRAY)));
                pages.add(label);
            }
        } catch (PrinterException e) {
            throw new IllegalStateException("The table can't be laid out as pages: " + e, e);
        }
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(getComponent()), "Preview",
                Dialog.ModalityType.APPLICATION_MODAL);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dialog.dispose());
        dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        dialog.getContentPane().add(close, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setSize(dialog.getWidth() + 20, Math.min(dialog.getHeight(), 800));
        dialog.setLocationRelativeTo(getComponent());
        dialog.setVisible(true);
    }

    private AppFieldInfo[] getFields() {
        AppFieldInfo[] fields = viewInfo.getFields();
        if (fields == null) {
            AppAttributeInfo[] selectable = selectable(getEntityInfo());
            fields = new AppFieldInfo[selectable.length];
            for (int i = 0; i < selectable.length; i++) {
                fields[i] = new AppFieldInfo(new AppOID[] { selectable[i].getID() });
            }
        }
        return fields;
    }

    /**
     * The attributes shown in the field selector; a cell holds one value, so no inverse relations.
     */
    private static AppAttributeInfo[] selectable(AppEntityInfo entity) {
        List<AppAttributeInfo> result = new ArrayList<AppAttributeInfo>();
        AppAttributeInfo[] attributes = entity.getAttributes();
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].isShowInFieldSelector() && attributes[i].getSystemType() != INVERSE_RELATION) {
                result.add(attributes[i]);
            }
        }
        return result.toArray(new AppAttributeInfo[0]);
    }

    /**
     * Shows all the values of a row of the table.
     */
    private void open(int row) {
        AppSession session = AppUIManager.getSession();
        AppEntityInfo entity = getEntityInfo();
        AppAttributeInfo[] attributes = selectable(entity);
        AppAttributeSelection projection = new AppAttributeSelection();
        for (int i = 0; i < attributes.length; i++) {
            projection.putValue(attributes[i].getID().longValue());
        }
        IAppEntity opened = session.getEntityHome(entity.getID()).open(ids[row], projection);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < attributes.length; i++) {
            Object value = opened.getValue(attributes[i].getID().longValue());
            text.append(attributes[i].getText()).append(": ")
                    .append(value == null ? "" : attributes[i].valueToString(session, value)).append('\n');
        }
        MessageBox.show(text.toString(), entity.getText(), 0);
    }

    private class Model extends DefaultTableModel {
        Model(Object[][] cells, Object[] names) {
            super(cells, names);
        }

        public boolean isCellEditable(int row, int column) {
            return !readOnly;
        }
    }
}

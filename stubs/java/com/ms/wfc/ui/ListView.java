/* Replacement for the windowing toolkit's list view: items in a details view (JTable) or a large-icon
   view (JList), in one scroll pane. */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import javax.swing.AbstractListModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class ListView extends Control {
    private final List<ListItem> items = new ArrayList<>();
    private ColumnHeader[] columns = new ColumnHeader[0];
    private final ListSelectionModel selection = new DefaultListSelectionModel();
    private final Rows rows = new Rows();
    private final Cells cells = new Cells();
    private final JTextField editor = new JTextField();
    private final JTable table = new JTable(rows) {
        public boolean editCellAt(int row, int column, EventObject e) {
            if (!super.editCellAt(row, column, e)) return false;
            editor.requestFocusInWindow();
            editor.selectAll();
            return true;
        }
    };
    private final JTableHeader header = table.getTableHeader();
    private final JList<ListItem> icons = new JList<>(cells);
    private final List<EventHandler> doubleClick = new ArrayList<>();
    private final List<LabelEditEventHandler> afterLabelEdit = new ArrayList<>();
    private ImageList largeImages;
    private ImageList smallImages;
    private int view;
    private int sorting;
    private boolean labelEdit;
    private boolean hideSelection = true;
    private boolean labelWrap = true;
    private Timer editLater;

    public ListView() {
        super(new JScrollPane());
        table.setSelectionModel(selection);
        icons.setSelectionModel(selection);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowGrid(false);
        table.setFillsViewportHeight(true);
        header.setReorderingAllowed(false);
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        DefaultCellEditor cellEditor = new DefaultCellEditor(editor);
        cellEditor.setClickCountToStart(Integer.MAX_VALUE);
        table.setDefaultEditor(Object.class, cellEditor);
        table.setDefaultRenderer(Object.class, new DetailCell());
        icons.setCellRenderer(new IconCell());
        icons.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        icons.setVisibleRowCount(-1);
        icons.setFixedCellWidth(75);
        MouseAdapter mouse = new MouseAdapter() {
            private boolean wasSelected;

            public void mousePressed(MouseEvent e) {
                int i = itemAt(e);
                wasSelected = i >= 0 && selection.isSelectedIndex(i) && e.getComponent().hasFocus();
            }

            public void mouseClicked(MouseEvent e) {
                int i = itemAt(e);
                if (e.getClickCount() == 1) {
                    onClick();
                    // Only the details view starts an in-place edit here, because editLater edits
                    // a table cell. In the large-icon view, a click on the selected item edits
                    // nothing. The native list view edits labels in its icon views too.
                    if (wasSelected && labelEdit && view == 1) editLater(i);
                } else if (e.getClickCount() == 2) {
                    if (editLater != null) editLater.stop();
                    if (i >= 0) fire(doubleClick, ListView.this, new Event());
                }
            }
        };
        table.addMouseListener(mouse);
        icons.addMouseListener(mouse);
        FocusAdapter focus = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                e.getComponent().repaint();
            }

            public void focusLost(FocusEvent e) {
                e.getComponent().repaint();
            }
        };
        table.addFocusListener(focus);
        icons.addFocusListener(focus);
        showView();
    }

    private int itemAt(MouseEvent e) {
        if (e.getComponent() == table) return table.rowAtPoint(e.getPoint());
        int i = icons.locationToIndex(e.getPoint());
        return i >= 0 && icons.getCellBounds(i, i).contains(e.getPoint()) ? i : -1;
    }

    /** A click on the selected item edits its label unless a second click makes it a double click. */
    private void editLater(int row) {
        Object interval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        editLater = new Timer(interval instanceof Integer ? (Integer) interval : 500, e -> {
            if (row < items.size()) table.editCellAt(row, 0);
        });
        editLater.setRepeats(false);
        editLater.start();
    }

    /**
     * Sets the view: 1 details (a row per item, a column per column header), the others large icons.
     */
    public void setView(int view) {
        this.view = view;
        showView();
    }

    private void showView() {
        JScrollPane pane = (JScrollPane) getComponent();
        // Any view but 1, small-icon and list included, is shown here as the large-icon JList. The
        // native list view has its own layout for each of its four views.
        pane.setViewportView(view == 1 ? table : icons);
        pane.getViewport().setBackground(table.getBackground());
        pane.setColumnHeaderView(view == 1 ? table.getTableHeader() : null);
    }

    public void setColumns(ColumnHeader[] columns) {
        for (ColumnHeader c : this.columns) c.owner = null;
        this.columns = columns.clone();
        for (ColumnHeader c : columns) c.owner = this;
        columnsChanged();
    }

    void columnsChanged() {
        rows.fireTableStructureChanged();
        for (int i = 0; i < columns.length; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].width);
            table.getColumnModel().getColumn(i).setWidth(columns[i].width);
        }
        itemsChanged();
    }

    /**
     * Sets the header of the details view: 0 none, 1 and 2 shown.
     */
    public void setHeaderStyle(int style) {
        table.setTableHeader(style == 0 ? null : header);
        showView();
    }

    public void setAllowColumnReorder(boolean allow) {
        header.setReorderingAllowed(allow);
    }

    /**
     * Sets how large icons are laid out: 1 in columns from the left, the others in rows from the top.
     */
    public void setAlignment(int alignment) {
        icons.setLayoutOrientation(alignment == 1 ? JList.VERTICAL_WRAP : JList.HORIZONTAL_WRAP);
    }

    /**
     * Whether the large icons are arranged anew to fill the view when it is resized.
     */
    public void setAutoArrange(boolean autoArrange) {
        // Turning arrangement off here only gives the JList a preferred height of eight rows, with
        // the items still in model order. The native list view leaves icons at the positions they
        // were put in.
        icons.setVisibleRowCount(autoArrange ? -1 : 8);
    }

    /**
     * Whether the selection is shown only while the list view has the focus.
     */
    public void setHideSelection(boolean hideSelection) {
        this.hideSelection = hideSelection;
        getComponent().repaint();
    }

    /**
     * Whether the labels may be edited in place: a click on the selected item or F2 starts, Enter ends,
     * Escape drops the edit. An ended edit raises the after-label-edit event.
     */
    public void setLabelEdit(boolean labelEdit) {
        this.labelEdit = labelEdit;
    }

    /**
     * Whether long labels of large icons run over several lines.
     */
    public void setLabelWrap(boolean labelWrap) {
        this.labelWrap = labelWrap;
        icons.repaint();
    }

    public void setMultiSelect(boolean multiSelect) {
        selection.setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
            : ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Sets the images of the large-icon view.
     */
    public void setLargeImageList(ImageList images) {
        largeImages = images;
        icons.repaint();
    }

    /**
     * Sets the images shown before the labels in the details view.
     */
    public void setSmallImageList(ImageList images) {
        smallImages = images;
        table.repaint();
    }

    /**
     * Sets the order of the items by their labels: 0 as added, 1 ascending, 2 descending.
     */
    public void setSorting(int sorting) {
        this.sorting = sorting;
        itemsChanged();
    }

    public void addItem(ListItem item) {
        if (item.owner != null) item.owner.removeItem(item.owner.items.indexOf(item));
        item.owner = this;
        items.add(item);
        itemsChanged();
    }

    /**
     * Adds an item with that label and image index.
     */
    public void addItem(String text, int imageIndex) {
        ListItem item = new ListItem(text);
        item.setImageIndex(imageIndex);
        addItem(item);
    }

    public ListItem getItem(int index) {
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public ListItem[] getSelectedItems() {
        List<ListItem> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (selection.isSelectedIndex(i)) selected.add(items.get(i));
        }
        return selected.toArray(new ListItem[0]);
    }

    public void removeItem(int index) {
        selection.removeIndexInterval(index, index);
        items.remove(index).owner = null;
        itemsChanged();
    }

    public void removeAllItems() {
        for (ListItem item : items) item.owner = null;
        selection.clearSelection();
        items.clear();
        itemsChanged();
    }

    public void addOnDoubleClick(EventHandler handler) {
        doubleClick.add(handler);
    }

    public void addOnAfterLabelEdit(LabelEditEventHandler handler) {
        afterLabelEdit.add(handler);
    }

    /** The items, or one of them, changed: sorts them and shows them again, keeping the selection. */
    void itemsChanged() {
        ListItem[] selected = getSelectedItems();
        if (sorting != 0) {
            Comparator<ListItem> order = Comparator.comparing(ListItem::getText, String.CASE_INSENSITIVE_ORDER);
            items.sort(sorting == 2 ? order.reversed() : order);
        }
        rows.fireTableDataChanged();
        cells.changed();
        selection.setValueIsAdjusting(true);
        selection.clearSelection();
        for (ListItem item : selected) {
            int i = items.indexOf(item);
            if (i >= 0) selection.addSelectionInterval(i, i);
        }
        selection.setValueIsAdjusting(false);
    }

    /** The list view takes the focus in the view shown. */
    JComponent focusTarget() {
        return view == 1 ? table : icons;
    }

    void applyFont(Font font) {
        super.applyFont(font);
        setFontDeep(table, font);
        setFontDeep(header, font);
        setFontDeep(icons, font);
        editor.setFont(font);
    }

    private static ImageIcon image(ImageList images, int index) {
        return images != null && index >= 0 && index < images.getImageCount() ? new ImageIcon(images.image(index)) : null;
    }

    private boolean showSelected(boolean selected, Component view) {
        return selected && (!hideSelection || view.hasFocus());
    }

    private final class Rows extends AbstractTableModel {
        public int getRowCount() {
            return items.size();
        }

        public int getColumnCount() {
            return Math.max(1, columns.length);
        }

        public String getColumnName(int column) {
            return column < columns.length ? columns[column].text : "";
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? items.get(row).getText() : items.get(row).getSubItem(column - 1);
        }

        public boolean isCellEditable(int row, int column) {
            return labelEdit && column == 0;
        }

        public void setValueAt(Object value, int row, int column) {
            LabelEditEvent e = new LabelEditEvent(row, String.valueOf(value));
            fire(afterLabelEdit, ListView.this, e);
            if (!e.cancel) items.get(row).setText(e.label);
        }
    }

    private final class Cells extends AbstractListModel<ListItem> {
        public int getSize() {
            return items.size();
        }

        public ListItem getElementAt(int index) {
            return items.get(index);
        }

        void changed() {
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }

    private final class DetailCell extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus,
                                                       int row, int column) {
            super.getTableCellRendererComponent(t, value, showSelected(selected, t), focus && t.hasFocus(), row, column);
            setIcon(t.convertColumnIndexToModel(column) == 0 ? image(smallImages, items.get(row).getImageIndex()) : null);
            return this;
        }
    }

    private final class IconCell extends DefaultListCellRenderer {
        IconCell() {
            setHorizontalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
        }

        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                                                      boolean focus) {
            ListItem item = (ListItem) value;
            String text = labelWrap ? "<html><div style='text-align:center;width:" + (list.getFixedCellWidth() - 10)
                + "px'>" + item.getText().replace("&", "&amp;").replace("<", "&lt;") + "</div></html>" : item.getText();
            super.getListCellRendererComponent(list, text, index, showSelected(selected, list), focus && list.hasFocus());
            setIcon(image(largeImages, item.getImageIndex()));
            return this;
        }
    }
}

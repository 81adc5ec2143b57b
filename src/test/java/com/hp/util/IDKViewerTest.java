/*
 * Builds an IDKViewer without a display and drives it only through its entity combo box. find
 * walks the Swing component tree for the first component of a type, and table() reads the model of
 * the JTable in the viewer's tableView. The tests compare that model's columns and cells with the
 * rows and attributes AppObjectModel reads from repository.xml. They also check that the bCust and
 * bPreview buttons are always enabled together, stay disabled until an entity is chosen, and that
 * repeating a selection keeps the loaded model.
 */
package com.hp.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.ui.AppUIManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The viewer built without a display; entities are chosen in its combo box, which calls the viewer's handler.
 */
class IDKViewerTest {
    /**
     * Entity IDs looked up in the repository.xml object model.
     */
    private static final long CALL = 563019801L;
    private static final long WORKGROUP = 555679840L;

    /**
     * JUnit makes a new instance per test, so every test starts with an unselected viewer.
     */
    private final IDKViewer viewer = new IDKViewer();
    private final JComboBox<?> comboBox = find(viewer.getComponent(), JComboBox.class);

    @BeforeAll
    static void signIn() {
        // BeforeAll runs before any test instance exists, so this call comes before the field
        // initializers build the viewer.
        AppUIManager.init(true);
    }

    /**
     * Searches depth-first, the component itself before its children, and returns null when no
     * component matches; a component that is not a Container has no children.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TableModel table() {
        // The model is read anew on each call, so a model replaced after a selection is seen; the
        // casts expect a scroll pane whose view is a JTable.
        return ((JTable) ((JScrollPane) viewer.tableView.getComponent()).getViewport().getView()).getModel();
    }

    private static AppEntityInfo entity(long id) {
        return AppObjectModel.getEntityInfo(new AppOID(id));
    }

    private boolean buttonsEnabled() {
        // Fails if the two buttons disagree, then returns their shared state.
        assertEquals(viewer.bCust.getComponent().isEnabled(), viewer.bPreview.getComponent().isEnabled());
        return viewer.bCust.getComponent().isEnabled();
    }

    private List<String> column(int c) {
        List<String> cells = new ArrayList<String>();
        for (int r = 0; r < table().getRowCount(); r++) {
            // The cast holds only for columns whose cells are strings.
            cells.add((String) table().getValueAt(r, c));
        }
        return cells;
    }

    @Test
    void opensWithEveryEntitySortedAndTheButtonsDisabled() {
        assertEquals("Entity *", find(viewer.getComponent(), JLabel.class).getText());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            names.add(comboBox.getItemAt(i).toString());
        }
        List<String> sorted = new ArrayList<String>();
        for (AppEntityInfo e : AppObjectModel.getAllEntities()) {
            sorted.add(e.getText());
        }
        // The expected order is the entity texts sorted case-insensitively; combo items are
        // compared through toString.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, names);
        assertNull(comboBox.getSelectedItem());
        assertEquals(0, table().getColumnCount());
        assertFalse(buttonsEnabled());
    }

    @Test
    void choosingAnEntityLoadsItsRowsWithTheFieldSelectorsAttributes() {
        // Selecting an item fires the combo box's item listener, which loads the table.
        comboBox.setSelectedItem(entity(CALL));
        // Inherited attributes first; the hidden "Internal flag" and the inverse relation "History" are left out.
        List<String> headers = new ArrayList<String>();
        for (int c = 0; c < table().getColumnCount(); c++) {
            headers.add(table().getColumnName(c));
        }
        assertEquals(List.of("ID", "Search code", "Description", "Deadline", "Age in days", "Caller",
                "Configuration item", "Workgroup", "Form layout", "Closed"), headers);
        Map<AppOID, Map<Long, Object>> rows = entity(CALL).getRows();
        // More than one row is required, so the row order is actually tested.
        assertTrue(rows.size() > 1);
        // One table row per repository row, in the order getRows returns them.
        assertEquals(rows.size(), table().getRowCount());
        AppAttributeInfo caller = AppObjectModel.getAttributeInfo(new AppOID(563019802L));
        int r = 0;
        for (Map<Long, Object> row : rows.values()) {
            // Column 0, headed ID, holds attribute 749535233 rendered with String.valueOf.
            assertEquals(String.valueOf(row.get(749535233L)), table().getValueAt(r, 0));
            // A relation shows the search code of the row it refers to.
            assertEquals(caller.valueToString(AppUIManager.getSession(), row.get(563019802L)), table().getValueAt(r, 5));
            // The Caller cell must not be the raw OID digits.
            assertFalse(table().getValueAt(r, 5).toString().matches("\\d+"));
            // A row without attribute 556335107 shows an empty cell in Description, not "null";
            // r++ sits in this last check, so it must stay last in the loop.
            assertEquals(row.containsKey(556335107L) ? row.get(556335107L) : "", table().getValueAt(r++, 2));
        }
        assertFalse(table().isCellEditable(0, 0));
        assertTrue(buttonsEnabled());
    }

    @Test
    void anEntityWithADefaultShowAttributeShowsThatAttributeOnly() {
        comboBox.setSelectedItem(entity(CALL));
        // Switching from CALL checks that the old columns are replaced rather than kept.
        comboBox.setSelectedItem(entity(WORKGROUP));
        assertEquals(1, table().getColumnCount());
        assertEquals("Name", table().getColumnName(0));
        List<String> names = new ArrayList<String>();
        for (Map<Long, Object> row : entity(WORKGROUP).getRows().values()) {
            // Attribute 694878211 supplies the Name column.
            names.add((String) row.get(694878211L));
        }
        assertEquals(names, column(0));
        assertTrue(buttonsEnabled());
    }

    @Test
    void choosingTheEntityAlreadyShownDoesNotReloadIt() {
        comboBox.setSelectedItem(entity(WORKGROUP));
        TableModel loaded = table();
        // The combo box reports the same selection once more.
        for (ItemListener l : comboBox.getItemListeners()) {
            // The event has the same shape as a real selection of WORKGROUP.
            l.itemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, entity(WORKGROUP),
                    ItemEvent.SELECTED));
        }
        // The identical model object shows that the handler did not rebuild the table.
        assertSame(loaded, table());
        assertEquals(entity(WORKGROUP).getRows().size(), table().getRowCount());
    }
}

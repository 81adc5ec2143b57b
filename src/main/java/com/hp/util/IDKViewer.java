/*
 * Shows a dialog where the user picks an entity from a sorted combo box of every model entity and
 * then sees it in a read-only table view. Picking an entity other than the one shown rebuilds the
 * table's view info and loads it. The customize and preview buttons stay disabled until such a
 * load succeeds, and main starts the dialog on its own after initialising the UI manager.
 */
package com.hp.util;

import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.ui.AppButton;
import com.hp.ifc.ui.AppDialog;
import com.hp.ifc.ui.AppTableView;
import com.hp.ifc.ui.AppUIManager;
import com.hp.ifc.ui.fld.AppComboBoxField;
import com.ms.wfc.app.Application;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Cursor;

public class IDKViewer extends AppDialog {

	/**
	 * $Revision: 4 $
	 */
	public static final String REVISION = "$Revision: 4 $";

	final AppTableView tableView = new AppTableView();
	final AppButton bCust = AppUIManager
			.createAppButton(1000068L);
	final AppButton bPreview = AppUIManager
			.createAppButton(4787208196L);

	public IDKViewer() {
		try {
			setText("Viewer");
			setBorderStyle(4);
			AppComboBoxField cb = new AppComboBoxField();
			cb.setText(AppUIManager
					.getLabelText(1000030L));
			cb.setDock(1);
			cb.getComboBox().setSorted(true);
			cb.getComboBox().setItems(AppObjectModel.getAllEntities());
			cb.getComboBox().addOnSelectedIndexChanged(
					new EventHandler(this, "comboBoxChanged"));
			cb.setRequired(true);
			add(cb);
			bCust.addOnClick(new EventHandler(this, "customize"));
			bCust.setDock(1);
			// Enabled only after the first successful table load in comboBoxChanged.
			bCust.setEnabled(false);
			add(bCust);
			bPreview.addOnClick(new EventHandler(this, "printPreview"));
			bPreview.setDock(1);
			bPreview.setEnabled(false);
			add(bPreview);
			tableView.setLocation(10, 30);
			tableView.setDock(5);
			tableView.setReadOnly(true);
			tableView.setDoubleClick(false);
			add(tableView);
		} catch (Throwable t) {
			AppUIManager.showErrorBox(t);
		}
	}

	private void customize(Object sender, Event e) {
		tableView.customize();
	}

	/**
	 * Holds the last entity picked in the combo box; it is updated even when the pick matches the
	 * entity already shown.
	 */
	com.hp.ifc.rep.AppEntityInfo currentEntity = null;

	/**
	 * Reloads only when the selection is an entity that differs from the one the table shows, so
	 * picking the same entity again leaves the table untouched.
	 */
	private void comboBoxChanged(Object sender, Event e) {
		try {
			com.hp.ifc.rep.AppEntityInfo shownEntity = tableView
					.getEntityInfo();
			Object obj = ((com.ms.wfc.ui.ComboBox) sender).getSelectedItem();
			if (obj instanceof com.hp.ifc.rep.AppEntityInfo) {
				currentEntity = (com.hp.ifc.rep.AppEntityInfo) obj;
				if (currentEntity != null
						&& !currentEntity.equals(shownEntity)) {
					Cursor.WAIT.setCurrent();
					// The buttons stay disabled until the new view has loaded. An exception leaves
					// them disabled, is shown, and the cursor is still reset in the finally block.
					bCust.setEnabled(false);
					bPreview.setEnabled(false);
					// Clears the old view before the new view info is built, so a failure while
					// building it does not leave the old entity's view in place.
					tableView.setViewInfo(null);
					com.hp.ifc.rep.views.AppTableViewInfo viewInfo = new com.hp.ifc.rep.views.AppTableViewInfo(
							currentEntity.getID(),
							new com.hp.ifc.types.AppOID(1L) /* tableID */,
							AppUIManager.getSession().getRoleInfo());
					// When the entity names a default show attribute, the view is limited to that
					// single field; otherwise the fields are left to AppTableViewInfo.
					if (currentEntity.getDefaultShowAttributeID() != null) {
						viewInfo
								.setFields(new com.hp.ifc.rep.views.AppFieldInfo[] { new com.hp.ifc.rep.views.AppFieldInfo(
										new com.hp.ifc.types.AppOID[] { currentEntity.getDefaultShowAttributeID() }) });
					}
					tableView.setViewInfo(viewInfo);
					tableView.load();
					bCust.setEnabled(true);
					bPreview.setEnabled(true);
				}
			}
		} catch (Throwable t) {
			AppUIManager.showErrorBox(t);
		} finally {
			Cursor.DEFAULT.setCurrent();
		}
	}

	/**
	 * Entry point for running the viewer on its own; UI manager initialisation must come before
	 * the dialog is built.
	 */
	static public void main(String args[]) {
		AppUIManager.init(true); // needed for this to run stand-alone
		IDKViewer f = new IDKViewer();
		Application.run(f);
		f.bringToFront();
	}

	private void printPreview(Object sender, Event e) {
		tableView.preview();
	}
}

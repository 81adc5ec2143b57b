/*
 * Shows the entries of a resources file in a two-column list and lets the user open, add, rename,
 * view and save them. Each row holds an entry name and the string form of its value. The fields
 * resMgr, m_sFileName, m_bIsDirty and m_bIsReadonly are shared by all handlers. Opening another
 * file, the Close button and closing the window all go through canCloseCurrent, which may save
 * through doSave or doSaveAs before the document is dropped. Double-clicking a row opens a viewer
 * chosen by the type of the entry's value.
 */
package com.hp.idk.resedit;

import com.ms.wfc.app.Application;
import com.ms.wfc.core.CancelEvent;
import com.ms.wfc.core.CancelEventHandler;
import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.io.File;
import com.ms.wfc.ui.AnchorStyles;
import com.ms.wfc.ui.AxHost;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.ColumnHeader;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.LabelEditEvent;
import com.ms.wfc.ui.LabelEditEventHandler;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.SaveFileDialog;

/**
 * Resource Editor.
 */
public class ResEdit extends Form {
  /**
   * An empty string marks an untitled document: canCloseCurrent shows it as "Untitled", and doSave
   * falls back to save-as when it is empty.
   */
  private String m_sFileName = new String("");
  /**
   * Set by addResource and by label edits, and cleared by open, doSave and doSaveAs;
   * canCloseCurrent only prompts while it is true.
   */
  private boolean m_bIsDirty = false;
  /**
   * Taken from the file's canWrite before open runs, so open can tag the title and disable the
   * add, rename and delete buttons.
   */
  private boolean m_bIsReadonly = false;

  /**
   * Holds the entries in memory; open replaces it completely, which is why the list is rebuilt
   * from it each time.
   */
  public ResourceManager resMgr = new ResourceManager();

  Container components = new Container();
  Button bAdd = new Button();
  Button bDelete = new Button();
  Button bRename = new Button();
  Button bClose = new Button();
  Button bOpen = new Button();
  ListView resourceList = new ListView();
  ColumnHeader columnHeader1 = new ColumnHeader();
  ColumnHeader columnHeader2 = new ColumnHeader();

  public static final String REVISION = "$Revision: 6 $";

  /**
   * Called when the user click on the file open button.
   * @param sender Object This control
   * @param e Event Event data for this event
   * @see OpenFileDialog
   */
    private void bOpen_click(Object sender, Event e) {
    // Unsaved changes are offered for saving first; Cancel keeps the current document.
    if (!canCloseCurrent(sender, e)) return;
    OpenFileDialog dlg= new OpenFileDialog();
    dlg.setCheckFileExists(true);
    dlg.setDefaultExt("*.resources");
    dlg.setFilter("Resources|*.resources|All Files|*.*");
    dlg.setFilterIndex(0);

    // Only an OK result changes the document; the previous name is kept so it can be put back if
    // reading fails.
    if (dlg.showDialog() == DialogResult.OK) {
        String sOldFileName = m_sFileName;
        m_sFileName = dlg.getFileName();

        if (m_sFileName != null) {
            // Read-only status must be known before open, which uses it for the title and the
            // buttons.
            File newFile = File.openRead(m_sFileName);
            m_bIsReadonly = !newFile.canWrite();
            try {
                open(newFile);
            } catch (RuntimeException ex) {
                // A file that is not a resources file leaves the current document under its own name.
                m_sFileName = sOldFileName;
                // The name is restored first, then the exception is rethrown so the failure still
                // reaches the caller.
                throw ex;
            }
        }
    }

dlg.dispose();
    }

    /**
     * Builds a new ResourceManager from the file and adds one row per entry name, with the type
     * column set to the value's toString, or left empty when the value is null. Example: a
     * writable file with entries "icon" and "title" gives two rows and a title without
     * "(Readonly)".
     */
    private void open(File file) {
      if (file != null) {
          resMgr = new ResourceManager(file);
          String [] names = resMgr.getNames();
          resourceList.setVisible(true);
          // Rows from the previous document are removed because resMgr has just been replaced.
          resourceList.removeAllItems();
          for (int i=0; i<names.length; i++) {
              ListItem item = new ListItem(names[i]);
              Object obj = resMgr.getProperty(names[i]);
              if (obj != null) item.setSubItem(0, obj.toString());
              resourceList.addItem(item);
          }

          setText(m_sFileName + (m_bIsReadonly ? " (Readonly)" : ""));
          bAdd.setEnabled(!m_bIsReadonly);
          bRename.setEnabled(!m_bIsReadonly);
          bDelete.setEnabled(!m_bIsReadonly);
          // Freshly loaded content matches the file, so no save prompt appears until something is
          // edited.
          m_bIsDirty = false;

          // the resources have been read, release the file
          if (file.canRead()) file.close();
      }
    }


    /**
     * Returns true when the caller may drop the current document: at once when it is clean, on No,
     * or on Yes once the save completes; Cancel gives false. Example: an untitled dirty document
     * prompts "The text in the Untitled file has changed."
     */
    private boolean canCloseCurrent(Object sender, Event e) {
        boolean result = false;

        if (!m_bIsDirty) return true;

        String strMsg = "The text in the ";

        if (m_sFileName.length() == 0) {
            strMsg += "Untitled ";
        }
        else {
            strMsg = strMsg + m_sFileName + " ";
        }

        strMsg = strMsg + "file has changed. \n\n Do you want to save the changes?";

        // 51: Yes/No/Cancel buttons with a warning icon
        int nResult = MessageBox.show(strMsg, "ResEdit", 51);

        switch (nResult) {
        case DialogResult.YES:
            // doSave may hand over to doSaveAs, whose dialog can be dismissed; that returns false
            // and stops the close.
            result = doSave(sender, e);
            break;
        case DialogResult.CANCEL:
            result = false;
            break;
        case DialogResult.NO:
            result = true;
        }

        return result;
    }

    /**
     * Looks up the value of the first selected row by its name. A Bitmap opens a BitmapEditor
     * showing its size, an ImageListStreamer opens an ImageListEditor, and an AxHost.State is only
     * printed. Other values get no more than the console line.
     */
    private void resourceList_doubleClick(Object sender, Event e) {
        ListItem [] items = resourceList.getSelectedItems();
        if (items.length > 0) {
          System.out.println("Name: " + items[0].getText() + ", Type: " + items[0].getSubItem(0));
          Object obj = resMgr.getProperty(items[0].getText());
          if (obj instanceof Bitmap) {
            BitmapEditor bitmapDlg = new BitmapEditor();
            Bitmap bitmap = (Bitmap)obj;
            // Example: a 16 by 16 bitmap shows "Size: (16, 16)".
            Point size = bitmap.getSize();
            bitmapDlg.info.setText("Size: (" + size.x + ", " + size.y + ")");
            bitmapDlg.pictureBox.setImage(bitmap);
            bitmapDlg.showDialog();
          } else if (obj instanceof ImageListStreamer) {
            ImageListEditor ilDlg = new ImageListEditor();
            ImageListStreamer stream = (ImageListStreamer)obj;
            // The list is cleared before the stream is loaded, so the image count covers only the
            // stream's images.
            ilDlg.imageList.removeAll();
            ilDlg.imageList.setImageStream(stream);
            System.out.println("ImageListSize: " + ilDlg.imageList.getImageSize());
            int imageCount = ilDlg.imageList.getImageCount();
            ilDlg.icons.removeAllItems();
            ilDlg.icons.setLargeImageList(ilDlg.imageList);
            // Adds one icon per image, labelled with its index; three images give "0", "1" and "2"
            // using images 0 to 2.
            for(int i=0; i<imageCount; i++) {
              ilDlg.icons.addItem("" + i, i);
            }
            ilDlg.updateInfo();
            ilDlg.showDialog();
          } else if (obj instanceof AxHost.State) {
            AxHost.State state = (AxHost.State)obj;
            System.out.println("State: " + state);
          }
        }
    }

    public ResEdit() {
        initForm();
    }

    /**
     * The name is set before open runs because open writes it into the title bar.
     */
    public ResEdit(String filename, File file) {
        this();
        m_sFileName = filename;
        m_bIsReadonly = !file.canWrite();
        open(file);
    }


        /**
         * Handlers are bound by method-name strings, so renaming any handler method also means
         * changing its string here.
         */
        private void initForm() {
        this.setText("Resource Editor");
        this.setAutoScaleBaseSize(new Point(5, 13));
        this.setControlBox(false);
        this.setMinimizeBox(false);
        this.setMaximizeBox(false);
               this.setClientSize(new Point(592, 350));
        this.setCancelButton(bClose);
        this.setLocation(new Point(298, 88));
        // 1: centered on the screen
        this.setStartPosition(1);
        this.setAnchor(AnchorStyles.ALL);
        // Sends closing the window through canCloseCurrent, just like the Close button.
        this.addOnClosing(new CancelEventHandler(this, "ResEdit_closing"));

        this.columnHeader1.setText("Resource Name");
        this.columnHeader1.setWidth(227);
        this.columnHeader2.setText("Type");
        this.columnHeader2.setWidth(247);

        this.resourceList.setColumns(new ColumnHeader[] {
            this.columnHeader1,
            this.columnHeader2});

        resourceList.setAllowColumnReorder(true);
        resourceList.setHideSelection(false);
        // Renaming works by editing a row's label in place; resourceList_afterLabelEdit handles
        // the change.
        resourceList.setLabelEdit(true);
        resourceList.setLabelWrap(false);
        // With single selection, the first selected item in the double-click handler is the only
        // one.
        resourceList.setMultiSelect(false);
        // 1: ascending sort order
        resourceList.setSorting(1);
        // 1: details view
        resourceList.setView(1);

        this.resourceList.addOnAfterLabelEdit(new LabelEditEventHandler(this, "resourceList_afterLabelEdit"));
        this.resourceList.setText("listView1");

        this.resourceList.setAnchor(AnchorStyles.ALL);
        this.resourceList.addOnDoubleClick(new EventHandler(this, "resourceList_doubleClick"));
        this.resourceList.setLocation(new Point(4, 4));
        this.resourceList.setSize(new Point(478, 313));
        this.resourceList.setTabIndex(0);

        this.bOpen.setAnchor(AnchorStyles.TOP | AnchorStyles.RIGHT);
        this.bOpen.addOnClick(new EventHandler(this, "bOpen_click"));
        this.bOpen.setLocation(new Point(508, 40));
        this.bOpen.setSize(new Point(80, 24));
        this.bOpen.setTabIndex(4);
        this.bOpen.setText("&Open...");
        this.bOpen.setDialogResult(DialogResult.CANCEL);

        this.bClose.setAnchor(AnchorStyles.TOP | AnchorStyles.RIGHT);
        this.bClose.addOnClick(new EventHandler(this, "bCancel_click"));
        this.bClose.setLocation(new Point(508, 8));
        this.bClose.setSize(new Point(80, 24));
        this.bClose.setTabIndex(5);
        this.bClose.setText("&Close");
        this.bClose.setDialogResult(DialogResult.CANCEL);


        this.bRename.setAnchor(AnchorStyles.LEFT |  AnchorStyles.BOTTOM);
        this.bRename.setLocation(new Point(196, 322));
        this.bRename.setSize(new Point(90, 24));
        this.bRename.setTabIndex(3);
        this.bRename.setText("Rename...");


        this.bDelete.setAnchor(AnchorStyles.LEFT |  AnchorStyles.BOTTOM);
        this.bDelete.setLocation(new Point(100, 322));
        this.bDelete.setSize(new Point(90, 24));
        this.bDelete.setTabIndex(2);
        this.bDelete.setText("Delete");


        this.bAdd.setAnchor(AnchorStyles.LEFT |  AnchorStyles.BOTTOM);
        this.bAdd.addOnClick(new EventHandler(this, "bAdd_click"));
        this.bAdd.setLocation(new Point(4, 322));
        this.bAdd.setSize(new Point(90, 24));
        this.bAdd.setTabIndex(1);
        this.bAdd.setText("&Add...");


        this.setNewControls(new Control[] {
            this.bOpen,
            this.bClose,
            this.bRename,
            this.bDelete,
            this.bAdd,
            this.resourceList});
    }

    /**
     * "Main".
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        Application.run(new ResEdit());
    }

    /**
     * ResEdit_closing This event is fired when the Form is closing
     *
     * @param sender Object This control
     * @param ce CancelEvent Event data for this event
     */
    private void ResEdit_closing(Object sender, CancelEvent ce) {
        // Setting cancel keeps the window open when the user cancels or a save is abandoned.
        if (canCloseCurrent(sender, ce)) Application.exit();
        else ce.cancel = true;
    }

    /**
     * Returns true only when the user confirms a name and the write completes. Dismissing the
     * dialog returns false and leaves the name and the dirty flag unchanged. The dialog starts
     * with the current name, which is empty for an untitled document.
     */
    private boolean doSaveAs (Object sender, Event e) {


			boolean result = false;

            SaveFileDialog dialog = new SaveFileDialog();
                dialog.setFileName(m_sFileName);
            dialog.setDefaultExt("*.resources");
            dialog.setFilter("Resources|*.resources|All Files|*.*");
            dialog.setCheckPathExists(true);
            dialog.setOverwritePrompt(true);


			if (dialog.showDialog () == DialogResult.OK)
			{
				// The chosen name is taken as the current filename only after the resources have been
				// written at that path.
				File file = File.create(dialog.getFileName());
				resMgr.write(file);
				file.close();
				m_sFileName = dialog.getFileName ();
				m_bIsDirty = false;
				result = true;
			}

			dialog.dispose ();

			return result;
    }

    /**
     * Rejects a name that already exists, after badProperty has shown its message. Otherwise it
     * stores the value and adds a row whose type text is read back from the stored entry, then
     * marks the document dirty.
     */
    void addResource(String name, Object prop) {
        if (badProperty(name)) return;


        ListItem item = new ListItem(name);
        resMgr.setProperty(name, prop);
        item.setSubItem(0, resMgr.getProperty(name).toString());
        resourceList.addItem(item);
        m_bIsDirty = true;
    }


    /**
     * bCancel_click This event is fired when the button is clicked
     *
     * @param sender Object This control
     * @param e Event Event data for this event
     */
    public void bCancel_click(Object sender, Event e) {
        if (canCloseCurrent(sender, e)) Application.exit();

    }

    /**
     * Disposes the form and its component list.
     */
    public void dispose() {
        super.dispose();
        // Disposes resources below
        components.dispose();
    }
    /**
     * bAdd_click This event is fired when the button is clicked
     *
     * @param sender Object This control
     * @param e Event Event data for this event
     */
    private void bAdd_click(Object sender, Event e) {
        AddResource dlg = new AddResource(this);
        dlg.showDialog();
    }

    /**
     * Shows the error box as a side effect, so callers just stop when it returns true.
     */
    boolean badProperty(String name) {
        boolean result = resMgr.containsProperty(name);
        if (result)
            // 16: error icon
            MessageBox.show("A resource named '" + name + "' already exists.", "Add Resource", 16);
        return result;
        }

  /**
   * e.item is the row index, read before the label changes, so oldName is the entry's current key.
   */
  private void resourceList_afterLabelEdit(Object sender, LabelEditEvent e) {
    String oldName = resourceList.getItem(e.item).getText();
    if (!e.label.equals(oldName)) {
        // A name already taken is refused and the item keeps its old name.
        if (badProperty(e.label)) {
            e.cancel = true;
            return;
        }
        // The value returned by removeProperty is stored under the new name, which moves the entry
        // without copying it.
        resMgr.setProperty(e.label, resMgr.removeProperty(oldName));
    }
    // This sits outside the name check, so an edit that keeps the same label still marks the
    // document dirty.
    m_bIsDirty = true;
  }

  /**
   * Writes the entries to the file at the current name; an untitled document goes through doSaveAs
   * instead. The result is passed back to canCloseCurrent.
   */
  private boolean doSave(Object sender, Event e) {


    boolean result = false;

    // new doc, just save as
    if (m_sFileName.length() == 0) {
        result = doSaveAs (sender, e);
    } else {
		// Saving writes the resources to the file at the current name, then clears the dirty flag.
		File file = File.create(m_sFileName);
		resMgr.write(file);
		file.close();
		m_bIsDirty = false;
		result = true;
	}

    return result;




  }


}

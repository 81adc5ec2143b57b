/*
 * Lets the user assemble a list of 32x32 icons inside a dialog. Each icon loaded from a file is
 * added both to an ImageList and to a ListView that draws from it, and an item's label and image
 * index are kept equal to its position. add_click and delete_click change the two collections
 * together, then call updateInfo to refresh the size and count label. OK and Cancel close the
 * dialog through their dialog results.
 */
package com.hp.idk.resedit;

import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.ListItem;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.OpenFileDialog;
import com.ms.wfc.ui.Point;

public class ImageListEditor
    extends Form
{
    Container components = new Container();
	/**
	 * Serves the ListView as both its large and small image source; its image size, set in
	 * initForm, is the size every added icon must match.
	 */
	ImageList imageList = new ImageList();
	Button button1 = new Button();
	Button button2 = new Button();
	ListView icons = new ListView();
	Button add = new Button();
	Button delete = new Button();
	Button moveLeft = new Button();
	Button moveRight = new Button();
	GroupBox groupBox1 = new GroupBox();
	Label info = new Label();

    public static final String REVISION      = "$Revision: 3 $";

    /**
	 * Construct the form 
	 */
	public ImageListEditor()
	{
		// Required for Visual J++ Form Designer support
		initForm();

        // Replaces the placeholder "INFO" text at once, so an empty dialog shows the 32x32 size
        // and a count of 0.
        updateInfo();
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: This method will be modified by the Visual J++ Form
	 * Designer. Do not modify the contents of this method with the code
	 * editor.
	 */
	private void initForm()
	{
		this.setText("Image List");
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(3);
		this.setClientSize(new Point(487, 156));
		this.setMaximizeBox(false);
		this.setMinimizeBox(false);
		this.setShowInTaskbar(false);
		this.setStartPosition(1);
		// This is the size add_click compares each loaded icon against.
		this.imageList.setImageSize(new Point(32, 32));
		this.button1.setLocation(new Point(388, 96));
		this.button1.setSize(new Point(92, 24));
		this.button1.setTabIndex(6);
		this.button1.setText("OK");
		this.button1.setDialogResult(DialogResult.OK);
		this.button2.setLocation(new Point(388, 124));
		this.button2.setSize(new Point(92, 24));
		this.button2.setTabIndex(7);
		this.button2.setText("Cancel");
		this.button2.setDialogResult(DialogResult.CANCEL);
		this.icons.setLocation(new Point(8, 8));
		this.icons.setSize(new Point(472, 80));
		this.icons.setTabIndex(0);
		this.icons.setText("listView1");
		this.icons.setAlignment(1);
		this.icons.setAutoArrange(true);
		this.icons.setHeaderStyle(0);
		this.icons.setHideSelection(false);
		this.icons.setLabelWrap(false);
		// The same list is used for large and small images, so an item's image index picks the
		// same icon in either view.
		this.icons.setLargeImageList(this.imageList);
		this.icons.setMultiSelect(false);
		this.icons.setSmallImageList(this.imageList);
		this.icons.addOnClick(new EventHandler(this, "icons_click"));
		this.add.setLocation(new Point(8, 96));
		this.add.setSize(new Point(92, 24));
		this.add.setTabIndex(1);
		this.add.setText("&Add...");
		this.add.addOnClick(new EventHandler(this, "add_click"));
		// Starts disabled; icons_click and delete_click enable it again only while the list holds
		// items.
		this.delete.setEnabled(false);
		this.delete.setLocation(new Point(8, 124));
		this.delete.setSize(new Point(92, 24));
		this.delete.setTabIndex(2);
		this.delete.setText("&Delete");
		this.delete.addOnClick(new EventHandler(this, "delete_click"));
		this.moveLeft.setLocation(new Point(108, 96));
		this.moveLeft.setSize(new Point(48, 24));
		this.moveLeft.setTabIndex(3);
		this.moveLeft.setText("&Left");
		this.moveRight.setLocation(new Point(156, 96));
		this.moveRight.setSize(new Point(48, 24));
		this.moveRight.setTabIndex(4);
		this.moveRight.setText("&Right");
		this.groupBox1.setLocation(new Point(228, 92));
		this.groupBox1.setSize(new Point(152, 56));
		this.groupBox1.setTabIndex(5);
		this.groupBox1.setTabStop(false);
		this.groupBox1.setText("Info");
		this.info.setLocation(new Point(8, 16));
		this.info.setSize(new Point(140, 36));
		this.info.setTabIndex(0);
		this.info.setTabStop(false);
		this.info.setText("INFO");

		this.setNewControls(new Control[]
			{
				groupBox1,
				moveRight,
				moveLeft,
				delete,
				add,
				icons,
				button2,
				button1
			});

		this.groupBox1.setNewControls(new Control[]
			{
				info
			});
	}

	/**
	 * Event handler for the add button
	 */
	private void add_click(Object source, Event e)
	{
	    OpenFileDialog fileDialog = new OpenFileDialog();
	    fileDialog.setFilter("Icon files (*.ico)|*.ico|All files (*.*)|*.*");
	    fileDialog.setCheckFileExists(true);
	    fileDialog.setCheckPathExists(true);
	    fileDialog.setReadOnlyChecked(true);
	    fileDialog.setFileName("*.ico");
	    // Nothing is loaded unless the user confirms the file dialog.
	    if (fileDialog.showDialog() == DialogResult.OK)
	    {
	        try
	        {
    	         String iconFileName;
    	        iconFileName = fileDialog.getFileName();
    	        Icon icon;
    	        // A file that is not a readable icon makes this throw, and the catch below reports
    	        // it instead of adding anything.
    	        icon = new Icon(iconFileName);
    	        // Both dimensions must match exactly: a 16x16 icon is rejected while the image
    	        // size is 32x32.
    	        if (icon.getSize().x == imageList.getImageSize().x && icon.getSize().y == imageList.getImageSize().y)
    	        {
    	            imageList.addImage(icon);
        	        // The count is taken before the item is added, so with three items already
        	        // present the new one gets the label "3" and image index 3.
        	        int listCount = icons.getItemCount();
        	        icons.addItem(""+listCount, listCount);
        	        updateInfo();
    	        }
    	        else
    	        {
        	        MessageBox.show("This icon does not have the correct size. It can not be added to the image list", iconFileName, 16);
    	        }
        	}
	        catch (Exception ex)
	        {
	            // This was not a valid icon
	            MessageBox.show("This file is not a valid icon. It can not be added to the image list", fileDialog.getFileName(), 16);
	        }
	    }
	    // Runs on every path: after a cancel, a rejected size or a failed load.
	    fileDialog.dispose();
	}
	/**
	 * Cleanup any resources
	 */
	public void dispose()
	{
		super.dispose();
		components.dispose();
	}	
	/**
	 *	Event handler for icons
	 */
	private void icons_click(Object source, Event e)
	{
	    // Only checks that items exist, not that one is selected; delete_click does nothing when
	    // no item is selected.
	    delete.setEnabled(icons.getItemCount() > 0);
	}
	/**
	 *	Event handler for the delete button
	 */
	private void delete_click(Object source, Event e)
	{

        // Multi-select is off, so only the first selected item is acted on.
        ListItem selectedItems[] = icons.getSelectedItems();
        if (selectedItems.length > 0)
        {
            // The image index is used as the item's position, which holds only because additions
            // and the renumbering loop below keep the two equal.
            int selectedIndex = selectedItems[0].getImageIndex();
            if (selectedIndex >= 0)
            {
                icons.removeItem(selectedIndex);
                System.out.println("Item Count: " + icons.getItemCount());
                // Removes the image at the same index so the ImageList stays aligned with the
                // ListView items.
                imageList.removeImage(selectedIndex);
            }
            // Reset the numbers in the items
            int listCount = icons.getItemCount();
            // After a removal the later items have moved down one place; relabelling them and
            // resetting their image indices to i makes label, index and position equal again, e.g.
            // items 0,1,2 minus item 1 become 0,1.
            for (int i = 0; i < listCount; i++)
            {
                ListItem item = icons.getItem(i);
                item.setText(i+"");
                item.setImageIndex(i);
            }
        }
	    delete.setEnabled(icons.getItemCount() > 0);
	    updateInfo();
	}
	/**
	 * Update the info panel
	 */
	public void updateInfo()
	{
        // Reads the size and count from the ImageList, not the ListView.
        Point imageSize = imageList.getImageSize();
        int imageCount = imageList.getImageCount();
        info.setText("Icon Size: (" + imageSize.x + ", " + imageSize.y + ")" +
            "\nImage Count: " + imageCount);
	}
}

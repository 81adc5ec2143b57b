package com.hp.idk.resedit;

import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.ListBox;
import com.ms.wfc.ui.Point;

//===========================================================================
// AddResource 
//
//===========================================================================
public class AddResource extends Form
{
    /**
     * Main editor form that receives new resources and checks names; set in the constructor before
     * any handler can run.
     */
    ResEdit        form;

	Container components = new Container();
	ListBox resType = new ListBox();
	Label label1 = new Label();
	Button ok = new Button();
	Button cancel = new Button();
	Label label2 = new Label();
	Edit resName = new Edit();

	public static final String REVISION      = "$Revision: 2 $";

	/**
	 * Builds an image list holding a single blank bitmap of the given size, for example 16 by 16,
	 * and adds its stream to the main form under the typed name.
	 */
	private void createImageList(Point imageSize)
	{
        ImageList imgList = new ImageList(imageSize);
        imgList.setImageSize(imageSize);
        // Adding one image means the streamed list carries a count of 1 rather than being empty.
        imgList.addImage(new Bitmap(imageSize.x, imageSize.y));

        ImageListStreamer stream = imgList.getImageStream();
        System.out.println("ImageSize: " + imgList.getImageSize() +
            ", Count: " + imgList.getImageCount());
        form.addResource(resName.getText(), stream);
	}
	
	/** Construct the form */
	public AddResource(ResEdit mainForm)
	{
	    form = mainForm;

		// Required for Visual J++ Form Designer support
		initForm();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: This method will be modified by the Visual J++ Form
	 * Designer. Do not modify the contents of this method with the code
	 * editor.
	 */
	private void initForm()
	{
		this.resType.setLocation(new Point(8, 20));
		this.resType.setSize(new Point(176, 108));
		this.resType.setTabIndex(1);
		this.resType.setText("listBox1");
		this.resType.setSorted(true);
		this.resType.setUseTabStops(true);
		this.resType.setItems(new Object[]
			{
				"Bitmap",
				"Icon",
				"Image",
				"ImageList (16x16)",
				"ImageList (32x32)",
				"Object",
				"String"
			});
		this.resType.addOnSelectedIndexChanged(new EventHandler(this, "resType_selectedIndexChanged"));
		this.label1.setLocation(new Point(8, 4));
		this.label1.setSize(new Point(152, 16));
		this.label1.setTabIndex(0);
		this.label1.setTabStop(false);
		this.label1.setText("Resource &type:");
		this.ok.setEnabled(false);
		this.ok.setLocation(new Point(204, 8));
		this.ok.setSize(new Point(92, 24));
		this.ok.setTabIndex(4);
		this.ok.setText("OK");
		// The OK dialog result closes the form as accepted once ok_click returns; ok_click clears it when
		// the name is rejected.
		this.ok.setDialogResult(DialogResult.OK);
		this.ok.addOnClick(new EventHandler(this, "ok_click"));
		this.cancel.setLocation(new Point(204, 36));
		this.cancel.setSize(new Point(92, 24));
		this.cancel.setTabIndex(5);
		this.cancel.setText("Cancel");
		this.cancel.setDialogResult(DialogResult.CANCEL);
		setText("Add Resource");
		setAutoScaleBaseSize(new Point(5, 13));
		setBorderStyle(3);
		setCancelButton(cancel);
		setClientSize(new Point(302, 186));
		setMaximizeBox(false);
		setMinimizeBox(false);
		setShowInTaskbar(false);
		setStartPosition(1);
		this.label2.setLocation(new Point(8, 140));
		this.label2.setSize(new Point(100, 16));
		this.label2.setTabIndex(2);
		this.label2.setTabStop(false);
		this.label2.setText("Resource &name:");
		this.resName.setLocation(new Point(8, 156));
		this.resName.setSize(new Point(176, 20));
		this.resName.setTabIndex(3);
		this.resName.setText("");
		this.resName.addOnTextChanged(new EventHandler(this, "resName_textChanged"));

		setNewControls(new Control[]
			{
				resName,
				label2,
				cancel,
				ok,
				label1,
				resType
			});
	}

	/**
	 * Event handler.  
	 */
	private void ok_click(Object source, Event e)
	{
        String resourceName = resName.getText();
        // Stops here when the main form's badProperty check rejects the name, so nothing is added
        // and no resource type is looked at; the form then stays open to correct the name.
        boolean rejected = form.badProperty(resourceName);
        ok.setDialogResult(rejected ? 0 : DialogResult.OK);
        if (rejected)
            return;

	    // The cast holds because every list entry is a String; OK is enabled only with a
	    // selection, so this is not expected to be null.
	    String resourceType = (String)resType.getSelectedItem();
        // Each branch must match an entry in the list exactly, case included; a renamed list entry
        // silently falls through every branch.
        if (resourceType.equals("Bitmap"))
        {
        }
        else if (resourceType.equals("Icon"))
        {
        }
        else if (resourceType.equals("Image"))
        {
        }
        else if (resourceType.equals("ImageList (16x16)"))
        {
            // Only the two ImageList entries produce a resource; the other types currently add
            // nothing when OK is pressed.
            createImageList(new Point(16, 16));
        }
        else if (resourceType.equals("ImageList (32x32)"))
        {
            createImageList(new Point(32, 32));
        }
        else if (resourceType.equals("Object"))
        {
        }
        else if (resourceType.equals("String"))
        {
        }
	}
	/**
	 * Clean up resources
	 */
	public void dispose()
	{
		// The base form is released first, then the designer's component container.
		super.dispose();
		
		components.dispose();
	}	
	/**
	 * Called when the Text field changes.
	 */
	private void resName_textChanged(Object source, Event e)
	{
	    // OK needs both a non-empty name and a chosen type, so this check repeats on every change
	    // to either control.
	    ok.setEnabled((resName.getText().length() > 0) && (resType.getSelectedIndex() >= 0));
	}
	/**
	 * Called when the resource type selection changes.
	 */
	private void resType_selectedIndexChanged(Object source, Event e)
	{
	    // Same rule as the name handler, so the order in which the user fills the two controls
	    // does not matter.
	    ok.setEnabled((resName.getText().length() > 0) && (resType.getSelectedIndex() >= 0));
	}
}

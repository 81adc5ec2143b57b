package com.hp.idk.resedit;

import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DialogResult;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.PictureBox;
import com.ms.wfc.ui.Point;

//===========================================================================
// BitmapEditor - Pop up dialog for editing bitmaps.
//
//===========================================================================
public class BitmapEditor
    extends Form
{
    Container components = new Container();
	Button button1 = new Button();
	Button button2 = new Button();
	PictureBox pictureBox = new PictureBox();
	Button add = new Button();
	Button delete = new Button();
	GroupBox groupBox1 = new GroupBox();
	Label info = new Label();

    public static final String REVISION      = "$Revision: 1 $";

	/** Construct the form */
	public BitmapEditor()
	{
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
		this.setText("Bitmap");
		this.setAutoScaleBaseSize(new Point(5, 13));
		this.setBorderStyle(3);
		this.setClientSize(new Point(487, 280));
		this.setMaximizeBox(false);
		this.setMinimizeBox(false);
		this.setShowInTaskbar(false);
		this.setStartPosition(1);
		this.button1.setLocation(new Point(388, 8));
		this.button1.setSize(new Point(92, 24));
		this.button1.setTabIndex(4);
		this.button1.setText("OK");
		// Their dialog results let OK and Cancel close the dialog with no click handlers of their own.
		this.button1.setDialogResult(DialogResult.OK);
		this.button2.setLocation(new Point(388, 36));
		this.button2.setSize(new Point(92, 24));
		this.button2.setTabIndex(5);
		this.button2.setText("Cancel");
		this.button2.setDialogResult(DialogResult.CANCEL);
		this.pictureBox.setLocation(new Point(8, 12));
		this.pictureBox.setSize(new Point(372, 196));
		this.pictureBox.setTabIndex(0);
		this.pictureBox.setTabStop(false);
		this.pictureBox.setText("pictureBox1");
		this.pictureBox.setBorderStyle(2);
		// Size mode 3 sets how the bitmap is fitted in the box; the border style and this mode are
		// passed as raw numeric values.
		this.pictureBox.setSizeMode(3);
		this.add.setLocation(new Point(288, 212));
		this.add.setSize(new Point(92, 24));
		this.add.setTabIndex(2);
		this.add.setText("&Add...");
		this.delete.setLocation(new Point(288, 244));
		this.delete.setSize(new Point(92, 24));
		this.delete.setTabIndex(3);
		this.delete.setText("&Delete");
		this.groupBox1.setLocation(new Point(8, 208));
		this.groupBox1.setSize(new Point(264, 60));
		this.groupBox1.setTabIndex(1);
		this.groupBox1.setTabStop(false);
		this.groupBox1.setText("Bitmap Info");
		// The enter handler is wired but its body is empty, so entering the group box has no
		// effect.
		this.groupBox1.addOnEnter(new EventHandler(this, "groupBox1_enter"));
		this.info.setLocation(new Point(8, 16));
		this.info.setSize(new Point(248, 40));
		this.info.setTabIndex(0);
		this.info.setTabStop(false);
		this.info.setText("INFO");

		this.setNewControls(new Control[]
			{
				pictureBox,
				groupBox1,
				delete,
				add,
				button2,
				button1
			});

		this.groupBox1.setNewControls(new Control[]
			{
				info
			});
	}

	/**
	 * Clean up resources
	 */
	public void dispose()
	{
		// Releases the base form before the component container, in the same order as the other
		// forms.
		super.dispose();
		
		components.dispose();
	}	
	/**
	 * Called when the info group box is entered.
	 */
	private void groupBox1_enter(Object source, Event e)
	{
	}
}

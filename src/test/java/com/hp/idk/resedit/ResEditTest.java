/*
 * Exercises the resource editor, its add-resource dialog and its image-list editor without a
 * window on screen, so forms print their titles and contents to System.out and System.err, and
 * file prompts read their answers from System.in. Each test builds its input files in a fresh
 * temporary folder: resources() serializes a Hashtable of three entries, and icon() writes an icon
 * file holding one PNG picture. The output() and answering() helpers swap the standard streams
 * around an action and restore them afterwards. The view(), click() and mouseClick() helpers reach
 * the Swing components behind the controls and drive them directly, and save() calls the editor's
 * private doSave by reflection.
 */
package com.hp.idk.resedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ms.wfc.core.Event;
import com.ms.wfc.io.File;
import com.ms.wfc.ui.Bitmap;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.ListView;
import com.ms.wfc.ui.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResEditTest {
    /**
     * JUnit fills this with a new temporary folder for each test, so files written by one test
     * never reach another.
     */
    @TempDir
    Path dir;

    /** A resources file holding a 40x20 bitmap "logo", a 16x16 image list "icons" and a string "Note". */
    private String resources(String name) throws Exception {
        // The image list is stored as its image stream, not as the list itself, which is why its
        // type is listed as ImageListStreamer.
        ImageList images = new ImageList(new Point(16, 16));
        images.addImage(new Bitmap(16, 16));
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("logo", new Bitmap(40, 20));
        table.put("icons", images.getImageStream());
        table.put("Note", "some text");
        Path file = dir.resolve(name);
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
            out.writeObject(table);
        }
        return file.toString();
    }

    /** An icon file whose one picture is a PNG of that size. */
    private String icon(String name, int size) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Little-endian header of 22 bytes; its last two fields are the PNG's length and the
        // offset 22, so the picture starts right after the header, where it is written below.
        ByteBuffer b = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0).putShort((short) 1).putShort((short) 1).put((byte) size).put((byte) size)
            .putShort((short) 0).putShort((short) 1).putShort((short) 32).putInt(png.size()).putInt(22);
        Path file = dir.resolve(name);
        try (OutputStream out = Files.newOutputStream(file)) {
            out.write(b.array());
            png.writeTo(out);
        }
        return file.toString();
    }

    private static ResEdit open(String file) {
        // The editor gets both the file's name, which appears in its title and prompts, and a
        // stream already open on that file.
        return new ResEdit(file, File.openRead(file));
    }

    /** What System.out and System.err receive while the action runs. */
    private static String output(Runnable action) {
        // The old streams are kept so the finally block puts them back even when the action
        // throws; one stream takes both outputs, so their text lands in a single string.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(text, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return text.toString();
    }

    /** What System.out and System.err receive while the action runs, reading those lines from System.in. */
    private static String answering(String lines, Runnable action) {
        InputStream in = System.in;
        // Each read from System.in during the action gets the next of these lines, in the order
        // the prompts ask; the bytes use the platform charset.
        System.setIn(new ByteArrayInputStream(lines.getBytes()));
        try {
            return output(action);
        } finally {
            System.setIn(in);
        }
    }

    private static void add(ResEdit form, String name) {
        AddResource dlg = new AddResource(form);
        ((JList<?>) view(dlg.resType)).setSelectedValue("ImageList (16x16)", false);
        dlg.resName.setText(name);
        click(dlg.ok);
    }

    /** Saves as the editor does when closing is answered with Yes. */
    private static void save(ResEdit form) {
        // doSave is private; it is called as the Yes answer to closing would call it, with the
        // form as sender, and it must report true.
        try {
            Method doSave = ResEdit.class.getDeclaredMethod("doSave", Object.class, Event.class);
            doSave.setAccessible(true);
            assertTrue((Boolean) doSave.invoke(form, form, new Event()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static JComponent view(Control control) {
        // The control's component is a scroll pane whose viewport holds the list or table the
        // tests drive; any other component fails the cast.
        return (JComponent) ((JScrollPane) control.getComponent()).getViewport().getView();
    }

    /**
     * doClick runs the button's action at once on this thread, so its effects can be checked right
     * after.
     */
    private static void click(Control button) {
        ((AbstractButton) button.getComponent()).doClick();
    }

    private static void mouseClick(JComponent c, int clicks) {
        // Only a MOUSE_CLICKED event at (4, 4) with the given click count is sent, with no press
        // or release before it; the tests set the selected row themselves beforehand.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 4, 4, clicks, false, MouseEvent.BUTTON1));
    }

    private static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        // Item texts are joined by single spaces in list order; an empty list gives an empty
        // string.
        for (int i = 0; i < list.getItemCount(); i++) b.append(list.getItem(i).getText()).append(' ');
        return b.toString().trim();
    }

    /** The title, as a form shown without a display prints it. */
    private static String title(ResEdit form) {
        // showDialog prints the title instead of showing a window, and trim drops the line end.
        return output(form::showDialog).trim();
    }

    @Test
    void openListsResourcesByNameWithTheirTypes() throws Exception {
        String file = resources("a.resources");
        ResEdit form = open(file);
        // The expected order is by name ignoring case; a case-sensitive order would put Note
        // first.
        assertEquals("icons logo Note", names(form.resourceList));
        // For a non-string resource the first sub-item is its class name; for a string it is the
        // text itself.
        assertEquals("com.ms.wfc.ui.ImageListStreamer", form.resourceList.getItem(0).getSubItem(0));
        assertEquals("some text", form.resourceList.getItem(2).getSubItem(0));
        assertEquals(file + ":", title(form));
        assertTrue(form.bAdd.getComponent().isEnabled());
    }

    @Test
    void readOnlyFileOpensReadOnly() throws Exception {
        String file = resources("ro.resources");
        // Clearing the write permission is what makes the editor open read-only, and the title and
        // the add, rename and delete buttons follow from it.
        dir.resolve("ro.resources").toFile().setWritable(false);
        ResEdit form = open(file);
        assertEquals(file + " (Readonly):", title(form));
        assertFalse(form.bAdd.getComponent().isEnabled());
        assertFalse(form.bRename.getComponent().isEnabled());
        assertFalse(form.bDelete.getComponent().isEnabled());
    }

    @Test
    void addImageListAddsOneBlankImageOfItsSize() throws Exception {
        ResEdit form = open(resources("a.resources"));
        AddResource dlg = new AddResource(form);
        ((JList<?>) view(dlg.resType)).setSelectedValue("ImageList (32x32)", false);
        dlg.resName.setText("big");
        click(dlg.ok);
        assertEquals("big icons logo Note", names(form.resourceList));
        assertEquals("com.ms.wfc.ui.ImageListStreamer", form.resourceList.getItem(0).getSubItem(0));
        ImageList images = new ImageList();
        // Reading the stored streamer back into a fresh list shows its image size and count.
        images.setImageStream((ImageListStreamer) form.resMgr.getProperty("big"));
        assertEquals("(32, 32)", images.getImageSize().toString());
        assertEquals(1, images.getImageCount());
        // The add left the form changed, so closing prints the change prompt.
        assertTrue(output(() -> click(form.bClose)).contains("has changed"));
    }

    @Test
    void saveWritesTheResources() throws Exception {
        String file = resources("a.resources");
        ResEdit form = open(file);
        add(form, "big");
        // This saves over the opened file, and reopening it reads the added resource back.
        save(form);
        assertEquals("big icons logo Note", names(open(file).resourceList));
        ResEdit untitled = new ResEdit();
        add(untitled, "small");
        // An untitled form asks for a file name, answered here with b.resources in the temporary
        // folder.
        answering(dir.resolve("b.resources") + "\n", () -> save(untitled));
        assertEquals("small", names(open(dir.resolve("b.resources").toString()).resourceList));
    }

    @Test
    void okNeedsTypeAndName() throws Exception {
        AddResource dlg = new AddResource(open(resources("a.resources")));
        JComponent ok = dlg.ok.getComponent();
        dlg.resName.setText("x");
        // A name alone leaves OK disabled until a type is selected, and clearing the name disables
        // it again.
        assertFalse(ok.isEnabled());
        ((JList<?>) view(dlg.resType)).setSelectedIndex(0);
        assertTrue(ok.isEnabled());
        dlg.resName.setText("");
        assertFalse(ok.isEnabled());
    }

    @Test
    void existingNameIsRefused() throws Exception {
        ResEdit form = open(resources("a.resources"));
        String shown = output(() -> add(form, "logo"));
        // The refusal is printed and the list keeps its three entries, with logo still the
        // original bitmap.
        assertTrue(shown.contains("A resource named 'logo' already exists."), shown);
        assertEquals(3, form.resourceList.getItemCount());
        assertTrue(form.resMgr.getProperty("logo") instanceof Bitmap);
    }

    @Test
    void doubleClickOpensTheEditorOfTheResource() throws Exception {
        ResEdit form = open(resources("a.resources"));
        JTable table = (JTable) view(form.resourceList);
        // In the list's name order row 1 is logo and row 0 is icons; a double click opens the
        // matching editor, which prints its contents.
        table.setRowSelectionInterval(1, 1);
        String shown = output(() -> mouseClick(table, 2));
        assertTrue(shown.contains("Bitmap: Size: (40, 20)"), shown);
        table.setRowSelectionInterval(0, 0);
        shown = output(() -> mouseClick(table, 2));
        assertTrue(shown.contains("Image List: Icon Size: (16, 16)\nImage Count: 1"), shown);
    }

    @Test
    void imageListTakesIconsOfItsSizeOnly() throws Exception {
        ImageListEditor dlg = new ImageListEditor();
        // One path is read per Add click, in order: 32, 16, then 32 pixels. The editor here takes
        // 32x32 icons, so only the second is refused and the other two become items 0 and 1.
        String answers = icon("a.ico", 32) + "\n" + icon("b.ico", 16) + "\n" + icon("c.ico", 32) + "\n";
        String shown = answering(answers, () -> {
            for (int i = 0; i < 3; i++) click(dlg.add);
        });
        assertTrue(shown.contains("This icon does not have the correct size."), shown);
        assertEquals("0 1", names(dlg.icons));
        assertEquals(2, dlg.imageList.getImageCount());
    }

    @Test
    void deleteNumbersTheRestAgain() throws Exception {
        ImageListEditor dlg = new ImageListEditor();
        // Three 32x32 images, with items named 0 to 2 whose image index equals their position.
        for (int i = 0; i < 3; i++) {
            dlg.imageList.addImage(new Bitmap(32, 32));
            dlg.icons.addItem("" + i, i);
        }
        ((JList<?>) view(dlg.icons)).setSelectedIndex(1);
        // A single click on the list follows the selection, as a user's would, before Delete is
        // pressed.
        mouseClick(view(dlg.icons), 1);
        click(dlg.delete);
        // After item 1 is deleted, the former item 2 is renamed 1 and points at image 1, matching
        // the two images left in the list.
        assertEquals("0 1", names(dlg.icons));
        assertEquals(1, dlg.icons.getItem(1).getImageIndex());
        assertEquals(2, dlg.imageList.getImageCount());
    }

    @Test
    void renamedFileAsksBeforeClosing() throws Exception {
        String file = resources("a.resources");
        Files.writeString(dir.resolve("notes.txt"), "notes");
        ResEdit form = open(file);
        // Open reads the text file's path from System.in, and the form must not count as changed
        // afterwards.
        answering(dir.resolve("notes.txt") + "\n", () -> click(form.bOpen));
        assertFalse(output(form::close).contains("has changed"));
        JTable table = (JTable) view(form.resourceList);
        // Row 2 is Note; renaming it moves the entry in the sorted list, keeps its value and drops
        // the old name.
        assertTrue(table.editCellAt(2, 0));
        ((JTextField) table.getEditorComponent()).setText("A note");
        table.getCellEditor().stopCellEditing();
        assertEquals("A note icons logo", names(form.resourceList));
        assertEquals("some text", form.resMgr.getProperty("A note"));
        assertNull(form.resMgr.getProperty("Note"));
        // Row 0 is now A note; renaming it to logo clashes with an existing name and is refused,
        // leaving the list as it was.
        assertTrue(table.editCellAt(0, 0));
        ((JTextField) table.getEditorComponent()).setText("logo");
        assertTrue(output(() -> table.getCellEditor().stopCellEditing()).contains("'logo' already exists"));
        assertEquals("A note icons logo", names(form.resourceList));
        // After the rename, Open, Close and close each print this prompt naming the current file,
        // and the list keeps the renamed entries.
        String prompt = "The text in the " + file + " file has changed.";
        String other = resources("b.resources");
        assertTrue(answering(other + "\n", () -> click(form.bOpen)).contains(prompt));
        assertEquals("A note icons logo", names(form.resourceList));
        assertTrue(output(() -> click(form.bClose)).contains(prompt));
        assertTrue(output(form::close).contains(prompt));
    }
}

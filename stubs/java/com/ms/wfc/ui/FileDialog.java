/* Replacement for the windowing toolkit's file dialog, on JFileChooser. */
package com.ms.wfc.ui;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public abstract class FileDialog extends CommonDialog {
    private final boolean save;
    private String fileName = "";
    private String[] filter = new String[0];
    private int filterIndex = 1;
    private String defaultExt = "";
    private boolean checkFileExists;
    private boolean checkPathExists = true;
    /** Whether choosing an existing file to save to asks first. */
    boolean overwritePrompt;
    private JFileChooser chooser;

    FileDialog(boolean save) {
        this.save = save;
        checkFileExists = !save;
        overwritePrompt = save;
    }

    /**
     * The path of the file chosen.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the file chosen at first; a name with wildcards chooses none.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sets the filters as "Name|*.ext|Name|*.ext", several patterns of a filter separated by ";".
     */
    public void setFilter(String filter) {
        this.filter = filter.split("\\|");
    }

    /**
     * Sets the filter chosen at first, counting from 1.
     */
    public void setFilterIndex(int index) {
        filterIndex = index;
    }

    /**
     * Sets the extension added to a chosen name that has none.
     */
    public void setDefaultExt(String ext) {
        defaultExt = ext.substring(ext.lastIndexOf('.') + 1).replace("*", "");
    }

    public void setCheckFileExists(boolean check) {
        checkFileExists = check;
    }

    public void setCheckPathExists(boolean check) {
        checkPathExists = check;
    }

    /**
     * Shows the dialog. With no display the dialog's title and filter go to System.err and the file name is
     * read as a line from System.in; no line cancels.
     */
    public int showDialog() {
        String chosen = GraphicsEnvironment.isHeadless() ? askConsole() : askChooser();
        if (chosen == null) return DialogResult.CANCEL;
        fileName = chosen;
        return DialogResult.OK;
    }

    public void dispose() {
        chooser = null;
    }

    /** The part shown beside the file list, or null. */
    JComponent accessory() {
        return null;
    }

    private String title() {
        return save ? "Save As" : "Open";
    }

    private String askChooser() {
        if (chooser == null) {
            chooser = new JFileChooser(new File(".").getAbsoluteFile()) {
                public void approveSelection() {
                    setSelectedFile(withExtension(getSelectedFile()));
                    if (accepts(getSelectedFile())) super.approveSelection();
                }
            };
        }
        chooser.setDialogTitle(title());
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(filter.length < 2);
        for (int i = 0; i + 1 < filter.length; i += 2) chooser.addChoosableFileFilter(new Filter(filter[i], filter[i + 1]));
        FileFilter[] filters = chooser.getChoosableFileFilters();
        chooser.setFileFilter(filters[Math.max(1, Math.min(filterIndex, filters.length)) - 1]);
        if (!fileName.isEmpty() && fileName.indexOf('*') < 0 && fileName.indexOf('?') < 0)
            chooser.setSelectedFile(new File(fileName).getAbsoluteFile());
        chooser.setAccessory(accessory());
        int answer = save ? chooser.showSaveDialog(Control.activeWindow()) : chooser.showOpenDialog(Control.activeWindow());
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().getPath() : null;
    }

    private String askConsole() {
        System.err.println(title() + ": " + String.join("|", filter));
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            for (int c = System.in.read(); c >= 0 && c != '\n'; c = System.in.read()) line.write(c);
        } catch (IOException e) {
            return null;
        }
        String name = line.toString().trim();
        if (name.isEmpty()) return null;
        File file = withExtension(new File(name));
        return accepts(file) ? file.getPath() : null;
    }

    private File withExtension(File file) {
        return defaultExt.isEmpty() || file.getName().indexOf('.') >= 0 ? file : new File(file.getPath() + "." + defaultExt);
    }

    /** Whether the file may be taken, telling the user why not or asking to overwrite it. */
    private boolean accepts(File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        String problem = checkFileExists && !file.exists() ? "File not found."
            : checkPathExists && (folder == null || !folder.isDirectory()) ? "Path does not exist." : null;
        if (problem != null) {
            MessageBox.show(file.getPath() + "\n" + problem, title(), 48);
            return false;
        }
        return !overwritePrompt || !file.exists() || MessageBox.show(file.getPath()
            + " already exists.\nDo you want to replace it?", title(), 48 | 4) == DialogResult.YES;
    }

    private static final class Filter extends FileFilter {
        private final String name;
        private final Pattern names;

        Filter(String name, String patterns) {
            this.name = name;
            StringBuilder regex = new StringBuilder();
            for (String glob : patterns.split(";")) {
                if (regex.length() > 0) regex.append('|');
                if (glob.trim().equals("*.*")) regex.append(".*");
                else for (char ch : glob.trim().toCharArray())
                    regex.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
            }
            this.names = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
        }

        public boolean accept(File file) {
            return file.isDirectory() || names.matcher(file.getName()).matches();
        }

        public String getDescription() {
            return name;
        }
    }
}

package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending with one extension (compared
 * without regard to case).
 */
public class FileTypeFilter extends FileFilter {

    private final String extension;
    private final String description;

    /**
     * @param extension the file extension, begins with a dot (.)
     * @param description text shown in the chooser's filter list
     */
    public FileTypeFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        // Folders are always accepted so the user can still browse into them.
        if (file.isDirectory()) {
            return true;
        }
        // Both sides are lower-cased, so ".XLE" accepts "a.xle". The dot in the extension keeps
        // "axle" from matching ".xle".
        return file.getName().toLowerCase().endsWith(extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        // For example "Ladder" with ".xle" gives "Ladder (*.xle)".
        return description + String.format(" (*%s)", extension);
    }
}

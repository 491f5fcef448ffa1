/*
 * Contract shared by the project and resource save-as helpers: validate a name, copy, open the
 * copy, and supply a chooser and the source folder.
 */
package net.pelmevia.wps.wpsprojectapi;

import javax.swing.JFileChooser;

import org.openide.filesystems.FileObject;

public interface SaveAsProvider {
    
    void saveAs (String name, FileObject target);
    
    boolean isValid(String name, String path);

    String getLastMessage();

    void open(FileObject target);

    JFileChooser getFileChooser(String currentPath);

    FileObject getFileObject();

}

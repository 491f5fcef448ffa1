/*
 * Describes one recorded data set: its record number, its data files and a properties file holding
 * its display name. The properties are read once, when the object is built, and kept in memory.
 * Renaming changes the in-memory copy and then rewrites the whole properties file.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class DataFileInfo {

    private final int recordNumber;
    private final Properties properties;
    private final FileObject propertiesFile;
    private final List<FileObject> files;

    public DataFileInfo(int recordNumber, FileObject propertiesFile, List<FileObject> files) {
        this.recordNumber = recordNumber;
        this.propertiesFile = propertiesFile;
        this.files = files;
        properties = new Properties();
        try (InputStream inputStream = propertiesFile.getInputStream()) {
            properties.load(inputStream);
        } catch (IOException ex) {
            // A failed read is reported and leaves the properties empty, so getDataName falls back
            // to its default.
            Exceptions.printStackTrace(ex);
        }
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    public String getDataName() {
        // With no stored name, record 3 is shown as "Data 3".
        return properties.getProperty("name", "Data " + recordNumber);
    }

    public void setDataName(String name) {
        // store writes every property held in memory, so other entries loaded at construction
        // survive a rename.
        try (OutputStream outputStream = propertiesFile.getOutputStream()) {
            properties.setProperty("name", name);
            properties.store(outputStream, "");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public List<FileObject> getFiles() {
        return files;
    }

    public FileObject getPropertiesFile() {
        return propertiesFile;
    }

}

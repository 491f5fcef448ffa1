/*
 * Holds one recorded data set: a properties file plus its list of data files, identified by a
 * record number. The properties are read into memory once, when the object is built. Reads are
 * served from that copy, and each setter changes the copy and then rewrites the whole file from
 * it.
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
    /**
     * True only when the constructor read the properties file without an IOException; setProperty
     * checks it before writing.
     */
    private boolean loaded;

    public DataFileInfo(int recordNumber, FileObject propertiesFile, List<FileObject> files) {
        this.recordNumber = recordNumber;
        this.propertiesFile = propertiesFile;
        this.files = files;

        properties = new Properties();
        try (InputStream inputStream = propertiesFile.getInputStream()) {
            properties.load(inputStream);
            loaded = true;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public int getRecordNumber() {
        return recordNumber;
    }

    /**
     * Falls back to "Data " plus the record number when no name entry exists, so record 3 without
     * a name shows as "Data 3".
     */
    public String getDataName() {
        return properties.getProperty("name", "Data " + recordNumber);
    }

    /**
     * Unlike setProperty, this writes even when the initial read failed, so the file then holds
     * only the entries kept in memory.
     */
    public void setDataName(String name) {
        try (OutputStream outputStream = propertiesFile.getOutputStream()) {
            properties.setProperty("name", name);
            properties.store(outputStream, "");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void setProperty(String name, String value) {
        // Nothing is written when the file could not be read, so its other entries are not lost.
        if (!loaded) {
            return;
        }
        try (OutputStream outputStream = propertiesFile.getOutputStream()) {
            properties.setProperty(name, value);
            properties.store(outputStream, "");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public List<FileObject> getFiles() {
        return files;
    }

    public FileObject getPropertiesFile() {
        return propertiesFile;
    }

}

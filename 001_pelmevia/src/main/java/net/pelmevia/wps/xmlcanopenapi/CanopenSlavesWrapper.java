/*
 * Wraps a file and labels it by the names of its three enclosing folders, for use as a display
 * entry.
 */
package net.pelmevia.wps.xmlcanopenapi;

import org.openide.filesystems.FileObject;

public class CanopenSlavesWrapper {

    FileObject file;
    String equipment;
    String type;
    String group;

    /**
     * The file must sit at least three folders deep, because each getParent() result is
     * dereferenced without a check. For .../Drives/ServoX/v2/slave.xml, type is "v2", equipment is
     * "ServoX", group is "Drives" and toString gives "Drives | ServoX | v2".
     */
    public CanopenSlavesWrapper(FileObject file) {
        this.file = file;
        this.type = file.getParent().getName();
        this.equipment = file.getParent().getParent().getName();
        this.group = file.getParent().getParent().getParent().getName();
    }

    public FileObject getFile() {
        return file;
    }

    public String getEquipment() {
        return equipment;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return group + " | " + equipment + " | " + type;
    }
    
}

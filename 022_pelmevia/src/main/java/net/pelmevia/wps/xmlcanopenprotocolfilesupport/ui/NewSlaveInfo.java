/*
 * Holds one EDS file's revision, description and file, plus an icon looked up once in the
 * constructor from the device name. The fields are final, so an instance never changes after it is
 * built.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import javax.swing.Icon;

import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.filesystems.FileObject;

/**
 * Contém os atributos do Slave
 *
 */
public class NewSlaveInfo {

    private final String revision;
    private final String description;
    private final FileObject file;
    private final Icon icon;

    public NewSlaveInfo(String device, String revision, String description, FileObject file) {
        this.revision = revision;
        this.description = description;
        this.file = file;
        this.icon = CanOpenUtil.getDeviceIconFromResource(device);
    }

    public String getRevision() {
        return revision;
    }

    public String getDescription() {
        return description;
    }

    public FileObject getEdsFile() {
        return file;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Name of the EDS file as FileObject.getName gives it, without its extension.
     */
    public String getEdsName() {
        return this.file.getName();
    }

}

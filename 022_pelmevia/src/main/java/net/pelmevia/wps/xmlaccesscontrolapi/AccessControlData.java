/*
 * Loads the user access-control model on first request and caches it for later calls.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlModel;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class AccessControlData {

    private final FileObject resourceFolder;
    protected FileObject accessControlFile;
    private AccessControlModel model;

    public AccessControlData(FileObject resourceFolder) {
        this.resourceFolder = resourceFolder;
    }

    /**
     * FileUtil.createData returns the existing file or creates an empty one, and accessControlFile
     * is assigned before parsing so subclasses can write to it later. Content that JAXB cannot
     * parse yields a fresh model at revision 1. An IOException is only logged, which leaves model
     * null, so this returns null and the next call tries again.
     */
    public AccessControlModel getModel() {
        if (model == null) {
            try {
                accessControlFile = FileUtil.createData(resourceFolder, AbstractAccessControl.FILENAME);
                JAXBContext context = JAXBContext.newInstance(AccessControlModel.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                try (InputStream input = accessControlFile.getInputStream()) {
                    model = (AccessControlModel) unmarshaller.unmarshal(input);
                }
            } catch (JAXBException ex) {
                model = new AccessControlModel();
                model.setRevision(1);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

}

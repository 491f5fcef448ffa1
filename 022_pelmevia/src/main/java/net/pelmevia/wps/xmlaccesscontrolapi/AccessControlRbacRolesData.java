/*
 * Loads the role-based access-control model on first request and caches it, following the same
 * steps as AccessControlData.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlRbacRolesModel;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class AccessControlRbacRolesData {

    private final FileObject resourceFolder;
    protected FileObject accessControlFile;
    private AccessControlRbacRolesModel model;

    public AccessControlRbacRolesData(FileObject resourceFolder) {
        this.resourceFolder = resourceFolder;
    }

    /**
     * FILENAME comes from AbstractAccessControlRbacRoles and matches the user data's name, so both
     * classes read the same file name in their folders. accessControlFile is set before parsing
     * for later use by subclasses. Unparsable content becomes a new model at revision 1, while an
     * IOException is only logged, so null is returned and a later call retries.
     */
    public AccessControlRbacRolesModel getModel() {
        if (model == null) {
            try {
                accessControlFile = FileUtil.createData(resourceFolder, AbstractAccessControlRbacRoles.FILENAME);
                JAXBContext context = JAXBContext.newInstance(AccessControlRbacRolesModel.class);
                Unmarshaller unmarshaller = context.createUnmarshaller();
                try (InputStream input = accessControlFile.getInputStream()) {
                    model = (AccessControlRbacRolesModel) unmarshaller.unmarshal(input);
                }
            } catch (JAXBException ex) {
                model = new AccessControlRbacRolesModel();
                model.setRevision(1);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

}

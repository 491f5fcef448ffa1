/*
 * Writes the profile list of an XplDataObject back to its file as formatted XML, using the
 * marshaller held by XplDataNode. save does nothing unless a list is loaded, the file is unlocked
 * and the object is modified. Otherwise it locks the file, has the data node check the list, sets
 * the version and marshals the list.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataNode;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class XplSaveSupport implements SaveCookie {

    private XplDataObject dataObject;
    /**
     * The version number written into every profile list this class saves.
     */
    private static int CAM_PROFILE_LIST_VERSION = 1;

    public XplSaveSupport(XplDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        PROFILELIST profile = dataObject.getDataNode().getProfileList();
        if (profile != null) {
            FileLock lock = null;
            OutputStream output = null;
            FileObject file = dataObject.getPrimaryFile();
            if (!file.isLocked() && dataObject.isModified()) {
                try {
                    lock = file.lock();
                    // checkProfileList runs after the lock is taken and before marshalling, so any
                    // change it makes to the list is part of the saved XML.
                    dataObject.getDataNode().checkProfileList(profile);
                    profile.setVERSION(CAM_PROFILE_LIST_VERSION);
                    XplDataNode.createJAXB();
                    output = file.getOutputStream(lock);
                    XplDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                    XplDataNode.marshal.marshal(profile, output);
                    // The modified flag is cleared only after marshalling succeeds. Errors are
                    // passed on to the caller and leave it set.
                    dataObject.setModified(false);
                    output.close();
                    lock.releaseLock();

                } catch (IOException ex) {
                    // I/O errors are rethrown unchanged and JAXB errors are wrapped, so callers
                    // see only IOException.
                    throw ex;
                } catch (JAXBException ex) {
                    throw new IOException(ex);
                } finally {
                    // Errors from closing the stream or releasing the lock are printed, not
                    // thrown, so they cannot replace an exception already in flight.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (lock != null) {
                            lock.releaseLock();
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                }
            }
        }

    }
}

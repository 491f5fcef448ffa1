/*
 * Writes the edited profile of an XcpDataObject back to its file as formatted XML. save acts only
 * when a profile is loaded, the file is not locked and the object is modified. It then locks the
 * file, recounts the valid points, renumbers all points, sets the version and marshals the profile
 * through the marshaller held by XcpDataNode.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.support;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataNode;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class XcpSaveSupport implements SaveCookie {

    private XcpDataObject dataObject;
    /**
     * The version number written into every profile this class saves.
     */
    private static int CAM_PROFILE_VERSION = 1;

    public XcpSaveSupport(XcpDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        PROFILE profile = dataObject.getDataNode().getProfile();
        if (profile != null) {
            FileLock lock = null;
            OutputStream output = null;
            FileObject file = dataObject.getPrimaryFile();
            if (!file.isLocked() && dataObject.isModified()) {
                try {
                    lock = file.lock();
                    // update valid points and update numbers
                    int nValidPoints = 0;
                    List<POINT> points = profile.getPOINT();
                    // Counts only the leading points whose MASTER is above zero and stops at the
                    // first one that is not. For example, masters of 0.5, 1.0, 0 and 2.0 give 2
                    // valid points.
                    for (POINT point : points) {
                        if (point.getMASTER() > 0f) {
                            nValidPoints++;
                        } else {
                            break;
                        }
                    }

                    profile.setVALIDPOINTS(nValidPoints);

                    // All points, valid or not, are renumbered 0, 1, 2 and so on by list position,
                    // so each NUMBER matches its index in the list.
                    for (int i = 0; i < points.size(); i++) {
                        POINT get = points.get(i);
                        get.setNUMBER(i);
                    }

                    profile.setVERSION(CAM_PROFILE_VERSION);

                    // createJAXB is called on every save, before the shared static marshal field
                    // of XcpDataNode is used.
                    XcpDataNode.createJAXB();

                    output = file.getOutputStream(lock);
                    XcpDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                    XcpDataNode.marshal.marshal(profile, output);
                    // The modified flag is cleared only after marshalling succeeds. A JAXB or I/O
                    // error leaves it set and is passed on to the caller.
                    dataObject.setModified(false);
                    output.close();
                    lock.releaseLock();

                } catch (JAXBException ex) {
                    // JAXB errors are wrapped so that the caller of save sees only IOException.
                    throw new IOException(ex);
                } finally {
                    // The finally block runs on every path. A failure while closing the stream or
                    // releasing the lock is printed rather than thrown, so it cannot replace an
                    // exception already in flight.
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

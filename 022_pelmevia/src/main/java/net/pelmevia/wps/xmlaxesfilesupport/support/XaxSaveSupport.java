/*
 * Implements saving for axes files as a SaveCookie. save writes the axes held by the data node's
 * AxesProvider back to the primary file as formatted XML, using the shared JAXB marshaller in
 * XaxDataNode.
 */
package net.pelmevia.wps.xmlaxesfilesupport.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlaxesapi.AxesProvider;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXES;
import net.pelmevia.wps.xmlaxesfilesupport.XaxDataNode;
import net.pelmevia.wps.xmlaxesfilesupport.XaxDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class XaxSaveSupport implements SaveCookie {

    private final XaxDataObject dataObject;
    /**
     * Revision number stamped on the axes root before each write.
     */
    private static final int AXES_VERSION = 1;

    public XaxSaveSupport(XaxDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        XaxDataNode dataNode = dataObject.getDataNode();
        AxesProvider provider = dataNode.getLookup().lookup(AxesProvider.class);
        AXES axes = provider.getAxes();
        if (axes == null) {
            return;
        }

        FileLock lock = null;
        OutputStream output = null;
        FileObject file = dataObject.getPrimaryFile();
        if (file.isLocked()) {
            return;
        }
        if (dataObject.isModified()) {
            try {
                lock = file.lock();
                axes.setRevision(AXES_VERSION);
                // createJAXB runs before marshal is used, since the marshaller is a static field
                // of XaxDataNode.
                XaxDataNode.createJAXB();
                output = file.getOutputStream(lock);
                XaxDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                XaxDataNode.marshal.marshal(axes, output);
                dataObject.setModified(false);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
                throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
            } finally {
                // The stream is closed before the lock is released, so the write finishes while
                // the file is still locked; an error at this point is printed, not thrown.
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

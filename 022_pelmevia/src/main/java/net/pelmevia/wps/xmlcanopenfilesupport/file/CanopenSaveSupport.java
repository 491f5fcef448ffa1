package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlcanopenapi.CanopenProvider;
import net.pelmevia.wps.xmlcanopenapi.xmlclasses.CANOPEN;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * Writes the CANOPEN model held by the node's CanopenProvider back to its file as XML.
 */
public class CanopenSaveSupport implements SaveCookie {

    private final CanopenDataObject dataObject;

    public CanopenSaveSupport(CanopenDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        // Saving an unmodified object does nothing.
        if (dataObject.isModified()) {
            canopenWrite();
        }
    }

    /**
     * Canopen write.
     *
     * @param fileObject the file object
     * @param provider the provider
     * @return false when writing failed
     */
    public static boolean canopenWrite(final FileObject fileObject, CanopenProvider provider) {
        // The JAXB marshaller is static state on CanopenDataNode, so createJAXB must run before
        // marshal is used. Output is indented XML, marshalled into memory before the file is
        // opened (and truncated). Failures are printed, not thrown.
        try {
            CanopenDataNode.createJAXB();
            CANOPEN canopen = provider.getCanopen();
            CanopenDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            CanopenDataNode.marshal.marshal(canopen, buffer);
            try (OutputStream output = fileObject.getOutputStream()) {
                buffer.writeTo(output);
            }
            return true;
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Canopen write.
     */
    private void canopenWrite() {
        Node nodeDelegate = dataObject.getNodeDelegate();
        if (nodeDelegate != null) {
            CanopenProvider provider = nodeDelegate.getLookup().lookup(CanopenProvider.class);
            if (provider != null && !canopenWrite(provider.getCanopenFile(), provider)) {
                return;
            }
        }
        // The modified flag is cleared even when no node delegate or provider was found and
        // nothing was written, but not when writing failed.
        dataObject.setModified(false);
    }

}

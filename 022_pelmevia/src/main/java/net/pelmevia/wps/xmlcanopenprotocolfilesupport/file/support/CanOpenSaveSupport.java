package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.CanOpenDataNode;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.CanOpenDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

/**
 * Responsible for saves the file when modified.
 *
 */
public class CanOpenSaveSupport implements SaveCookie {

    private final CanOpenDataObject dataObject;

    public CanOpenSaveSupport(CanOpenDataObject dataObject) {

        this.dataObject = dataObject;
    }

    /**
     * Stores the modified files.
     *
     * @throws IOException Exceptions during writing the files.
     */
    @Override
    public void save() throws IOException {

        if (dataObject.isModified()) {
            // The controller is taken from the node's lookup; if none is registered, the store
            // call below fails with a NullPointerException, which the catch does not handle.
            AbstractCanOpenController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractCanOpenController.class);
            try {
                // The shared marshaller is rebuilt on every save, then set to indented output
                // before use.
                CanOpenDataNode.createJAXB();
                CanOpenDataNode.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                // The model is marshalled into memory first; the file is opened (and truncated)
                // only after store and marshal have succeeded.
                controller.store();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                CanOpenDataNode.marshal.marshal(controller.getModel(), buffer);
                try ( OutputStream output = dataObject.getPrimaryFile().getOutputStream()) {
                    buffer.writeTo(output);
                }
                // Reached only when marshalling succeeded; on IOException or JAXBException the
                // object stays modified and the error is only printed.
                dataObject.setModified(false);

            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }

        }
    }

}

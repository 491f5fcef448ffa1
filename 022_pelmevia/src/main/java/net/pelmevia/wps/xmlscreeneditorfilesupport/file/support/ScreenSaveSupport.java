package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;

import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataNode;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataObject;

import org.openide.cookies.SaveCookie;

public class ScreenSaveSupport implements SaveCookie{

    private final ScreenDataObject dataObject;

    public ScreenSaveSupport(ScreenDataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void save() throws IOException {
        if (dataObject.isModified()) {
            AbstractScreenController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
            try {
                // Builds the JAXB objects before the shared static marshaller is configured.
                ScreenDataNode.createJAXB();
                ScreenDataNode.marshal.setProperty("jaxb.formatted.output", true);
                // Stores the editor state into the controller before its model is marshalled.
                controller.store();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                ScreenDataNode.marshal.marshal(controller.getModel(), buffer);
                // Writes the primary file; try-with-resources closes the stream even when
                // writing fails.
                try (OutputStream output = dataObject.getPrimaryFile().getOutputStream()) {
                    buffer.writeTo(output);
                }
                // Reached only without an exception, so a failed save leaves the object modified
                // with its save cookie, and the caller gets the failure.
                dataObject.setModified(false);
            } catch (JAXBException ex) {
                throw new IOException(ex);
            }

        }
    }

}

/*
 * Saves a parameter file by writing the user parameters held by the node's UserParameterController
 * as formatted XML into the primary file. It uses a static JAXB context built from the user
 * ObjectFactory, shared by every instance and separate from the accessory controller's context.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.ObjectFactory;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

public class ParameterSaveSupport implements SaveCookie {

    private final ParameterDataObject dataObject;

    public static JAXBContext jaxbContext;
    public static Unmarshaller unmarshal;
    public static Marshaller marshal;

    public static void createJAXB() {
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public ParameterSaveSupport(ParameterDataObject dataobject) {
        this.dataObject = dataobject;
    }

    @Override
    public void save() throws IOException {
        // An unmodified data object is left untouched and nothing is written.
        if (dataObject.isModified()) {
            ParameterDataNode.UserParameterController controller = dataObject.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
            try {
                createJAXB();

                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                try (OutputStream output = dataObject.getPrimaryFile().getOutputStream()) {
                    // Runs after the output stream is opened. It pushes the controller's current
                    // edits into the user parameters so that the marshalled data is up to date.
                    controller.store();
                    marshal.marshal(controller.getUserParameters(), output);
                }
                // The modified flag is cleared only after a successful write. A JAXB or IO error
                // is printed, not rethrown, and the object stays modified.
                dataObject.setModified(false);
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

}

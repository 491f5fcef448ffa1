package net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.TagsDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;

/**
 * Save Cookie class. Used to update the Tags files.
 */
public class VariablesSaveSupport implements SaveCookie {

    private final TagsDataObject tagsDataObject;

    public VariablesSaveSupport(TagsDataObject tagsDataObject) {
        this.tagsDataObject = tagsDataObject;
    }

    /**
     * Saves the XML file when it has been modified.
     */
    @Override
    public void save() throws IOException {
        // Only a modified object is written, so saving an unmodified one does nothing.
        if (tagsDataObject.isModified()) {
            variablesWrite();
            if (tagsDataObject.isModified()) {
                throw new IOException("Could not save " + tagsDataObject.getPrimaryFile().getPath());
            }
        }
    }

    /**
     * Persists the values referring the XML files.
     */
    private void variablesWrite() {
        // The stream is closed by try-with-resources even when marshalling fails.
        try (OutputStream output = tagsDataObject.getPrimaryFile().getOutputStream()) {
            GlobalVariables controller = tagsDataObject.getLookup().lookup(GlobalVariables.class);
            LADDER ladder = new LADDER();
            ladder.setRevision(6);
            // The file holds a new LADDER carrying only the controller's writable variables, so
            // anything else in the old file is not kept.
            ladder.getVARIABLE().addAll(controller.getWritableVARIABLE());
            Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshal.marshal(ladder, output);
            output.close();
            tagsDataObject.setModified(false);

        } catch (IOException | JAXBException ex) {
            // Errors are logged here and the object stays modified, so save() reports the
            // failure to its caller.
            Exceptions.printStackTrace(ex);
        }
    }
}

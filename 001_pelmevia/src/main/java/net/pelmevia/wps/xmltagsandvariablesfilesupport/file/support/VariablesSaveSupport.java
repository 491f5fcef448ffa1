/*
 * Saves a tags data object by marshalling its global variables into a LADDER document with JAXB
 * and writing it over the primary file. The modified flag is cleared only after a successful
 * write.
 */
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

public class VariablesSaveSupport implements SaveCookie {

    private final TagsDataObject tagsDataObject;

    public VariablesSaveSupport(TagsDataObject tagsDataObject) {
        this.tagsDataObject = tagsDataObject;
    }

    @Override
    public void save() throws IOException {
        // An unmodified object is not rewritten, so two saves in a row write the file once.
        if (tagsDataObject.isModified()) {
            variablesWrite();
        }
    }

    private void variablesWrite() throws IOException {

        try (OutputStream output = tagsDataObject.getPrimaryFile().getOutputStream()) {

            GlobalVariables controller = tagsDataObject.getLookup().lookup(GlobalVariables.class);

            LADDER ladder = new LADDER();
            ladder.setRevision(5);
            // Only the variables that the GlobalVariables controller reports as writable go into
            // the document; the controller must be present in the data object's lookup.
            ladder.getVARIABLE().addAll(controller.getWritableVARIABLE());

            Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

            marshal.marshal(ladder, output);

        } catch (IOException | JAXBException ex) {
            // Write and marshalling errors are reported through Exceptions and passed on to the
            // caller of save(); the object stays modified.
            Exceptions.printStackTrace(ex);
            throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
        }

        // Reached only when both marshalling and closing the stream succeeded, because either
        // failure rethrows from the catch block.
        tagsDataObject.setModified(false);
    }

}

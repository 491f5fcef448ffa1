/*
 * Checks a parameter XML and returns its revision, or -1. The file is first read without revision
 * correction; a revision other than 9 leads to a corrected read, a .bkp copy of the original and
 * an overwrite through JAXB. The file on disk is then validated against two bundled XSD schemas.
 * Corrupt files and validation errors are reported in Swing error dialogs.
 */
package net.pelmevia.wps.wpsdatabaseimportapi;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.pelmevia.wps.wpsdatabaseimportapi.ui.FormInsertData;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.apache.commons.io.FileUtils;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.xml.sax.SAXException;

public class ValidateXML {

    /**
     * Retorna a revisão em caso de sucesso na validação.
     */
    public int ValidateXML(String path) {

        // -1 stays the result if a SAXException or IOException escapes validateXML; such
        // exceptions are dropped silently.
        int rev = -1;

        try {
            rev = validateXML(path);
        } catch (SAXException | IOException ex) {

        }

        return rev;

    }

    private int validateXML(String path) throws MalformedURLException, SAXException, IOException {

        File xmlFile = new File(path);
        // Both schemas are combined into one Schema, so the file must validate against the two
        // together.
        Source[] xsdFiles = {
            new StreamSource(DeviceWrapper.class.getResource("/net/pelmevia/wps/xmleqmtapi/resources/schema/text.xsd").toExternalForm()),
            new StreamSource(ParametersDataUtils.class.getResource("/net/pelmevia/wps/xmlparametersapi/resources/schema/parameter.xsd").toExternalForm())
        };
        SchemaFactory schemaFactory = SchemaFactory.newDefaultInstance();
        String strRevisionMessage = "";

        try {
            //Checking parameters revision
            FileObject fo = org.openide.filesystems.FileUtil.toFileObject(xmlFile);

            // Get Parameters object without revision correction
            ParamParameters parameters = ParametersDataUtils.getOriginalParameters(fo);

            if (parameters == null) {
                //If Parameter object could not be created, the XML structure may be corrupted
                javax.swing.JOptionPane.showMessageDialog(null, NbBundle.getMessage(FormInsertData.class, "import_corrupt"),
                        NbBundle.getMessage(FormInsertData.class, "import_title"),
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                return -1;
            }

            int xmlRevision = parameters.getRevision();
            // Any revision other than 9, higher or lower, triggers the corrected read and rewrite;
            // only a lower one later gets the revision message.
            if (9 != xmlRevision) {

                //corrigir revisão
                parameters = ParametersDataUtils.getParameters(fo);

                if (parameters == null) {
                    //If Parameter object could not be created, the XML structure may be corrupted
                    javax.swing.JOptionPane.showMessageDialog(null, NbBundle.getMessage(FormInsertData.class, "import_corrupt"),
                            NbBundle.getMessage(FormInsertData.class, "import_title"),
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                    return -1;
                }

                // The original is copied to <path>.bkp before the overwrite, replacing any earlier
                // backup.
                File bkpFile = new File(xmlFile.getPath().concat(".bkp"));
                FileUtils.copyFile(xmlFile, bkpFile);

                // A locked file causes a single three-second wait, and the rewrite then proceeds
                // whether or not the lock was released.
                if (fo.isLocked()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                JAXBContext jaxbContext = JAXBContext.newInstance(ParamParameters.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                // The output stream is closed before the file is validated.
                try (OutputStream out = fo.getOutputStream()) {
                    marshal.marshal(parameters, out);
                }

            }

           

                // The revision message is shown only if validation below fails, as the first line
                // of the error dialog.
                if (xmlRevision < 9) {
                                
                    strRevisionMessage = NbBundle.getMessage(FormInsertData.class, "import_wrongRevision", xmlRevision, 9);
                   
                }
            

            // Validation rereads the file from disk, so after a rewrite it checks the marshalled
            // content.
            Schema schema = schemaFactory.newSchema(xsdFiles);
            Validator validator = schema.newValidator();
            validator.validate(new StreamSource(xmlFile));

            // The returned revision is the one read before correction, not the rewritten one.
            return xmlRevision;
        } catch (JAXBException | SAXException | IOException e) {

            // For "org.xml.sax.SAXParseException; lineNumber: 4; columnNumber: 9; cvc-x: bad", the
            // parts before index 2 are blanked. Parts mentioning line or column numbers are kept
            // whole, and the others keep only the text between their first and second colon. This
            // gives ["", "", " columnNumber: 9", " bad"] before index 0 is replaced.
            String[] strOutput = e.toString().split(";");

            for (int x = 0; x < strOutput.length; x++) {

                strOutput[x] = x > 1 ? strOutput[x] : "";

                strOutput[x] = !strOutput[x].contains("lineNumber") && !strOutput[x].contains("columnNumber") && !strOutput[x].isEmpty() ? strOutput[x].split("\\:")[1] : strOutput[x];
            }
            
            strOutput[0] = strRevisionMessage;

            // A String array passed as the message is shown as one line per element.
            javax.swing.JOptionPane.showMessageDialog(null, strOutput,
                    NbBundle.getMessage(FormInsertData.class, "import_title"),
                    javax.swing.JOptionPane.ERROR_MESSAGE);
        }

        return -1;
    }

}

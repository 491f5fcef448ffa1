/*
 * Reads an XML file into a ConfigUserBase object tree with JAXB, going through a StAX reader so
 * that DTD processing and external entity resolution stay off. Any JAXB, I/O or XML stream failure
 * is printed through Exceptions.printStackTrace and the method returns null, so callers must check
 * the result.
 */
package net.pelmevia.wps.xmlparametersapi;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase.ConfigUserBase;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public interface ConfigUserBaseProvider {

    static ConfigUserBase createConfigUserParameter(FileObject configUserParameterFileObject) {
        ConfigUserBase configUserParameters = null;
        try {
            // A new JAXBContext is built on every call, so parsing many files repeats that setup
            // cost each time.
            JAXBContext jaxbContext = JAXBContext.newInstance(ConfigUserBase.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // try-with-resources closes the file's stream whether unmarshalling succeeds or
            // throws.
            try (InputStream input = configUserParameterFileObject.getInputStream()) {
                XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(input);
                configUserParameters = (ConfigUserBase) unmarshal.unmarshal(reader);
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            Exceptions.printStackTrace(ex);
        }

        return configUserParameters;
    }

}

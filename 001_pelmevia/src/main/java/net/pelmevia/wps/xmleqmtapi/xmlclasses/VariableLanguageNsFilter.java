package net.pelmevia.wps.xmleqmtapi.xmlclasses;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.filesystems.FileObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Brings files written before the texts had their own namespace up to date: every variable_text
 * element without a namespace is moved into the namespace the classes read it from
 * ({@link #NAMESPACE}); its variable_language children and everything else stay as they are.
 * Callers unmarshal the returned text a second time and take the texts from it.
 */
public class VariableLanguageNsFilter extends XMLFilterImpl {

    /**
     * Must equal the namespace the classes read variable_text from; if the two differ, the moved
     * texts are not picked up.
     */
    public static final String NAMESPACE = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt";
    private static final String ELEMENT = "variable_text";
    private static final String PREFIX = "txt";

    /**
     * Reads the file and returns its XML with the variable_text elements in the text namespace.
     *
     * @throws JAXBException when the file cannot be read or is not well-formed XML
     */
    public static String transform(FileObject fileObject) throws JAXBException {
        try (InputStream input = fileObject.getInputStream()) {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Without namespace awareness the parser passes an empty local name, so isOldText
            // would never match.
            parserFactory.setNamespaceAware(true);
            // Secure processing makes the parser apply its processing limits to the file it reads.
            parserFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            VariableLanguageNsFilter filter = new VariableLanguageNsFilter();
            // The filter reads from the parser and passes the rewritten events on to the
            // transformer.
            filter.setParent(parserFactory.newSAXParser().getXMLReader());

            StringWriter writer = new StringWriter();
            // A transformer created without a stylesheet copies the events unchanged, so only what
            // the filter changes differs from the input.
            TransformerFactory.newInstance().newTransformer()
                    .transform(new SAXSource(filter, new InputSource(input)), new StreamResult(writer));
            return writer.toString();
        } catch (IOException | SAXException | ParserConfigurationException | TransformerException ex) {
            // Every failure is reported as JAXBException, so callers handle it like any other
            // unmarshal error; the cause is kept.
            throw new JAXBException(ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (isOldText(uri, localName)) {
            // A prefix is used instead of a default namespace so that the variable_language
            // children stay without a namespace. The mapping is started before the element and
            // ended after it, scoping it to this element.
            super.startPrefixMapping(PREFIX, NAMESPACE);
            super.startElement(NAMESPACE, localName, PREFIX + ":" + localName, atts);
        } else {
            super.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (isOldText(uri, localName)) {
            // Uses the same rewritten names as startElement so the start and end tags match; the
            // prefix mapping closes only after the element.
            super.endElement(NAMESPACE, localName, PREFIX + ":" + localName);
            super.endPrefixMapping(PREFIX);
        } else {
            super.endElement(uri, localName, qName);
        }
    }

    private static boolean isOldText(String uri, String localName) {
        // A null or empty URI means the element has no namespace.
        return ELEMENT.equals(localName) && (uri == null || uri.isEmpty());
    }
}

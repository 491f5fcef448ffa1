package net.pelmevia.wps.batikall;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * Create an SVGDocument loading it from the SVG URL.
 */
public class SVGLadderDocument {

    private URL url;
    private SVGDocument doc;

    /**
     * Create a new SVGLadderDocument providing a URL as argument
     * @param url location of the SVG document to load
     */
    public SVGLadderDocument(URL url) {
        this.url = url;
        // Stays null if loading fails, since loadDocument only logs errors.
        doc = null;
        loadDocument();
    }

    /**
     * Create a new SVGLadderDocument 
     * providing an existing SVGDocument object as argument
     * @param doc the existing SVG document
     */
    public SVGLadderDocument(SVGDocument doc) {
        try {
            // Derives the URL from the document's own URL string; on a malformed one the error is
            // only logged, leaving both url and doc null.
            url = URI.create(doc.getURL()).toURL();
            this.doc = doc;
        } catch (MalformedURLException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Load an SVGDocument from the URL provided to this class' constructor.
     */
    private void loadDocument() {
        try {
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory svgfactory = new SAXSVGDocumentFactory(parser);
            // The parser is given the URL as a URI string.
            String path = url.toURI().toString();
            // The factory is created per call using the XML parser class that Batik reports.
            doc = svgfactory.createSVGDocument(path);
        } catch (IOException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Return the SVG document referenced.
     * @return SVGDocument
     */
    public SVGDocument getSVGDocument() {
        return doc;
    }
}

/*
 * Holds a Batik SVGDocument with the URL it came from, either parsing it from a URL on
 * construction or wrapping an existing document and rebuilding its URL. Failures are only logged,
 * so fields can stay null.
 */
package net.pelmevia.wps.batikall;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * Classe que mantém um SVGDocument. Esta classe implementa atualmente apenas a 
 * possibilidade de se obter o SVGDocument associado, sem a capacidade de 
 * realizar alterações sobre o mesmo.
 */
public class SVGLadderDocument {
    private URL url;
    /**
     * Stays null when parsing fails, and getSVGDocument then returns null.
     */
    private SVGDocument doc;
    
    public SVGLadderDocument (URL url) {
        this.url = url;
        doc = null;
        // Must follow the url assignment, since loading reads that field.
        loadDocument();
    }

    public SVGLadderDocument (SVGDocument doc) {
        this.doc = doc;
        try {
            // A malformed document URL leaves url null after logging.
            this.url = new URL(doc.getURL());
        } catch (MalformedURLException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void loadDocument () {
        try {
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory svgfactory = new SAXSVGDocumentFactory(parser);
            // The URL is turned into a URI string for the factory, so URI syntax errors surface
            // here too.
            doc = svgfactory.createSVGDocument(url.toURI().toString());
        } catch (IOException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(
                    Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(SVGLadderDocument.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
    }
    
        public SVGDocument getSVGDocument () {
        return doc;
    }
    
}

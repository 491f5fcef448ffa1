package net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc package. 
 * 
 * An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OCVSOCConfig }
     * 
     */
	public OCVSOCConfig createOcvsocConfig() {
        // This returns a fresh, empty config each time. Every attribute starts as null, and the
        // msg list is only created on the first getMsg call.
        return new OCVSOCConfig();
    }    


    /**
     * Create an instance of {@link Tmsg }
     * 
     */
    public Tmsg createTmsg() {
        // This returns an empty Tmsg with t1 to t5 all null. When marshalled with nothing set, it
        // produces a msg element with no attributes.
        return new Tmsg();
    }

}

package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for
 * XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups. Factory methods
 * for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new instance of {@link CanConfig }
     * 
     */
    public CanConfig createCanConfig() {
        // Returns a bare instance whose attributes are all null; the msg list is created only on
        // the first getMsg call.
        return new CanConfig();
    }

    /**
     * Create a new instance of {@link Tmsg }
     * 
     */
    public Tmsg createTmsg() {
        // Each call gives a new Tmsg with every attribute null, and it has to be added to a
        // CanConfig list before it is marshalled.
        return new Tmsg();
    }
}

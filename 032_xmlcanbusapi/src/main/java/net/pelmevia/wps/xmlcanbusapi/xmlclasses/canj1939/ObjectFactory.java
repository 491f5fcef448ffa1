package net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939 package.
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
     * Create a new instance of {@link CanJ1939 }
     * 
     */
    public CanJ1939 createCanJ1939() {
        // All attributes start null; the msg list is created on the first getMsg call.
        return new CanJ1939();
    }

    /**
     * Create a new instance of {@link Tmsg }
     * 
     */
    public Tmsg createTmsg() {
        // Creates the J1939 Tmsg, not the canbus type of the same name.
        return new Tmsg();
    }
}

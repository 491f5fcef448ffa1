package net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the net.pelmevia.wps.xmlcanbusapi.xmlclasses.derating package.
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
     * Create a new instance of {@link DeratingConfig }
     *
     */
    public DeratingConfig createDeratingConfig() {
        // Returns an empty config with every attribute null.
        return new DeratingConfig();
    }

    /**
     * Create a new instance of {@link Tmsg }
     *
     */
    public Tmsg createTmsg() {
        // Creates the derating Tmsg, a different class from the canbus and canj1939 types of the
        // same name.
        return new Tmsg();
    }
}

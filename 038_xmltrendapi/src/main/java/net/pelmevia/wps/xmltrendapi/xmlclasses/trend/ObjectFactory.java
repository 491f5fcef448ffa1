package net.pelmevia.wps.xmltrendapi.xmlclasses.trend;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * in this package.
 *
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element
 * declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for this package.
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Trend }
     */
    public Trend createTrend() {
        // Each call returns a new empty Trend whose fields are all null, so the channel list
        // appears only on the first getChannel call.
        return new Trend();
    }

    /**
     * Create an instance of {@link Channel }
     */
    public Channel createChannel() {
        // JAXB finds this class through @XmlRegistry, so the factory methods here should stay in
        // step with the bound classes of this package.
        return new Channel();
    }

    /**
     * Create an instance of {@link Monitor }
     */
    public Monitor createMonitor() {
        // The Monitor comes back with variableName null until it is set.
        return new Monitor();
    }

}

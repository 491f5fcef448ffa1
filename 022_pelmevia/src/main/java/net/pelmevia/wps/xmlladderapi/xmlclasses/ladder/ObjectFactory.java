package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Fábrica de objetos para (Un)marshalling.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Creates a new ObjectFactory
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VARIABLE}
     */
    public VARIABLE createVARIABLE() {
        // JAXB finds this class through @XmlRegistry and calls these no-argument factory methods
        // to build each bound type while reading.
        return new VARIABLE();
    }

    /**
     * Create an instance of {@link ELEMENT}
     */
    public ELEMENT createELEMENT() {
        return new ELEMENT();
    }

    /**
     * Create an instance of {@link RUNG}
     */
    public RUNG createRUNG() {
        return new RUNG();
    }

    /**
     * Create an instance of {@link LADDER}
     */
    public LADDER createLADDER() {
        return new LADDER();
    }

    /**
     * STRUCT has no javadoc like its siblings but is registered the same way; a type left out here
     * may not be known to a context built from this package.
     */
    public STRUCT createSTRUCT() {
        return new STRUCT();
    }
}

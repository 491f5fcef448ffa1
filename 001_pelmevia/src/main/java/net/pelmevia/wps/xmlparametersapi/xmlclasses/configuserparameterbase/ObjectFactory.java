package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ConfigUserBase }
     * 
     */
    public ConfigUserBase createConfigUserBase() {
        // Returns an empty instance whose list fields stay null until their getters are first
        // called.
        return new ConfigUserBase();
    }

    /**
     * Create an instance of {@link Tuple }
     * 
     */
    public Tuple createTuple() {
        // Both attributes of the new Tuple start as null.
        return new Tuple();
    }

}

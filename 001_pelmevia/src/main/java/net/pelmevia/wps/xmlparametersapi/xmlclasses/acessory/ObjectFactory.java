package net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory package.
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
public class ObjectFactory{

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory
     *
     */
    public ObjectFactory(){
    }

    /**
     * Create an instance of {@link UserSlots }
     *
     */
    public UserSlots createUserSlots(){
        // Each call returns a new empty UserSlots; nothing is cached or shared.
        return new UserSlots();
    }

    /**
     * Create an instance of {@link Slot }
     *
     */
    public Slot createSlot(){
        // Each call returns a new Slot with both attributes null.
        return new Slot();
    }

    /**
     * Create an instance of {@link Backplane }
     *
     */
    public Backplane createBackplane(){
        // Each call returns a new Backplane with a null number.
        return new Backplane();
    }

}

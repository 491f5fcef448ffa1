package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Modbus }
     * 
     */
    public Modbus createModbus() {
        // Returns an empty root whose masters are null until they are set.
        return new Modbus();
    }

    /**
     * Create an instance of {@link MasterRtu }
     * 
     */
    public MasterRtu createMasterRtu() {
        // The new master's device list is created on the first call to getDeviceRtu.
        return new MasterRtu();
    }

    /**
     * Create an instance of {@link MasterTcp }
     * 
     */
    public MasterTcp createMasterTcp() {
        // The new master's device list is created on the first call to getDeviceTcp.
        return new MasterTcp();
    }

    /**
     * Create an instance of {@link Request }
     * 
     */
    public Request createRequest() {
        // Every attribute of the new request starts as null.
        return new Request();
    }

    /**
     * Create an instance of {@link DeviceTcp }
     * 
     */
    public DeviceTcp createDeviceTcp() {
        // Every attribute of the new device starts as null, and its request list is created on
        // first access.
        return new DeviceTcp();
    }

    /**
     * Create an instance of {@link DeviceRtu }
     * 
     */
    public DeviceRtu createDeviceRtu() {
        // Every attribute of the new device starts as null, and its request list is created on
        // first access.
        return new DeviceRtu();
    }

}

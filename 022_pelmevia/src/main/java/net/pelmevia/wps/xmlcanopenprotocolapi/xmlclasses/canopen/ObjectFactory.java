/*
 * Gives JAXB a registry of the package's bindable classes. Each create method returns a new, empty
 * instance with null fields and lists that are created on first read.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CanOpen createCanOpen() {
        return new CanOpen();
    }

    public Master createMaster() {
        return new Master();
    }

    public Slave createSlave() {
        return new Slave();
    }

    public CanOpenObject createCanOpenObject() {
        return new CanOpenObject();
    }

    public SlotModel createSlotModel() {
        return new SlotModel();
    }

}

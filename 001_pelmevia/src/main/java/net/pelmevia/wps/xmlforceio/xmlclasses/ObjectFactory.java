package net.pelmevia.wps.xmlforceio.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB consults to build each element class of a forced I/O file.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each method returns a new empty instance; its lists stay null until their getter is first
     * called.
     */
    public ForceIO createForceIO() {
        return new ForceIO();
    }

    public SlotModel createSlotModel() {
        return new SlotModel();
    }

    public FieldModel createFieldModel() {
        return new FieldModel();
    }

    public DigitalIo createDigitalIo() {
        return new DigitalIo();
    }

    public AnalogIo createAnalogIo() {
        return new AnalogIo();
    }

}

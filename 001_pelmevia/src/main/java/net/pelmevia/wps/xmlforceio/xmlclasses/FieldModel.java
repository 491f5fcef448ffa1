package net.pelmevia.wps.xmlforceio.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One field of a slot (digital or analog inputs or outputs) with the forcing of each point.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "field_model", propOrder = {
        "digitalIo",
        "analogIo"
})
public class FieldModel {

    // When marshalled, all digital_io elements come before any analog_io element, as propOrder
    // sets, whatever the order of the calls that filled the lists.
    @XmlElement(name = "digital_io")
    protected List<DigitalIo> digitalIo;
    @XmlElement(name = "analog_io")
    protected List<AnalogIo> analogIo;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    // Returns the live list, created empty on first call.
    public List<DigitalIo> getDigitalIo() {
        if (digitalIo == null) {
            digitalIo = new ArrayList<DigitalIo>();
        }
        return this.digitalIo;
    }

    // Returns the live list, created empty on first call.
    public List<AnalogIo> getAnalogIo() {
        if (analogIo == null) {
            analogIo = new ArrayList<AnalogIo>();
        }
        return this.analogIo;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

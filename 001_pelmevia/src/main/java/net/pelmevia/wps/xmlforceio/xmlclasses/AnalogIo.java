package net.pelmevia.wps.xmlforceio.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Forcing of one analog point: whether it is forced and the forced value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "analog_io")
public class AnalogIo {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Primitive field, so an absent attribute leaves it false.
     */
    @XmlAttribute(name = "enabled", required = true)
    protected boolean enabled;
    /**
     * A signed 16 bit value, from -32768 to 32767.
     */
    @XmlAttribute(name = "value", required = true)
    protected short value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

}

package net.pelmevia.wps.xmlforceio.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Forcing of one digital point: whether it is forced and the forced state.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "digital_io")
public class DigitalIo {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Both flags are primitives, so an absent attribute leaves either one false.
     */
    @XmlAttribute(name = "enabled", required = true)
    protected boolean enabled;
    @XmlAttribute(name = "value", required = true)
    protected boolean value;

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

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

}

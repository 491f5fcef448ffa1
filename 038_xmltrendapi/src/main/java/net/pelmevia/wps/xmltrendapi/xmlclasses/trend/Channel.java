package net.pelmevia.wps.xmltrendapi.xmlclasses.trend;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for channel complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "channel", propOrder = {"monitor"})
public class Channel {

    // With field access and no annotation, JAXB binds this field as a child element named
    // "monitor"; it stays null when the element is absent from the input.
    protected Monitor monitor;
    // Integer rather than int, so an absent "index" attribute reads back as null instead of zero,
    // and a null value is left out when marshalling.
    @XmlAttribute(name = "index")
    protected Integer index;

    /**
     * Gets the value of the monitor property.
     *
     * @return possible object is {@link Monitor }
     */
    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Sets the value of the monitor property.
     *
     * @param value allowed object is {@link Monitor }
     */
    public void setMonitor(Monitor value) {
        this.monitor = value;
    }

    /**
     * Gets the value of the index property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

}

package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Network settings of the master: node address and baud rate (kbit/s).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MASTERCONFIG")
public class MASTERCONFIG {

    /**
     * Integer rather than int, so a missing attribute reads as null. Unboxing it into an int
     * throws NullPointerException.
     */
    @XmlAttribute(name = "address")
    protected Integer address;
    @XmlAttribute(name = "baudrate")
    protected Integer baudrate;

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer value) {
        this.address = value;
    }

    public Integer getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(Integer value) {
        this.baudrate = value;
    }

}

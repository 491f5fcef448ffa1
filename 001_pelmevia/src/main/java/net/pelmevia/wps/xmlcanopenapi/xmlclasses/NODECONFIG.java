package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Settings of a slave node: name, node address and the EDS file it was made from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "NODECONFIG")
public class NODECONFIG {

    @XmlAttribute(name = "name")
    protected String name;
    /**
     * Integer, so a missing address reads as null, and unboxing it throws. name and eds are null
     * when absent.
     */
    @XmlAttribute(name = "address")
    protected Integer address;
    @XmlAttribute(name = "eds")
    protected String eds;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer value) {
        this.address = value;
    }

    public String getEds() {
        return eds;
    }

    public void setEds(String value) {
        this.eds = value;
    }

}

package net.pelmevia.wps.xmlvarmap.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Modbus mapping of a variable; every attribute is optional and reads as null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_modbus")
public class VarmapModbus {

    /**
     * Short holds only -32768 to 32767, so a larger address in the XML cannot be bound to this
     * field.
     */
    @XmlAttribute(name = "address")
    protected Short address;
    @XmlAttribute(name = "bitsize")
    protected Short bitsize;
    /**
     * isMsb returns a Boolean that may be null, so a plain if test on it can throw.
     */
    @XmlAttribute(name = "msb")
    protected Boolean msb;
    /**
     * Because the field is named isInput, JAXB generates the getter as isIsInput.
     */
    @XmlAttribute(name = "isInput")
    protected Boolean isInput;

    /**
     * Gets the value of the address property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setAddress(Short value) {
        this.address = value;
    }

    /**
     * Gets the value of the bitsize property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getBitsize() {
        return bitsize;
    }

    /**
     * Sets the value of the bitsize property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setBitsize(Short value) {
        this.bitsize = value;
    }

    /**
     * Gets the value of the msb property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isMsb() {
        return msb;
    }

    /**
     * Sets the value of the msb property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setMsb(Boolean value) {
        this.msb = value;
    }

    /**
     * Gets the value of the isInput property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsInput() {
        return isInput;
    }

    /**
     * Sets the value of the isInput property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsInput(Boolean value) {
        this.isInput = value;
    }

}

package net.pelmevia.wps.xmlvarmap.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Memory placement of a variable. All fields are wrapper types, so each one is null when its
 * attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_memory")
public class VarmapMemory {

    @XmlAttribute(name = "poucallindex")
    protected Integer poucallindex;
    /**
     * Long is used for the offset, so values beyond the int range still fit.
     */
    @XmlAttribute(name = "offset")
    protected Long offset;
    /**
     * Unboxing bitsize or bit without a null check throws when the attribute is missing.
     */
    @XmlAttribute(name = "bitsize")
    protected Short bitsize;
    @XmlAttribute(name = "bit")
    protected Short bit;

    /**
     * Gets the value of the poucallindex property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPoucallindex() {
        // Null when the poucallindex attribute was not present in the XML.
        return poucallindex;
    }

    /**
     * Sets the value of the poucallindex property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPoucallindex(Integer value) {
        this.poucallindex = value;
    }

    /**
     * Gets the value of the offset property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setOffset(Long value) {
        this.offset = value;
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
     * Gets the value of the bit property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getBit() {
        return bit;
    }

    /**
     * Sets the value of the bit property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setBit(Short value) {
        this.bit = value;
    }

}

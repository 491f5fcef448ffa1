package net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *
 * Java class for slot complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="slot">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="slot_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="acessory_id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "slot")
public class Slot{

    /**
     * Maps slot_name; both attributes are optional and stay null when absent.
     */
    @XmlAttribute(name = "slot_name")
    protected String slotName;
    /**
     * The XML name is spelled acessory_id, and this spelling must match the documents being read.
     */
    @XmlAttribute(name = "acessory_id")
    protected String acessoryId;

    /**
     * Gets the value of the slotName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSlotName(){
        // Returns null when slot_name was not in the element.
        return slotName;
    }

    /**
     * Sets the value of the slotName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSlotName(String value){
        this.slotName = value;
    }

    /**
     * Gets the value of the acessoryId property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAcessoryId(){
        // Returns null when acessory_id was not in the element.
        return acessoryId;
    }

    /**
     * Sets the value of the acessoryId property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAcessoryId(String value){
        this.acessoryId = value;
    }

}

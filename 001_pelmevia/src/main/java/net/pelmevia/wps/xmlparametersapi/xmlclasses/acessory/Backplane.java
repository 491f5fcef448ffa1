package net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *
 * Java class for backplane complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="backplane">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="backplane_number" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backplane")
public class Backplane{

    /**
     * Maps the backplane_number attribute; stays null when the attribute is absent.
     */
    @XmlAttribute(name = "backplane_number")
    protected Integer backplaneNumber;

    /**
     * Gets the value of the backplaneNumber property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getBackplaneNumber(){
        // Returns null when the attribute was not present in the document.
        return backplaneNumber;
    }

    /**
     * Sets the value of the backplaneNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setBackplaneNumber(Integer value){
        this.backplaneNumber = value;
    }

}

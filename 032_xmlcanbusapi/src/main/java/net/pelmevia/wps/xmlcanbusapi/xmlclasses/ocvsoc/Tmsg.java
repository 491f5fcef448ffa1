package net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tmsg complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="tmsg">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="t1" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="t2" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="t3" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="t4" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="t5" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tmsg")
public class Tmsg {

    /**
     * The t1 to t5 fields map one to one onto the attributes of the same name. Renaming a field
     * without keeping its XmlAttribute name would change the XML format.
     */
    @XmlAttribute(name = "t1")
    protected Integer t1;
    @XmlAttribute(name = "t2")
    protected Integer t2;
    @XmlAttribute(name = "t3")
    protected Integer t3;
    @XmlAttribute(name = "t4")
    protected Integer t4;
    /**
     * Each of t1 to t5 is boxed and optional, so any absent attribute reads back as null, and null
     * fields are left out when marshalling.
     */
    @XmlAttribute(name = "t5")
    protected Integer t5;

    /**
     * Gets the value of the t1 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getT1() {
        return t1;
    }

    /**
     * Sets the value of the t1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setT1(Integer value) {
        this.t1 = value;
    }

    /**
     * Gets the value of the t2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getT2() {
        return t2;
    }

    /**
     * Sets the value of the t2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setT2(Integer value) {
        this.t2 = value;
    }

    /**
     * Gets the value of the t3 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getT3() {
        return t3;
    }

    /**
     * Sets the value of the t3 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setT3(Integer value) {
        this.t3 = value;
    }

    /**
     * Gets the value of the t4 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getT4() {
        return t4;
    }

    /**
     * Sets the value of the t4 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setT4(Integer value) {
        this.t4 = value;
    }

    /**
     * Gets the value of the t5 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getT5() {
        return t5;
    }

    /**
     * Sets the value of the t5 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setT5(Integer value) {
        this.t5 = value;
    }

}

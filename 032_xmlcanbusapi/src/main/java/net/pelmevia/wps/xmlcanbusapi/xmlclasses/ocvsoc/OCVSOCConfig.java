package net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="msg" type="{}tmsg" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="release" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="enable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="format" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="timeout" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "msg"
})
@XmlRootElement(name = "ocvsoc_config")
public class OCVSOCConfig {

    // JAXB fills this list from the repeated msg child elements in document order. The schema
    // requires at least one element, but nothing here checks that, so an empty or null list is
    // still possible.
    @XmlElement(required = true)
    protected List<Tmsg> msg;
    // The attributes use boxed types so that a missing attribute stays null rather than becoming 0
    // or false. Callers must check for null before unboxing.
    @XmlAttribute(name = "release")
    protected Integer release;
    @XmlAttribute(name = "enable")
    protected Boolean enable;
    @XmlAttribute(name = "format")
    protected Integer format;
    @XmlAttribute(name = "type")
    protected Integer type;
    // Like the other attributes, timeout is parsed as xs:int. A value outside the int range fails
    // during unmarshalling and never reaches this field.
    @XmlAttribute(name = "timeout")
    protected Integer timeout;

    /**
     * Gets the value of the msg property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the msg property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMsg().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tmsg }
     * 
     * 
     */
    public List<Tmsg> getMsg() {
        // The list is created lazily, so callers never see null. Reading an empty config therefore
        // allocates a list, and marshalling afterwards writes no msg elements.
        if (msg == null) {
            msg = new ArrayList<Tmsg>();
        }
        // This returns the live list, not a copy, so adding or removing entries through it changes
        // what is marshalled.
        return this.msg;
    }

    /**
     * Gets the value of the release property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRelease() {
        return release;
    }

    /**
     * Sets the value of the release property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRelease(Integer value) {
        this.release = value;
    }

    /**
     * Gets the value of the enable property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnable() {
        // This getter is named isEnable but returns Boolean, which can be null. Unboxing it
        // directly in a condition throws NullPointerException when the attribute was absent.
        return enable;
    }

    /**
     * Sets the value of the enable property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnable(Boolean value) {
        this.enable = value;
    }

    /**
     * Gets the value of the format property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setFormat(Integer value) {
        this.format = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setType(Integer value) {
        this.type = value;
    }

    /**
     * Gets the value of the timeout property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Sets the value of the timeout property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTimeout(Integer value) {
        this.timeout = value;
    }

}

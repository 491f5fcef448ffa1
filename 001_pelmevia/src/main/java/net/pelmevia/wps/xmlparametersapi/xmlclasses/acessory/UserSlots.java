package net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 *
 * Java class for anonymous complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}slot" maxOccurs="unbounded"/>
 *         &lt;element ref="{}backplane"/>
 *       &lt;/sequence>
 *       &lt;attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"slot","backplane"})
@XmlRootElement(name = "user_slots")
public class UserSlots{

    // Marked required, yet absence in the input leaves the field null; getSlot covers that case.
    @XmlElement(required = true)
    protected List<Slot> slot;
    // Required by the schema, but null when the element is missing because nothing here enforces
    // it.
    @XmlElement(required = true)
    protected Backplane backplane;
    // Optional attribute; null means it was absent, not zero.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Gets the value of the slot property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the slot property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSlot().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Slot }
     *
     *
     */
    public List<Slot> getSlot(){
        // Created lazily so callers never see null, even when the document has no slot elements.
        if(slot == null){
            slot = new ArrayList<Slot>();
        }
        // Returns the live list; adding to it changes what is marshalled, and the propOrder keeps
        // slots before the backplane.
        return this.slot;
    }

    /**
     * Gets the value of the backplane property.
     *
     * @return
     *     possible object is
     *     {@link Backplane }
     *
     */
    public Backplane getBackplane(){
        // May be null when the document lacks a backplane element.
        return backplane;
    }

    /**
     * Sets the value of the backplane property.
     *
     * @param value
     *     allowed object is
     *     {@link Backplane }
     *
     */
    public void setBackplane(Backplane value){
        this.backplane = value;
    }

    /**
     * Gets the value of the revision property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getRevision(){
        // Null when the revision attribute is absent.
        return revision;
    }

    /**
     * Sets the value of the revision property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setRevision(Integer value){
        this.revision = value;
    }

}

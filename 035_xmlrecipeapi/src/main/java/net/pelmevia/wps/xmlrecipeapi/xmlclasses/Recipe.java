package net.pelmevia.wps.xmlrecipeapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}field" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="storage" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="structureType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "field"
})
@XmlRootElement(name = "recipe")
public class Recipe {

    // With FIELD access and no annotation, JAXB maps this list to repeated "field" elements
    // holding rows; propOrder lists only it, since the attributes are not in the sequence.
    protected List<Row> field;
    // Null when the attribute is absent on unmarshal; a null value is left out of the output.
    @XmlAttribute(name = "storage")
    protected String storage;
    @XmlAttribute(name = "structureType")
    protected String structureType;

    /**
     * Gets the value of the field property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the field property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Row }
     *
     *
     */
    public List<Row> getField() {
        // JAXB leaves the list null when no "field" element is present, so it is created lazily;
        // callers never see null and always get the same live list.
        if (field == null) {
            field = new ArrayList<Row>();
        }
        return this.field;
    }

    /**
     * Gets the value of the storage property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStorage() {
        return storage;
    }

    /**
     * Sets the value of the storage property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStorage(String value) {
        this.storage = value;
    }

    /**
     * Gets the value of the structureType property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStructureType() {
        return structureType;
    }

    /**
     * Sets the value of the structureType property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStructureType(String value) {
        this.structureType = value;
    }

}

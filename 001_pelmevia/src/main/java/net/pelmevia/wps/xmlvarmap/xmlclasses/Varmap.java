package net.pelmevia.wps.xmlvarmap.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root "varmap" element; JAXB binds the fields directly, so field names and annotations define the
 * XML shape.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "relativePath"
})
@XmlRootElement(name = "varmap")
public class Varmap {

    // Marked required in the schema, but an absent element still leaves the field null until the
    // getter creates a list.
    @XmlElement(name = "relative_path", required = true)
    protected List<VarmapRelativePath> relativePath;
    // Null when the version attribute is absent, so callers must not unbox it without a check.
    @XmlAttribute(name = "version")
    protected Integer version;

    /**
     * Gets the value of the relativePath property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the relativePath property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRelativePath().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapRelativePath }
     * 
     * 
     */
    public List<VarmapRelativePath> getRelativePath() {
        if (relativePath == null) {
            // Created lazily so callers never see null; an empty list means no entries were read.
            relativePath = new ArrayList<VarmapRelativePath>();
        }
        return this.relativePath;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

}

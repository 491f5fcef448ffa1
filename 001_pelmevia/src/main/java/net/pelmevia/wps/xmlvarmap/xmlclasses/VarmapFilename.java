package net.pelmevia.wps.xmlvarmap.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A file entry; the variables are the roots that the wrapper searches by their first tag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_filename", propOrder = {
    "variable"
})
public class VarmapFilename {

    // Order in this list decides which variable wins when two share a tag, since the search stops
    // at the first match.
    @XmlElement(required = true)
    protected List<VarmapVariable> variable;
    // Null when the attribute is missing from the XML.
    @XmlAttribute(name = "filename")
    protected String filename;

    /**
     * Gets the value of the variable property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the variable property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVariable().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapVariable }
     * 
     * 
     */
    public List<VarmapVariable> getVariable() {
        if (variable == null) {
            // A new empty list is created on first access, so the getter never returns null.
            variable = new ArrayList<VarmapVariable>();
        }
        return this.variable;
    }

    /**
     * Gets the value of the filename property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the value of the filename property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilename(String value) {
        this.filename = value;
    }

}

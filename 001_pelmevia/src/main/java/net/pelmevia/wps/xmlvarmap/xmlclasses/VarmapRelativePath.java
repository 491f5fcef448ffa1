package net.pelmevia.wps.xmlvarmap.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A relative_path entry grouping top-level files and folders under one base path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_relative_path", propOrder = {
    "filename",
    "foldername"
})
public class VarmapRelativePath {

    // Required in the schema, but an absent element still leaves the field null until getFilename
    // creates a list.
    @XmlElement(required = true)
    protected List<VarmapFilename> filename;
    // The element is named foldername but holds folder objects whose own children nest
    // recursively.
    @XmlElement(required = true)
    protected List<VarmapFoldername> foldername;
    // Null when the relative_path attribute is missing.
    @XmlAttribute(name = "relative_path")
    protected String relativePath;

    /**
     * Gets the value of the filename property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the filename property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFilename().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapFilename }
     * 
     * 
     */
    public List<VarmapFilename> getFilename() {
        if (filename == null) {
            // Created lazily so callers can add entries or iterate without a null check.
            filename = new ArrayList<VarmapFilename>();
        }
        return this.filename;
    }

    /**
     * Gets the value of the foldername property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the foldername property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFoldername().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapFoldername }
     * 
     * 
     */
    public List<VarmapFoldername> getFoldername() {
        if (foldername == null) {
            // Same lazy creation; an empty list means no folders under this path.
            foldername = new ArrayList<VarmapFoldername>();
        }
        return this.foldername;
    }

    /**
     * Gets the value of the relativePath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Sets the value of the relativePath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRelativePath(String value) {
        this.relativePath = value;
    }

}

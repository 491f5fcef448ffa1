package net.pelmevia.wps.xmlvarmap.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A folder entry that can hold files and further folders, nesting to any depth.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "varmap_foldername", propOrder = {
    "filename",
    "folder"
})
public class VarmapFoldername {

    // Holds only the files directly in this folder; files inside subfolders are kept in the
    // subfolders' own lists.
    @XmlElement(required = true)
    protected List<VarmapFilename> filename;
    // Recursive reference; deep nesting in the XML yields an equally deep object tree.
    @XmlElement(required = true)
    protected List<VarmapFoldername> folder;
    // Name of this folder level; null when the attribute is missing.
    @XmlAttribute(name = "foldername")
    protected String foldername;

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
            // Lazily created so iteration is safe even when the XML has no filename children.
            filename = new ArrayList<VarmapFilename>();
        }
        return this.filename;
    }

    /**
     * Gets the value of the folder property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the folder property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFolder().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VarmapFoldername }
     * 
     * 
     */
    public List<VarmapFoldername> getFolder() {
        if (folder == null) {
            // Same lazy creation; an empty list means a leaf folder.
            folder = new ArrayList<VarmapFoldername>();
        }
        return this.folder;
    }

    /**
     * Gets the value of the foldername property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFoldername() {
        return foldername;
    }

    /**
     * Sets the value of the foldername property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFoldername(String value) {
        this.foldername = value;
    }

}

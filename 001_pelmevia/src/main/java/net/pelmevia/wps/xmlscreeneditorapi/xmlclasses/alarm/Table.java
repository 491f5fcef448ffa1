package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}row" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="revision" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="alarm" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="numberOfFiles" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="fileFormat" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fileInterval" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rows"
})
@XmlRootElement(name = "table")
public class Table {

    // Serialized as repeated row elements because of the field access type; left null until first
    // read through getRows.
    protected List<Row> rows;
    @XmlAttribute(name = "revision")
    protected Integer revision;
    @XmlAttribute(name = "alarm")
    protected Integer alarm;
    @XmlAttribute(name = "numberOfFiles")
    protected String numberOfFiles;
    @XmlAttribute(name = "fileFormat")
    protected String fileFormat;
    @XmlAttribute(name = "fileInterval")
    protected String fileInterval;
    @XmlAttribute(name = "type")
    protected String type;

    /**
     * Gets the value of the rows property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the rows property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRows().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Row }
     *
     *
     */
    public List<Row> getRows() {
        // Created lazily, so callers never get null and can add rows in place.
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    /**
     * Gets the value of the revision property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Sets the value of the revision property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

    /**
     * Gets the value of the alarm property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getAlarm() {
        return alarm;
    }

    /**
     * Sets the value of the alarm property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setAlarm(Integer value) {
        this.alarm = value;
    }

    /**
     * Gets the value of the numberOfFiles property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNumberOfFiles() {
        return numberOfFiles;
    }

    /**
     * Sets the value of the numberOfFiles property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNumberOfFiles(String value) {
        this.numberOfFiles = value;
    }

    /**
     * Gets the value of the fileFormat property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFileFormat() {
        return fileFormat;
    }

    /**
     * Sets the value of the fileFormat property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFileFormat(String value) {
        this.fileFormat = value;
    }

    /**
     * Gets the value of the fileInterval property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFileInterval() {
        return fileInterval;
    }

    /**
     * Sets the value of the fileInterval property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFileInterval(String value) {
        this.fileInterval = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

}

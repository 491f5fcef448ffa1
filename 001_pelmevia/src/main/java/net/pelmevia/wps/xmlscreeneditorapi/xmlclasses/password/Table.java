package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password;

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
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rows"
})
@XmlRootElement(name = "table")
public class Table {

    // Live list, created lazily by getRows, with no setter; edits go straight into the object that
    // gets marshalled.
    protected List<Row> rows;
    @XmlAttribute(name = "version")
    protected Integer version;
    @XmlAttribute(name = "hide")
    protected Boolean hide;
    @XmlAttribute(name = "size")
    protected Integer size;

    /**
     * Gets the value of the rows property.
     *
     *
     */
    public List<Row> getRows() {
        // Never returns null, even when the XML had no rows.
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }

    /**
     * Gets the value of the version property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setVersion(Integer value) {
        this.version = value;
    }

    /**
     * Gets the value of the hide property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isHide() {
        return hide;
    }

    /**
     * Sets the value of the hide property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setHide(Boolean value) {
        this.hide = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setSize(Integer value) {
        this.size = value;
    }

}

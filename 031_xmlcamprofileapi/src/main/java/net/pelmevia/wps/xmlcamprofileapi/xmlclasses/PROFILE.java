package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PROFILE is bound by field, with VERSION and VALIDPOINTS written before the repeated POINT
 * elements. Both counts are plain ints, so they default to 0 when absent. Nothing here ties
 * VALIDPOINTS to the actual size of the point list; the two can disagree.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "version",
        "validpoints",
        "point"
})
@XmlRootElement(name = "PROFILE")
public class PROFILE {

    @XmlElement(name = "VERSION")
    protected int version;
    @XmlElement(name = "VALIDPOINTS")
    protected int validpoints;
    @XmlElement(name = "POINT")
    protected List<POINT> point;
    // This is a nullable Boolean so that an absent attribute stays distinguishable from false. It
    // is also why isReadOnly maps null to false.
    @XmlAttribute(name = "ReadOnly")
    protected Boolean readOnly;

    //Gets the value of the version property.
    public int getVERSION() {
        return version;
    }

    //Sets the value of the version property.
    public void setVERSION(int value) {
        version = value;
    }

    //Gets the value of the validpoints property.
    public int getVALIDPOINTS() {
        return validpoints;
    }

    //Sets the value of the validpoints property.
    public void setVALIDPOINTS(int value) {
        validpoints = value;
    }

    //Gets the value of the point property.
    //This accessor method returns a reference to the live list,
    //not a snapshot. Therefore any modification you make to the
    //returned list will be present inside the JAXB object.
    //This is why there is not a <CODE>set</CODE> method for the point property.
    //For example, to add a new item, do as follows:
    //getPOINT().add(newItem);
    //Objects of the following type(s) are allowed in the list
    //{@link POINT }
    public List<POINT> getPOINT() {
        // The list is created lazily, so this method never returns null, even for a profile that
        // had no POINT elements.
        if (point == null) {
            point = new ArrayList<POINT>();
        }
        return this.point;
    }

    //Gets the value of the readOnly property.
    public boolean isReadOnly() {
        if (readOnly == null) {
            return false;
        } else {
            return readOnly;
        }
    }

    //Sets the value of the readOnly property.
    public void setReadOnly(Boolean value) {
        readOnly = value;
    }

}

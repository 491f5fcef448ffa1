package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PROFILELIST is written with VERSION first, followed by the PROFILE_FILE entries. The
 * defaultValue of 1 applies only to an empty VERSION element. When the element is missing
 * entirely, the int stays 0.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "version",
        "profilefile"
})
@XmlRootElement(name = "PROFILE_LIST")
public class PROFILELIST {

    @XmlElement(name = "VERSION", defaultValue = "1")
    protected int version;
    @XmlElement(name = "PROFILE_FILE")
    protected List<PROFILEFILE> profilefile;

    //Gets the value of the version property.
    public int getVERSION() {
        return version;
    }

    //Sets the value of the version property.
    public void setVERSION(int value) {
        version = value;
    }

    //Gets the value of the profilefile property.
    //This accessor method returns a reference to the live list,
    //not a snapshot. Therefore any modification you make to the
    //returned list will be present inside the JAXB object.
    //This is why there is not a <CODE>set</CODE> method for the profilefile property.
    //For example, to add a new item, do as follows:
    //getPROFILEFILE().add(newItem);
    //Objects of the following type(s) are allowed in the list
    //{@link PROFILEFILE }
    public List<PROFILEFILE> getPROFILEFILE() {
        // The list is created lazily, so this method never returns null, even for an empty profile
        // list.
        if (profilefile == null) {
            profilefile = new ArrayList<PROFILEFILE>();
        }
        return this.profilefile;
    }

}

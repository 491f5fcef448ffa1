/*
 * Holds one provider child of download: a required binfile element followed by five numeric or
 * boolean elements, in the order fixed by propOrder. Apart from binfile the fields are primitives,
 * so a missing element leaves Java's default of 0 or false rather than null, and their isSet
 * methods always return true.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "provider", propOrder = {
    "binfile",
    "address",
    "section",
    "poucallindex",
    "downloadorder",
    "candownload"
})
public class Provider {

    // Marked required in the mapping, yet binfile is still the only field here that can be null,
    // which isSetBinfile checks.
    @XmlElement(required = true)
    protected String binfile;
    protected int address;
    // The byte and short types bound these values to -128..127 and -32768..32767.
    protected byte section;
    protected short poucallindex;
    protected int downloadorder;
    protected boolean candownload;

    public Provider() {
    }

    public String getBinfile() {
        return binfile;
    }

    public void setBinfile(String value) {
        this.binfile = value;
    }

    public boolean isSetBinfile() {
        return (this.binfile != null);
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int value) {
        this.address = value;
    }

    // Always true because a primitive field cannot be unset; an absent address reads as 0.
    public boolean isSetAddress() {
        return true;
    }

    public byte getSection() {
        return section;
    }

    public void setSection(byte value) {
        this.section = value;
    }

    public boolean isSetSection() {
        return true;
    }

    public short getPoucallindex() {
        return poucallindex;
    }

    public void setPoucallindex(short value) {
        this.poucallindex = value;
    }

    public boolean isSetPoucallindex() {
        return true;
    }

    public int getDownloadorder() {
        return downloadorder;
    }

    public void setDownloadorder(int value) {
        this.downloadorder = value;
    }

    public boolean isSetDownloadorder() {
        return true;
    }

    public boolean isCandownload() {
        return candownload;
    }

    public void setCandownload(boolean value) {
        this.candownload = value;
    }

    public boolean isSetCandownload() {
        return true;
    }

}

package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PROFILEFILE carries only attributes. Every attribute is a nullable wrapper or reference, so each
 * getter returns null when its attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "PROFILE_FILE")
public class PROFILEFILE {

    @XmlAttribute(name = "CamTable")
    protected Integer camTable;
    @XmlAttribute(name = "CamType")
    protected PROFILETYPE camType;
    @XmlAttribute(name = "CamFile")
    protected String camFile;
    /**
     * The attribute name CamPoits must match the XML exactly. Correcting the spelling would stop
     * existing files from binding.
     */
    @XmlAttribute(name = "CamPoits")
    protected Integer camPoits;

    //Gets the value of the camTable property.
    public Integer getCamTable() {
        return camTable;
    }

    //Sets the value of the camTable property.
    public void setCamTable(Integer value) {
        camTable = value;
    }

    //Gets the value of the camType property.
    public PROFILETYPE getCamType() {
        return camType;
    }

    //Sets the value of the camType property.
    public void setCamType(PROFILETYPE value) {
        camType = value;
    }

    //Gets the value of the camFile property.
    public String getCamFile() {
        return camFile;
    }

    //Sets the value of the camFile property.
    public void setCamFile(String value) {
        camFile = value;
    }

    //Gets the value of the camPoits property.
    public Integer getCamPoits() {
        return camPoits;
    }

    //Sets the value of the camPoits property.
    public void setCamPoits(Integer value) {
        camPoits = value;
    }

}

/*
 * JAXB class for one AXIS element, whose five attributes (number, axisinterface, canopentype,
 * equipment and profile) map to fields with plain getters and setters.
 */
package net.pelmevia.wps.xmlaxesapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AXIS")
public class AXIS {

    /**
     * Boxed, so null means the attribute is absent; AxesUtils.findFreeAxis compares it against
     * plain ints, which unboxes it.
     */
    @XmlAttribute(name = "number")
    protected Integer number;
    @XmlAttribute(name = "axisinterface")
    protected INTERFACE axisinterface;
    /**
     * Written in XML by constant name, WEG or DS402.
     */
    @XmlAttribute(name = "canopentype")
    protected CANOPENTYPE canopentype;
    @XmlAttribute(name = "equipment")
    protected String equipment;
    @XmlAttribute(name = "profile")
    protected String profile;


    public Integer getNumber() {
        return number;
    }


    public void setNumber(Integer value) {
        this.number = value;
    }


    public INTERFACE getAxisinterface() {
        return axisinterface;
    }


    public void setAxisinterface(INTERFACE value) {
        this.axisinterface = value;
    }


    public CANOPENTYPE getCanopentype() {
        return canopentype;
    }


    public void setCanopentype(CANOPENTYPE value) {
        this.canopentype = value;
    }


    public String getEquipment() {
        return equipment;
    }


    public void setEquipment(String value) {
        this.equipment = value;
    }


    public String getProfile() {
        return profile;
    }


    public void setProfile(String value) {
        this.profile = value;
    }

}

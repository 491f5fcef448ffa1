package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Object dictionary of a device: the lists of mandatory, optional and manufacturer object numbers
 * (as in the EDS sections of those names), the objects, and how many receive and transmit PDOs the
 * device supports.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"mandatory", "optional", "manufacturer", "object"})
@XmlRootElement(name = "DICTIONARY")
public class DICTIONARY {

    // propOrder fixes the element order on writing: MANDATORY, OPTIONAL, MANUFACTURER, then every
    // OBJECT.
    @XmlElement(name = "MANDATORY")
    protected String mandatory;
    @XmlElement(name = "OPTIONAL")
    protected String optional;
    @XmlElement(name = "MANUFACTURER")
    protected String manufacturer;
    @XmlElement(name = "OBJECT")
    protected List<OBJECT> object;
    // These are primitive ints, so a missing attribute reads as 0 and cannot be told apart from an
    // explicit 0.
    @XmlAttribute(name = "nrofrxpdo")
    protected int nrofrxpdo;
    @XmlAttribute(name = "nroftxpdo")
    protected int nroftxpdo;

    public String getMANDATORY() {
        return mandatory;
    }

    public void setMANDATORY(String value) {
        this.mandatory = value;
    }

    public String getOPTIONAL() {
        return optional;
    }

    public void setOPTIONAL(String value) {
        this.optional = value;
    }

    public String getMANUFACTURER() {
        return manufacturer;
    }

    public void setMANUFACTURER(String value) {
        this.manufacturer = value;
    }

    // Returns the live list, created empty on first use; there is no setter, so objects are added
    // to it directly.
    public List<OBJECT> getOBJECT() {
        if (object == null) {
            object = new ArrayList<OBJECT>();
        }
        return this.object;
    }

    public int getNrofrxpdo() {
        return nrofrxpdo;
    }

    public void setNrofrxpdo(int value) {
        this.nrofrxpdo = value;
    }

    public int getNroftxpdo() {
        return nroftxpdo;
    }

    public void setNroftxpdo(int value) {
        this.nroftxpdo = value;
    }

}

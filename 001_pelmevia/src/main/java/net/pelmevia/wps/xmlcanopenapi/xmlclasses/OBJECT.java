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
 * An object of the dictionary, numbered "0x1400" style, with its limits, default and actual value and its sub-objects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"lowlimit", "highlimit", "defaultvalue", "actualvalue", "subobject"})
@XmlRootElement(name = "OBJECT")
public class OBJECT {

    // propOrder fixes the element order on writing: the limits, the default, the actual value,
    // then the sub-objects.
    @XmlElement(name = "LOWLIMIT")
    protected LOWLIMIT lowlimit;
    @XmlElement(name = "HIGHLIMIT")
    protected HIGHLIMIT highlimit;
    @XmlElement(name = "DEFAULTVALUE")
    protected DEFAULTVALUE defaultvalue;
    @XmlElement(name = "ACTUALVALUE")
    protected ACTUALVALUE actualvalue;
    @XmlElement(name = "SUBOBJECT")
    protected List<SUBOBJECT> subobject;
    // JAXB does not enforce required on reading, so number can still be null when the attribute is
    // missing.
    @XmlAttribute(name = "number", required = true)
    protected String number;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "datatype")
    protected String datatype;
    @XmlAttribute(name = "access")
    protected String access;
    // Boolean rather than boolean: null means the attribute was absent, and unboxing
    // isPdomapping() in a condition throws on null.
    @XmlAttribute(name = "pdomapping")
    protected Boolean pdomapping;

    public LOWLIMIT getLOWLIMIT() {
        return lowlimit;
    }

    public void setLOWLIMIT(LOWLIMIT value) {
        this.lowlimit = value;
    }

    public HIGHLIMIT getHIGHLIMIT() {
        return highlimit;
    }

    public void setHIGHLIMIT(HIGHLIMIT value) {
        this.highlimit = value;
    }

    public DEFAULTVALUE getDEFAULTVALUE() {
        return defaultvalue;
    }

    public void setDEFAULTVALUE(DEFAULTVALUE value) {
        this.defaultvalue = value;
    }

    public ACTUALVALUE getACTUALVALUE() {
        return actualvalue;
    }

    public void setACTUALVALUE(ACTUALVALUE value) {
        this.actualvalue = value;
    }

    // Returns the live list, created empty on first use; there is no setter, so sub-objects are
    // added to it directly.
    public List<SUBOBJECT> getSUBOBJECT() {
        if (subobject == null) {
            subobject = new ArrayList<SUBOBJECT>();
        }
        return this.subobject;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String value) {
        this.number = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String value) {
        this.datatype = value;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String value) {
        this.access = value;
    }

    public Boolean isPdomapping() {
        return pdomapping;
    }

    public void setPdomapping(Boolean value) {
        this.pdomapping = value;
    }

}

package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds this element by field, and propOrder fixes the child order PIM, PFM, PIE, PFE, A, B,
 * C when writing. Elements that are absent leave 0.0 in the primitive fields, so a missing value
 * cannot be told apart from a zero. Renaming a field requires updating propOrder, and the element
 * names come from the annotations rather than from the field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "pim",
        "pfm",
        "pie",
        "pfe",
        "a",
        "b",
        "c"
})
@XmlRootElement(name = "INTERPOLATION")
public class INTERPOLATION {

    @XmlElement(name = "PIM")
    protected double pim;
    @XmlElement(name = "PFM")
    protected double pfm;
    @XmlElement(name = "PIE")
    protected double pie;
    @XmlElement(name = "PFE")
    protected double pfe;
    @XmlElement(name = "A")
    protected double a;
    @XmlElement(name = "B")
    protected double b;
    @XmlElement(name = "C")
    protected double c;

    //Gets the value of the pim property.
    public double getPIM() {
        return pim;
    }

    //Sets the value of the pim property.
    public void setPIM(double value) {
        pim = value;
    }

    //Gets the value of the pfm property.
    public double getPFM() {
        return pfm;
    }

    //Sets the value of the pfm property.
    public void setPFM(double value) {
        pfm = value;
    }

    //Gets the value of the pie property.
    public double getPIE() {
        return pie;
    }

    //Sets the value of the pie property.
    public void setPIE(double value) {
        pie = value;
    }

    //Gets the value of the pfe property.
    public double getPFE() {
        return pfe;
    }

    //Sets the value of the pfe property.
    public void setPFE(double value) {
        pfe = value;
    }

    //Gets the value of the a property.
    public double getA() {
        return a;
    }

    //Sets the value of the a property.
    public void setA(double value) {
        a = value;
    }

    //Gets the value of the b property.
    public double getB() {
        return b;
    }

    //Sets the value of the b property.
    public void setB(double value) {
        b = value;
    }

    //Gets the value of the c property.
    public double getC() {
        return c;
    }

    //Sets the value of the c property.
    public void setC(double value) {
        c = value;
    }

}

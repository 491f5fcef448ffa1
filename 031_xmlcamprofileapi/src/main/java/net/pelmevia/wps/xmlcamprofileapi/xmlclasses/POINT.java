package net.pelmevia.wps.xmlcamprofileapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * POINT is bound by field, and propOrder fixes the output order NUMBER, MASTER, SLAVE, TYPE,
 * INTERPOLATION. The numeric fields are primitives, so an absent element reads back as 0. TYPE and
 * INTERPOLATION are marked required, but they are still null when absent, so callers must check
 * them before use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "number",
        "master",
        "slave",
        "type",
        "interpolation"
})
@XmlRootElement(name = "POINT")
public class POINT {

    @XmlElement(name = "NUMBER")
    protected int number;
    @XmlElement(name = "MASTER")
    protected double master;
    @XmlElement(name = "SLAVE")
    protected double slave;
    @XmlElement(name = "TYPE", required = true)
    protected TYPE type;
    @XmlElement(name = "INTERPOLATION", required = true)
    protected INTERPOLATION interpolation;

    //Gets the value of the number property.
    public int getNUMBER() {
        return number;
    }

    //Sets the value of the number property.
    public void setNUMBER(int value) {
        number = value;
    }

    //Gets the value of the master property.
    public double getMASTER() {
        return master;
    }

    //Sets the value of the master property.
    public void setMASTER(double value) {
        master = value;
    }

    //Gets the value of the slave property.
    public double getSLAVE() {
        return slave;
    }

    //Sets the value of the slave property.
    public void setSLAVE(double value) {
        slave = value;
    }

    //Gets the value of the type property.
    public TYPE getTYPE() {
        return type;
    }

    //Sets the value of the type property.
    public void setTYPE(TYPE value) {
        type = value;
    }

    //Gets the value of the interpolation property.
    public INTERPOLATION getINTERPOLATION() {
        return interpolation;
    }

    //Sets the value of the interpolation property.
    public void setINTERPOLATION(INTERPOLATION value) {
        interpolation = value;
    }

}

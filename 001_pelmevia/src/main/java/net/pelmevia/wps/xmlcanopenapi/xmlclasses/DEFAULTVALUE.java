package net.pelmevia.wps.xmlcanopenapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Default value of a CANopen object or sub-object, as text (e.g. "0x0000" or "100").
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"value"})
@XmlRootElement(name = "DEFAULTVALUE")
public class DEFAULTVALUE {

    // The element's text content, kept as a string and never parsed, so hex and decimal forms
    // round-trip as written.
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

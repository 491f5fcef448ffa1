package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One sampling period the device offers, in microseconds, as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scope_sampling")
public class ScopeSampling {

    /**
     * The period stays text here; a value that is not a number is not rejected by this class.
     */
    @XmlAttribute(name = "value", required = true)
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}

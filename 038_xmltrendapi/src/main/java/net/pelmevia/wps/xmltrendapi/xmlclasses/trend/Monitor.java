package net.pelmevia.wps.xmltrendapi.xmlclasses.trend;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for monitor complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "monitor")
public class Monitor {

    /**
     * A missing "variableName" attribute leaves this field null; a null value is not written out
     * when marshalling.
     */
    @XmlAttribute(name = "variableName")
    protected String variableName;

    /**
     * Gets the value of the variableName property.
     *
     * @return possible object is {@link String }
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Sets the value of the variableName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setVariableName(String value) {
        this.variableName = value;
    }

}

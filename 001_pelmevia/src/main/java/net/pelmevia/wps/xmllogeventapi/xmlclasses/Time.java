/*
 * Binds a time XML element holding repeated sampleVariables child elements plus optional period
 * and unit attributes; JAXB uses the fields directly, so the getters' lazy list creation plays no
 * part in reading or writing XML.
 */
package net.pelmevia.wps.xmllogeventapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "time", propOrder = {
    "sampleVariables"
})
public class Time {

    protected List<String> sampleVariables;
    // Null when the attribute is absent, so unboxing to int would throw NullPointerException. With
    // unit "MIN" and period 5, UNIT.valueOf(unit).toSeconds(5) gives 60 * 5 = 300 seconds.
    @XmlAttribute(name = "period")
    protected Integer period;
    @XmlAttribute(name = "unit")
    protected String unit;

    // Returns the live list, creating it if absent; a list never requested stays null and produces
    // no child elements.
    public List<String> getSampleVariables() {
        if (sampleVariables == null) {
            sampleVariables = new ArrayList<>();
        }
        return this.sampleVariables;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer value) {
        this.period = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }

}

/*
 * Binds a trigger XML element: repeated sampleVariables child elements plus attributes for a
 * sampling period and unit and for trigger, upper-limit and lower-limit variable names. JAXB
 * accesses the fields directly, and each attribute is optional, staying null when missing from the
 * XML.
 */
package net.pelmevia.wps.xmllogeventapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "trigger", propOrder = {
    "sampleVariables"
})
public class Trigger {

    // Maps to repeated sampleVariables elements in order; left null until the getter runs or JAXB
    // fills it.
    protected List<String> sampleVariables;
    // Boxed Integer: null means no period attribute, and unboxing that null throws
    // NullPointerException.
    @XmlAttribute(name = "period")
    protected Integer period;
    @XmlAttribute(name = "unit")
    protected String unit;
    // The three variable names are stored exactly as given; nothing here checks that they are set
    // together or name distinct variables.
    @XmlAttribute(name = "triggerVariable")
    protected String triggerVariable;
    @XmlAttribute(name = "upperLimitVariable")
    protected String upperLimitVariable;
    @XmlAttribute(name = "lowerLimitVariable")
    protected String lowerLimitVariable;

    // Returns the live list, creating it on first call, so callers edit the content that will be
    // marshalled.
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

    public String getTriggerVariable() {
        return triggerVariable;
    }

    public void setTriggerVariable(String value) {
        this.triggerVariable = value;
    }

    public String getUpperLimitVariable() {
        return upperLimitVariable;
    }

    public void setUpperLimitVariable(String value) {
        this.upperLimitVariable = value;
    }

    public String getLowerLimitVariable() {
        return lowerLimitVariable;
    }

    public void setLowerLimitVariable(String value) {
        this.lowerLimitVariable = value;
    }

}

/*
 * Binds a changeOfState XML element: JAXB reads and writes the fields directly, mapping the list
 * to repeated sampleVariables child elements and variable to an attribute.
 */
package net.pelmevia.wps.xmllogeventapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "changeOfState", propOrder = {
    "sampleVariables"
})
public class ChangeOfState {

    protected List<String> sampleVariables;
    @XmlAttribute(name = "variable")
    protected String variable;

    // Creates the list on first call and hands back the live list, so callers add entries to it
    // directly; no setter exists.
    public List<String> getSampleVariables() {
        if (sampleVariables == null) {
            sampleVariables = new ArrayList<>();
        }
        return this.sampleVariables;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String value) {
        this.variable = value;
    }

}

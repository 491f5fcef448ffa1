package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_failures", propOrder = {
    "paramFailure"
})
public class ParamFailures {
    
    // Marked required in the schema, but JAXB does not enforce this on unmarshal. A document with
    // no param_failure entries gives an empty list through the getter.
    @XmlElement(name = "param_failure", required = true)
    protected List<ParamFailure> paramFailure;
    
    /**
     * Gets the value of the paramFailure property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramFailure property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamFailure().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ParamFailure }
     *
     *
     */
    public List<ParamFailure> getParamFailure() {
        // The list is created lazily, so a caller always gets a non-null list. Adding to it
        // changes what is marshalled.
        if (paramFailure == null) {
            paramFailure = new ArrayList<>();
        }
        return this.paramFailure;
    }

}

/*
 * Holds the repeated scope_sampling elements, which JAXB fills through the field directly.
 */
package net.pelmevia.wps.engineeringscope.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scope_sampling_list", propOrder = {
        "scopeSampling"
})
public class ScopeSamplingList {

    @XmlElement(name = "scope_sampling", required = true)
    protected List<ScopeSampling> scopeSampling;

    public List<ScopeSampling> getScopeSampling() {
        // The list is created on first access, so callers never see null and add entries straight
        // into the returned live list, as there is no setter.
        if (scopeSampling == null) {
            scopeSampling = new ArrayList<ScopeSampling>();
        }
        return this.scopeSampling;
    }

}

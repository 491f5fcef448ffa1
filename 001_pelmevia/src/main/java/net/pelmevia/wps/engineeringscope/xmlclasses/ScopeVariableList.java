/*
 * Holds the repeated scope_variable elements of a scope_variable_list in document order, bound
 * through the field.
 */
package net.pelmevia.wps.engineeringscope.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scope_variable_list", propOrder = {
        "scopeVariable"
})
public class ScopeVariableList {

    @XmlElement(name = "scope_variable", required = true)
    protected List<ScopeVariable> scopeVariable;

    public List<ScopeVariable> getScopeVariable() {
        // On the first call an empty ArrayList replaces null, so an absent element still gives an
        // empty list; changes to the returned list change this object.
        if (scopeVariable == null) {
            scopeVariable = new ArrayList<ScopeVariable>();
        }
        return this.scopeVariable;
    }

}

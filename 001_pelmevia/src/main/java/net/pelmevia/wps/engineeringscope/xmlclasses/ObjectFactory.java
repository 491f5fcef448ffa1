/*
 * JAXB uses this registry to build each element class of the scope configuration when
 * unmarshalling. Each method only returns a fresh empty instance, so every field and list stays
 * unset until the unmarshaller or a caller fills it.
 */
package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ScopeConfig createScopeConfig() {
        return new ScopeConfig();
    }

    public ScopeSamplingList createScopeSamplingList() {
        return new ScopeSamplingList();
    }

    public ScopeVariableList createScopeVariableList() {
        return new ScopeVariableList();
    }

    public ScopeSampling createScopeSampling() {
        return new ScopeSampling();
    }

    public VariableName createVariableName() {
        return new VariableName();
    }

    public VariableDescription createVariableDescription() {
        return new VariableDescription();
    }

    public ScopeVariable createScopeVariable() {
        return new ScopeVariable();
    }

}

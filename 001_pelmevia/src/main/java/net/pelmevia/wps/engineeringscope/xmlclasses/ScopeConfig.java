package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element scope_config; propOrder fixes the sampling list before the variable list, and
 * marshalled output always follows that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "scopeSamplingList",
        "scopeVariableList"
})
@XmlRootElement(name = "scope_config")
public class ScopeConfig {

    @XmlElement(name = "scope_sampling_list", required = true)
    protected ScopeSamplingList scopeSamplingList;
    @XmlElement(name = "scope_variable_list", required = true)
    protected ScopeVariableList scopeVariableList;
    // Optional attribute, so revision stays null when the document omits it; callers must check
    // before unboxing.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Recupera o valor da propriedade scopeSamplingList.
     *
     * @return
     *         possible object is
     *         {@link ScopeSamplingList }
     */
    public ScopeSamplingList getScopeSamplingList() {
        return scopeSamplingList;
    }

    /**
     * Define o valor da propriedade scopeSamplingList.
     *
     * @param value
     *              allowed object is
     *              {@link ScopeSamplingList }
     */
    public void setScopeSamplingList(ScopeSamplingList value) {
        this.scopeSamplingList = value;
    }

    /**
     * Recupera o valor da propriedade scopeVariableList.
     *
     * @return
     *         possible object is
     *         {@link ScopeVariableList }
     */
    public ScopeVariableList getScopeVariableList() {
        return scopeVariableList;
    }

    /**
     * Define o valor da propriedade scopeVariableList.
     *
     * @param value
     *              allowed object is
     *              {@link ScopeVariableList }
     */
    public void setScopeVariableList(ScopeVariableList value) {
        this.scopeVariableList = value;
    }

    /**
     * Recupera o valor da propriedade revision.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     *
     * @param value
     *              allowed object is
     *              {@link Integer }
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

}

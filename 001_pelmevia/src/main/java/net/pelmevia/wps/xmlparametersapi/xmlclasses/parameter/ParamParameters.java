package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the document root. Because the type name is empty, the type is anonymous in the schema,
 * and only this class can be the root element param_parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "paramParameter",
    "paramGroup",
    "paramAcessories",
    "paramControl",
    "paramFailures"
})
@XmlRootElement(name = "param_parameters")
public class ParamParameters {

    // All top-level parameters live in this list. Nested groups and slots refer to them by IDREF,
    // so every parameter_id that is referenced must be defined somewhere in the document for
    // references to resolve.
    @XmlElement(name = "param_parameter", required = true)
    protected List<ParamParameter> paramParameter;
    // A single root group; further groups nest inside it. It is marked required, yet it is null
    // when absent, because JAXB does not validate this without a schema.
    @XmlElement(name = "param_group", required = true)
    protected ParamGroup paramGroup;
    // The only optional child of the root, and it is written between param_group and
    // param_control.
    @XmlElement(name = "param_acessories")
    protected ParamAcessories paramAcessories;
    @XmlElement(name = "param_control", required = true)
    protected ParamControl paramControl;
    @XmlElement(name = "param_failures", required = true)
    protected ParamFailures paramFailures;
    // Integer rather than int, so a document without a revision returns null instead of 0.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Gets the value of the paramParameter property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramParameter property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamParameter().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamParameter }
     * </p>
     *
     *
     */
    public List<ParamParameter> getParamParameter() {
        // Returns a live, lazily created list. An empty document gives an empty list, never null.
        if (paramParameter == null) {
            paramParameter = new ArrayList<>();
        }
        return this.paramParameter;
    }

    /**
     * Obtém o valor da propriedade paramGroup.
     *
     * @return possible object is
     * {@link ParamGroup }
     *
     */
    public ParamGroup getParamGroup() {
        return paramGroup;
    }

    /**
     * Define o valor da propriedade paramGroup.
     *
     * @param value allowed object is {@link ParamGroup }
     *
     */
    public void setParamGroup(final ParamGroup value) {
        this.paramGroup = value;
    }

    /**
     * Obtém o valor da propriedade paramAcessories.
     *
     * @return possible object is
     * {@link ParamAcessories }
     *
     */
    public ParamAcessories getParamAcessories() {
        return paramAcessories;
    }

    /**
     * Define o valor da propriedade paramAcessories.
     *
     * @param value allowed object is {@link ParamAcessories }
     *
     */
    public void setParamAcessories(final ParamAcessories value) {
        this.paramAcessories = value;
    }

    /**
     * Obtém o valor da propriedade paramControl.
     *
     * @return possible object is
     * {@link ParamControl }
     *
     */
    public ParamControl getParamControl() {
        return paramControl;
    }

    /**
     * Define o valor da propriedade paramControl.
     *
     * @param value allowed object is {@link ParamControl }
     *
     */
    public void setParamControl(final ParamControl value) {
        this.paramControl = value;
    }

    /**
     * Obtém o valor da propriedade paramFailures.
     *
     * @return possible object is
     * {@link ParamFailures }
     *
     */
    public ParamFailures getParamFailures() {
        return paramFailures;
    }

    /**
     * Define o valor da propriedade paramFailures.
     *
     * @param value allowed object is {@link ParamFailures }
     *
     */
    public void setParamFailures(final ParamFailures value) {
        this.paramFailures = value;
    }

    /**
     * Obtém o valor da propriedade revision.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setRevision(final Integer value) {
        this.revision = value;
    }

}

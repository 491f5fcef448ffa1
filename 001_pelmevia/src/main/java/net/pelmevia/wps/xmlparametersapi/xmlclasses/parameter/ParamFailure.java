package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * JAXB binds the fields directly, so the getters and setters are not used during unmarshalling and
 * any logic added to them is bypassed when XML is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_failure", propOrder = {
    "variableText",
    "paramFailureHelp"
})
public class ParamFailure {

    // This element lives in a different namespace from the rest of this type, so a document that
    // puts variable_text in the default namespace will not fill this field.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    // Optional element; it is null when the document omits it.
    @XmlElement(name = "param_failure_help")
    protected HelpText paramFailureHelp;
    // Both attributes are kept as raw strings. JAXB does not check them against a list of allowed
    // values, and they are null when absent.
    @XmlAttribute(name = "failure_id")
    protected String failureId;
    @XmlAttribute(name = "failure_type")
    protected String failureType;

    /**
     * Obtém o valor da propriedade variableText.
     *
     * @return possible object is
     * {@link VariableText }
     *
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     *
     * @param value allowed object is {@link VariableText }
     *
     */
    public void setVariableText(final VariableText value) {
        this.variableText = value;
    }

    /**
     * Obtém o valor da propriedade paramFailureHelp.
     *
     * @return possible object is
     * {@link HelpText }
     *
     */
    public HelpText getParamFailureHelp() {
        return paramFailureHelp;
    }

    /**
     * Define o valor da propriedade paramFailureHelp.
     *
     * @param value allowed object is {@link HelpText }
     *
     */
    public void setParamFailureHelp(final HelpText value) {
        this.paramFailureHelp = value;
    }

    /**
     * Obtém o valor da propriedade failureId.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFailureId() {
        return failureId;
    }

    /**
     * Define o valor da propriedade failureId.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFailureId(final String value) {
        this.failureId = value;
    }

    /**
     * Obtém o valor da propriedade failureType.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFailureType() {
        return failureType;
    }

    /**
     * Define o valor da propriedade failureType.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFailureType(final String value) {
        this.failureType = value;
    }

}

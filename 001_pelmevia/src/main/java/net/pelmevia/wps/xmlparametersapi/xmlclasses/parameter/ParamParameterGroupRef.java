package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableTextGroup;

/**
 * Unlike ParamGroupRef, this type carries its own text and id in addition to the reference.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_parameter_group_ref", propOrder = {
    "variableText"
})
public class ParamParameterGroupRef {

    // Uses VariableTextGroup in the default namespace. This differs from the namespaced
    // VariableText element elsewhere, so the two cannot be swapped.
    @XmlElement(name = "variable_text")
    protected VariableTextGroup variableText;
    // Resolved on unmarshal to the object with the matching XmlID, such as a ParamParameter's
    // parameter_id. The value is null when nothing matches, so callers must test the type before
    // casting.
    @XmlAttribute(name = "parameter_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object parameterRef;
    // A plain string, not an XmlID, so JAXB neither enforces uniqueness nor lets other elements
    // reference it.
    @XmlAttribute(name = "parameter_group_id")
    protected String parameterGroupId;

    /**
     * Obtém o valor da propriedade variableText.
     *
     * @return possible object is
     * {@link VariableTextGroup }
     *
     */
    public VariableTextGroup getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     *
     * @param value allowed object is {@link VariableTextGroup }
     *
     */
    public void setVariableText(final VariableTextGroup value) {
        this.variableText = value;
    }

    /**
     * Obtém o valor da propriedade parameterRef.
     *
     * @return possible object is {@link Object }
     *
     */
    public Object getParameterRef() {
        return parameterRef;
    }

    /**
     * Define o valor da propriedade parameterRef.
     *
     * @param value allowed object is {@link Object }
     *
     */
    public void setParameterRef(final Object value) {
        this.parameterRef = value;
    }

    /**
     * Obtém o valor da propriedade parameterGroupId.
     *
     * @return possible object is {@link String }
     *
     */
    public String getParameterGroupId() {
        return parameterGroupId;
    }

    /**
     * Define o valor da propriedade parameterGroupId.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setParameterGroupId(final String value) {
        this.parameterGroupId = value;
    }

}

package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * Holds a single variable_text in the initialvariable text namespace, with the same layout as
 * VariableDescription, reusing that package's VariableText type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "variable_name", propOrder = {
        "variableText"
})
public class VariableName {

    // The namespace must match the one VariableText is bound to, or the child is not recognised
    // when reading and is written under the wrong name.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;

    /**
     * Recupera o valor da propriedade VariableText
     *
     * @return
     *         possible object is
     *         {@link VariableText }
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade VariableText
     *
     * @param value
     *              allowed object is
     *              {@link VariableText }
     */
    public void setVariableText(VariableText value) {
        this.variableText = value;
    }

}

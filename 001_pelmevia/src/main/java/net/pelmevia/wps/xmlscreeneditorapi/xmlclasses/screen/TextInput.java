package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Only the variable name; the shown code stores no length or bounds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text_input")
public class TextInput {

    /**
     * Null when the attribute is absent.
     */
    @XmlAttribute(name = "variable")
    protected String variable;

    /**
     * Obtém o valor da propriedade variable.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Define o valor da propriedade variable.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVariable(String value) {
        this.variable = value;
    }

}

package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Bit function of a function key: the BOOL variable it drives and how the key drives it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bit")
public class Bit {

    /**
     * Null when the attribute is absent.
     */
    @XmlAttribute(name = "variable")
    protected String variable;
    /**
     * Name of an INPUT_VALUE_OPTIONS constant; its ordinal is the key mode written to screen.bin.
     */
    @XmlAttribute(name = "input_value")
    protected String inputValue;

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

    /**
     * Obtém o valor da propriedade inputValue.
     *
     * @return possible object is
     * {@link String }
     */
    public String getInputValue() {
        // The constant name is returned unconverted. INPUT_VALUE_OPTIONS.valueOf on it throws for
        // null or an unknown name.
        return inputValue;
    }

    /**
     * Define o valor da propriedade inputValue.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setInputValue(String value) {
        this.inputValue = value;
    }

}

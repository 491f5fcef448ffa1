package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Like NumericInput, but without bounds and with blink and update.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numeric_output")
public class NumericOutput {

    @XmlAttribute(name = "variable")
    protected String variable;
    /**
     * Null when decimal_digits is absent; callers must choose their own default.
     */
    @XmlAttribute(name = "decimal_digits")
    protected Integer decimalDigits;
    @XmlAttribute(name = "leading_zeros")
    protected Boolean leadingZeros;
    /**
     * Boxed Boolean: isBlink returns null when the attribute is absent, so unboxing it directly
     * can throw.
     */
    @XmlAttribute(name = "blink")
    protected Boolean blink;
    /**
     * Integer update, null when absent; the shown code gives it no unit.
     */
    @XmlAttribute(name = "update")
    protected Integer update;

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
     * Obtém o valor da propriedade decimalDigits.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * Define o valor da propriedade decimalDigits.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setDecimalDigits(Integer value) {
        this.decimalDigits = value;
    }

    /**
     * Obtém o valor da propriedade leadingZeros.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isLeadingZeros() {
        return leadingZeros;
    }

    /**
     * Define o valor da propriedade leadingZeros.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setLeadingZeros(Boolean value) {
        this.leadingZeros = value;
    }

    /**
     * Obtém o valor da propriedade blink.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isBlink() {
        return blink;
    }

    /**
     * Define o valor da propriedade blink.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setBlink(Boolean value) {
        this.blink = value;
    }

    /**
     * Obtém o valor da propriedade update.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getUpdate() {
        return update;
    }

    /**
     * Define o valor da propriedade update.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setUpdate(Integer value) {
        this.update = value;
    }

}

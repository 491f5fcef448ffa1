package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All attributes are optional and boxed, so each may be null after reading.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numeric_input")
public class NumericInput {

    @XmlAttribute(name = "variable")
    protected String variable;
    /**
     * The two bounds are not checked against each other or against decimalDigits here.
     */
    @XmlAttribute(name = "maximum")
    protected Double maximum;
    @XmlAttribute(name = "minimum")
    protected Double minimum;
    /**
     * Maps the snake_case attribute decimal_digits; changing the name breaks reading of existing
     * files.
     */
    @XmlAttribute(name = "decimal_digits")
    protected Integer decimalDigits;
    /**
     * Boolean accessor is named isLeadingZeros, and returns null, not false, when the attribute is
     * absent.
     */
    @XmlAttribute(name = "leading_zeros")
    protected Boolean leadingZeros;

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
     * Obtém o valor da propriedade maximum.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getMaximum() {
        return maximum;
    }

    /**
     * Define o valor da propriedade maximum.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setMaximum(Double value) {
        this.maximum = value;
    }

    /**
     * Obtém o valor da propriedade minimum.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getMinimum() {
        return minimum;
    }

    /**
     * Define o valor da propriedade minimum.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setMinimum(Double value) {
        this.minimum = value;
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

}

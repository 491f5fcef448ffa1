package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Text output bound to a variable, with optional blink and update.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text_output")
public class TextOutput {

    @XmlAttribute(name = "variable")
    protected String variable;
    /**
     * Both attributes are boxed and stay null when absent.
     */
    @XmlAttribute(name = "blink")
    protected Boolean blink;
    /**
     * Integer update, null when the attribute is missing; no default is set here.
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

package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Static text with an optional blink flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text")
public class Text {

    @XmlAttribute(name = "text")
    protected String text;
    /**
     * Null when absent, so isBlink must be checked before unboxing.
     */
    @XmlAttribute(name = "blink")
    protected Boolean blink;

    /**
     * Obtém o valor da propriedade text.
     *
     * @return possible object is
     * {@link String }
     */
    public String getText() {
        return text;
    }

    /**
     * Define o valor da propriedade text.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setText(String value) {
        this.text = value;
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

}

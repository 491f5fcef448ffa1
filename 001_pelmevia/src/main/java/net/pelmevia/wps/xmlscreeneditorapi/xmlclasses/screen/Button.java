package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The four child elements are read and written in the propOrder shown, so adding a field means
 * adding its name there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "button", propOrder = {
        "screenNumberF1",
        "screenNumberF2",
        "bitF1",
        "bitF2"
})
public class Button {

    // Plain int, so a missing element reads as 0 and is always written back, even when never set.
    @XmlElement(name = "screen_number_f1")
    protected int screenNumberF1;
    @XmlElement(name = "screen_number_f2")
    protected int screenNumberF2;
    // Marked required, but nothing enforces it: a missing bit_f1 element leaves the field null.
    @XmlElement(name = "bit_f1", required = true)
    protected Bit bitF1;
    @XmlElement(name = "bit_f2", required = true)
    protected Bit bitF2;
    // Boxed, so an absent index attribute stays null instead of becoming 0.
    @XmlAttribute(name = "index")
    protected Integer index;
    @XmlAttribute(name = "type_f1")
    protected String typeF1;
    @XmlAttribute(name = "type_f2")
    protected String typeF2;

    /**
     * Obtém o valor da propriedade screenNumberF1.
     */
    public int getScreenNumberF1() {
        return screenNumberF1;
    }

    /**
     * Define o valor da propriedade screenNumberF1.
     */
    public void setScreenNumberF1(int value) {
        this.screenNumberF1 = value;
    }

    /**
     * Obtém o valor da propriedade screenNumberF2.
     */
    public int getScreenNumberF2() {
        return screenNumberF2;
    }

    /**
     * Define o valor da propriedade screenNumberF2.
     */
    public void setScreenNumberF2(int value) {
        this.screenNumberF2 = value;
    }

    /**
     * Obtém o valor da propriedade bitF1.
     *
     * @return possible object is
     * {@link Bit }
     */
    public Bit getBitF1() {
        return bitF1;
    }

    /**
     * Define o valor da propriedade bitF1.
     *
     * @param value allowed object is
     *              {@link Bit }
     */
    public void setBitF1(Bit value) {
        this.bitF1 = value;
    }

    /**
     * Obtém o valor da propriedade bitF2.
     *
     * @return possible object is
     * {@link Bit }
     */
    public Bit getBitF2() {
        return bitF2;
    }

    /**
     * Define o valor da propriedade bitF2.
     *
     * @param value allowed object is
     *              {@link Bit }
     */
    public void setBitF2(Bit value) {
        this.bitF2 = value;
    }

    /**
     * Obtém o valor da propriedade index.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Define o valor da propriedade index.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

    /**
     * Obtém o valor da propriedade typeF1.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTypeF1() {
        return typeF1;
    }

    /**
     * Define o valor da propriedade typeF1.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTypeF1(String value) {
        this.typeF1 = value;
    }

    /**
     * Obtém o valor da propriedade typeF2.
     *
     * @return possible object is
     * {@link String }
     */
    public String getTypeF2() {
        return typeF2;
    }

    /**
     * Define o valor da propriedade typeF2.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setTypeF2(String value) {
        this.typeF2 = value;
    }

}

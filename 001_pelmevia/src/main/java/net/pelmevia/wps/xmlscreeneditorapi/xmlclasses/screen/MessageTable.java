package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One indexed entry of a message table.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "message_table")
public class MessageTable {

    /**
     * Nothing here keeps index values unique or ordered within a table.
     */
    @XmlAttribute(name = "index")
    protected Integer index;
    @XmlAttribute(name = "text")
    protected String text;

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

}

package net.pelmevia.wps.macdownload.file.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de anonymous complex type.
 * <p/>
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="first_mac" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="current_mac" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="last_mac" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mac_list")
public class MacList {

    /**
     * FIELD access makes JAXB bind these fields directly, so the getters and setters play no part
     * in marshalling; the attribute names must match the XML exactly, or the value stays null on
     * read.
     */
    @XmlAttribute(name = "first_mac")
    protected String firstMac;
    /**
     * No format is checked here: whatever text the XML carries for current_mac is stored as is.
     */
    @XmlAttribute(name = "current_mac")
    protected String currentMac;
    /**
     * JAXB omits an attribute whose field is null when writing, so an unset lastMac leaves
     * last_mac out of the element.
     */
    @XmlAttribute(name = "last_mac")
    protected String lastMac;

    /**
     * Obtem o valor da propriedade firstMac.
     *
     * @return possible object is
     * {@link String }
     */
    public String getFirstMac() {
        // Null when the mac_list element had no first_mac attribute.
        return firstMac;
    }

    /**
     * Define o valor da propriedade firstMac.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setFirstMac( String value ) {
        this.firstMac = value;
    }

    /**
     * Obtem o valor da propriedade currentMac.
     *
     * @return possible object is
     * {@link String }
     */
    public String getCurrentMac() {
        return currentMac;
    }

    /**
     * Define o valor da propriedade currentMac.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setCurrentMac( String value ) {
        this.currentMac = value;
    }

    /**
     * Obtem o valor da propriedade lastMac.
     *
     * @return possible object is
     * {@link String }
     */
    public String getLastMac() {
        return lastMac;
    }

    /**
     * Define o valor da propriedade lastMac.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setLastMac( String value ) {
        // Null is accepted and removes the attribute from later output.
        this.lastMac = value;
    }

}

package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for row complex type: one alarm of the alarm table.
 *
 * <pre>
 * &lt;complexType name="row">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="text_variable" type="{}text_variable" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="marker" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="transition" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="text1" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="text2" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="select" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "row", propOrder = {
    "textVariable"
})
public class Row {

    /**
     * Text shown on the second line since revision 3; older files only have text2.
     */
    @XmlElement(name = "text_variable")
    protected TextVariable textVariable;
    // Every attribute is a reference type, so one absent from the XML stays null; the getters pass
    // that null on.
    @XmlAttribute(name = "marker")
    protected String marker;
    /**
     * Name of an EDGE constant; revision 0 files hold "0" or "1" instead.
     */
    @XmlAttribute(name = "transition")
    protected String transition;
    @XmlAttribute(name = "text1")
    protected String text1;
    @XmlAttribute(name = "text2")
    protected String text2;
    /**
     * Boxed, so an absent attribute stays null; the compiler treats null as selected.
     */
    @XmlAttribute(name = "select")
    protected Boolean select;

    /**
     * Gets the value of the textVariable property.
     *
     * @return possible object is {@link TextVariable }
     *
     */
    public TextVariable getTextVariable() {
        // Null when the row has no text_variable element.
        return textVariable;
    }

    /**
     * Sets the value of the textVariable property.
     *
     * @param value allowed object is {@link TextVariable }
     *
     */
    public void setTextVariable(TextVariable value) {
        this.textVariable = value;
    }

    /**
     * Gets the value of the marker property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMarker() {
        return marker;
    }

    /**
     * Sets the value of the marker property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMarker(String value) {
        this.marker = value;
    }

    /**
     * Gets the value of the transition property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTransition() {
        // Returned as stored; either form may come back, and nothing here converts it.
        return transition;
    }

    /**
     * Sets the value of the transition property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTransition(String value) {
        // Stored as given, with no check that it names an EDGE constant.
        this.transition = value;
    }

    /**
     * Gets the value of the text1 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getText1() {
        return text1;
    }

    /**
     * Sets the value of the text1 property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setText1(String value) {
        this.text1 = value;
    }

    /**
     * Gets the value of the text2 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getText2() {
        return text2;
    }

    /**
     * Sets the value of the text2 property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setText2(String value) {
        this.text2 = value;
    }

    /**
     * Gets the value of the select property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isSelect() {
        // Null when the attribute is absent. Unboxing the result straight into a boolean then
        // throws NullPointerException.
        return select;
    }

    /**
     * Sets the value of the select property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setSelect(Boolean value) {
        // Null leaves the attribute out when the row is written.
        this.select = value;
    }

}

package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for text_variable complex type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="text_variable">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="text_variable_option" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="text" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="variable" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="position" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="length" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="ndec" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="leadingZeros" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "text_variable")
public class TextVariable {

    /**
     * Boxed fields stay null when the attribute is absent from the XML, so unboxing them without a
     * check throws.
     */
    @XmlAttribute(name = "text_variable_option")
    protected Boolean textVariableOption;
    @XmlAttribute(name = "text")
    protected String text;
    @XmlAttribute(name = "variable")
    protected String variable;
    @XmlAttribute(name = "position")
    protected Integer position;
    @XmlAttribute(name = "length")
    protected Integer length;
    @XmlAttribute(name = "ndec")
    protected Integer ndec;
    @XmlAttribute(name = "leadingZeros")
    protected Boolean leadingZeros;

    /**
     * Gets the value of the textVariableOption property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isTextVariableOption() {
        // Returns Boolean and may be null, so callers should not rely on automatic unboxing.
        return textVariableOption;
    }

    /**
     * Sets the value of the textVariableOption property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setTextVariableOption(Boolean value) {
        this.textVariableOption = value;
    }

    /**
     * Gets the value of the text property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the value of the variable property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Sets the value of the variable property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setVariable(String value) {
        this.variable = value;
    }

    /**
     * Gets the value of the position property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setPosition(Integer value) {
        this.position = value;
    }

    /**
     * Gets the value of the length property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setLength(Integer value) {
        this.length = value;
    }

    /**
     * Gets the value of the ndec property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getNdec() {
        return ndec;
    }

    /**
     * Sets the value of the ndec property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setNdec(Integer value) {
        this.ndec = value;
    }

    /**
     * Gets the value of the leadingZeros property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isLeadingZeros() {
        // May be null when the attribute is missing from the source XML.
        return leadingZeros;
    }

    /**
     * Sets the value of the leadingZeros property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setLeadingZeros(Boolean value) {
        this.leadingZeros = value;
    }

}

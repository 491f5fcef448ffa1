package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>
 *
 * Java class for param_enum complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="param_enum">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{initial variable text namespace}variable_text"/>
 *       &lt;/sequence>
 *       &lt;attribute name="index" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_enum", propOrder = "variableText")
public class ParamEnum{

    /**
     * Same binding as in HelpText; the namespace string must match exactly to unmarshal.
     */
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt",
                required = true)
    protected VariableText variableText;
    /**
     * Optional index; null when absent, so unboxing needs a check.
     */
    @XmlAttribute(name = "index")
    protected Integer index;

    /**
     * Gets the value of the variableText property.
     *
     * @return
     *     possible object is
     *     {@link VariableText }
     *
     */
    public VariableText getVariableText(){
        // Null when variable_text is missing.
        return variableText;
    }

    /**
     * Sets the value of the variableText property.
     *
     * @param value
     *     allowed object is
     *     {@link VariableText }
     *
     */
    public void setVariableText(VariableText value){
        this.variableText = value;
    }

    /**
     * Gets the value of the index property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getIndex(){
        // Null when the index attribute is absent.
        return index;
    }

    /**
     * Sets the value of the index property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setIndex(Integer value){
        this.index = value;
    }

}

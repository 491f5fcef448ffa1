package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>Classe Java de param_enum complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_enum">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="variable_text"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}index"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_enum", propOrder = {
    "variableText"
})
public class ParamEnum {

    // The text element is required by the schema but may be null on an object built in code.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    // index is optional and null when absent; nothing checks uniqueness among the enum entries of
    // a bitfield.
    @XmlAttribute(name = "index")
    protected Integer index;

    /**
     * Obtém o valor da propriedade variableText.
     * 
     * @return
     *     possible object is
     *     {@link VariableText }
     *     
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     * 
     * @param value
     *     allowed object is
     *     {@link VariableText }
     *     
     */
    public void setVariableText(VariableText value) {
        this.variableText = value;
    }

    /**
     * Obtém o valor da propriedade index.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Define o valor da propriedade index.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

}

package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>Classe Java de param_bitfield complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_bitfield">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="variable_text"/>
 *         &lt;element ref="{}param_enum" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}index"/>
 *       &lt;attribute ref="{}bits"/>
 *       &lt;attribute ref="{}integer"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_bitfield", propOrder = {
    "variableText",
    "paramEnum"
})
public class ParamBitfield {

    // Each bitfield holds its own list of enum entries that follow its text element in document
    // order.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    @XmlElement(name = "param_enum")
    protected List<ParamEnum> paramEnum;
    // index, bits and integer are optional attributes and are all null when absent.
    @XmlAttribute(name = "index")
    protected Integer index;
    @XmlAttribute(name = "bits")
    protected Integer bits;
    // integer is a Boolean wrapper, so its getter uses the is prefix but may still return null.
    @XmlAttribute(name = "integer")
    protected Boolean integer;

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
     * Gets the value of the paramEnum property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramEnum property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamEnum().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamEnum }
     * 
     * 
     */
    public List<ParamEnum> getParamEnum() {
        if (paramEnum == null) {
            paramEnum = new ArrayList<ParamEnum>();
        }
        return this.paramEnum;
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

    /**
     * Obtém o valor da propriedade bits.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBits() {
        return bits;
    }

    /**
     * Define o valor da propriedade bits.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBits(Integer value) {
        this.bits = value;
    }

    /**
     * Obtém o valor da propriedade integer.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isInteger() {
        // A null result means the attribute was absent, which is distinct from false.
        return integer;
    }

    /**
     * Define o valor da propriedade integer.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInteger(Boolean value) {
        this.integer = value;
    }

}

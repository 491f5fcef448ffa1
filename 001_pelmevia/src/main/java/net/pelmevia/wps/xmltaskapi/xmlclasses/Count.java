package net.pelmevia.wps.xmltaskapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de count complex type.
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>
 * &lt;complexType name="count">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="option" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="countVariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="presetVariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="restartVariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "count")
public class Count {

    /**
     * Each attribute is a plain string and is omitted from the XML when null. Nothing here checks
     * that the variables exist.
     */
    @XmlAttribute(name = "option")
    protected String option;
    @XmlAttribute(name = "countVariable")
    protected String countVariable;
    @XmlAttribute(name = "presetVariable")
    protected String presetVariable;
    @XmlAttribute(name = "restartVariable")
    protected String restartVariable;

    /**
     * Obtém o valor da propriedade option.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOption() {
        return option;
    }

    /**
     * Define o valor da propriedade option.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOption(String value) {
        this.option = value;
    }

    /**
     * Obtém o valor da propriedade countVariable.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCountVariable() {
        return countVariable;
    }

    /**
     * Define o valor da propriedade countVariable.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCountVariable(String value) {
        this.countVariable = value;
    }

    /**
     * Obtém o valor da propriedade presetVariable.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPresetVariable() {
        return presetVariable;
    }

    /**
     * Define o valor da propriedade presetVariable.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPresetVariable(String value) {
        this.presetVariable = value;
    }

    /**
     * Obtém o valor da propriedade restartVariable.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRestartVariable() {
        return restartVariable;
    }

    /**
     * Define o valor da propriedade restartVariable.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRestartVariable(String value) {
        this.restartVariable = value;
    }

}

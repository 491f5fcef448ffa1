package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>Classe Java de param_acessory complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_acessory">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="variable_text"/>
 *         &lt;element ref="{}param_parameter_acessory" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}param_group_acessory" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="acessory_id" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute ref="{}number"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_acessory", propOrder = {
    "variableText",
    "paramParameterAcessory",
    "paramGroupAcessory"
})
public class ParamAcessory {

    // The text element comes first in propOrder and uses the text namespace; the two reference
    // lists follow in that order.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    @XmlElement(name = "param_parameter_acessory")
    protected List<ParamParameterRef> paramParameterAcessory;
    @XmlElement(name = "param_group_acessory")
    protected List<ParamGroupRef> paramGroupAcessory;
    // acessory_id is declared as an XmlID, so its value must be unique among all IDs in the
    // document; IDREF fields elsewhere, such as acessory_ref, resolve to this object through it.
    @XmlAttribute(name = "acessory_id")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String acessoryId;
    // number is optional and stays null when absent; no uniqueness among accessories is enforced.
    @XmlAttribute(name = "number")
    protected Integer number;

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
     * Gets the value of the paramParameterAcessory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramParameterAcessory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamParameterAcessory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamParameterRef }
     * 
     * 
     */
    public List<ParamParameterRef> getParamParameterAcessory() {
        // Lazy creation as elsewhere; the list holds ParamParameterRef entries despite the element
        // being named param_parameter_acessory.
        if (paramParameterAcessory == null) {
            paramParameterAcessory = new ArrayList<ParamParameterRef>();
        }
        return this.paramParameterAcessory;
    }

    /**
     * Gets the value of the paramGroupAcessory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramGroupAcessory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamGroupAcessory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamGroupRef }
     * 
     * 
     */
    public List<ParamGroupRef> getParamGroupAcessory() {
        if (paramGroupAcessory == null) {
            paramGroupAcessory = new ArrayList<ParamGroupRef>();
        }
        return this.paramGroupAcessory;
    }

    /**
     * Obtém o valor da propriedade acessoryId.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAcessoryId() {
        return acessoryId;
    }

    /**
     * Define o valor da propriedade acessoryId.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAcessoryId(String value) {
        // Changing the ID after unmarshalling does not update references already resolved to this
        // object; on marshalling, referrers write the new ID.
        this.acessoryId = value;
    }

    /**
     * Obtém o valor da propriedade number.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * Define o valor da propriedade number.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNumber(Integer value) {
        this.number = value;
    }

}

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
 * <p>Classe Java de param_backplane_option complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_backplane_option">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="variable_text"/>
 *         &lt;element ref="{}param_backplane_slot" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}backplane_number"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_backplane_option", propOrder = {
    "variableText",
    "paramBackplaneSlot"
})
public class ParamBackplaneOption {

    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    @XmlElement(name = "param_backplane_slot", required = true)
    protected List<ParamBackplaneSlot> paramBackplaneSlot;
    // backplane_number is an optional Integer and is null when absent.
    @XmlAttribute(name = "backplane_number")
    protected Integer backplaneNumber;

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
     * Gets the value of the paramBackplaneSlot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramBackplaneSlot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamBackplaneSlot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamBackplaneSlot }
     * 
     * 
     */
    public List<ParamBackplaneSlot> getParamBackplaneSlot() {
        // Never returns null; the schema requires at least one slot, but nothing here enforces it.
        if (paramBackplaneSlot == null) {
            paramBackplaneSlot = new ArrayList<ParamBackplaneSlot>();
        }
        return this.paramBackplaneSlot;
    }

    /**
     * Obtém o valor da propriedade backplaneNumber.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getBackplaneNumber() {
        return backplaneNumber;
    }

    /**
     * Define o valor da propriedade backplaneNumber.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setBackplaneNumber(Integer value) {
        this.backplaneNumber = value;
    }

}

package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de param_acessories complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_acessories">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}param_acessory" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}param_slot" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}param_backplane"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_acessories", propOrder = {
    "paramAcessory",
    "paramSlot",
    "paramBackplane"
})
public class ParamAcessories {

    // The accessory and slot lists may be empty (minOccurs 0), while the backplane is a single
    // element that may still be null here because it is not marked required.
    @XmlElement(name = "param_acessory")
    protected List<ParamAcessory> paramAcessory;
    @XmlElement(name = "param_slot")
    protected List<ParamSlot> paramSlot;
    // Without required = true, a missing param_backplane simply leaves this field null after
    // unmarshalling.
    @XmlElement(name = "param_backplane")
    protected ParamBackplane paramBackplane;

    /**
     * Gets the value of the paramAcessory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramAcessory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamAcessory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamAcessory }
     * 
     * 
     */
    public List<ParamAcessory> getParamAcessory() {
        // Created lazily, so an absent param_acessory sequence reads as an empty list and never as
        // null.
        if (paramAcessory == null) {
            paramAcessory = new ArrayList<ParamAcessory>();
        }
        return this.paramAcessory;
    }

    /**
     * Gets the value of the paramSlot property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramSlot property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamSlot().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamSlot }
     * 
     * 
     */
    public List<ParamSlot> getParamSlot() {
        if (paramSlot == null) {
            paramSlot = new ArrayList<ParamSlot>();
        }
        return this.paramSlot;
    }

    /**
     * Obtém o valor da propriedade paramBackplane.
     * 
     * @return
     *     possible object is
     *     {@link ParamBackplane }
     *     
     */
    public ParamBackplane getParamBackplane() {
        // Callers must handle null, since nothing enforces the presence of the backplane element.
        return paramBackplane;
    }

    /**
     * Define o valor da propriedade paramBackplane.
     * 
     * @param value
     *     allowed object is
     *     {@link ParamBackplane }
     *     
     */
    public void setParamBackplane(ParamBackplane value) {
        this.paramBackplane = value;
    }

}

package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de param_control_value complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_control_value">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}param_parameter_control" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}param_group_control" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute ref="{}value"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_control_value", propOrder = {
    "paramParameterControl",
    "paramGroupControl"
})
public class ParamControlValue {

    // Both lists may be empty; they reuse the shared reference types ParamParameterRef and
    // ParamGroupRef.
    @XmlElement(name = "param_parameter_control")
    protected List<ParamParameterRef> paramParameterControl;
    @XmlElement(name = "param_group_control")
    protected List<ParamGroupRef> paramGroupControl;
    // value is bound as an Integer here, unlike the string value of Tuple; a non-numeric attribute
    // does not parse as a number.
    @XmlAttribute(name = "value")
    protected Integer value;

    /**
     * Gets the value of the paramParameterControl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramParameterControl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamParameterControl().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamParameterRef }
     * 
     * 
     */
    public List<ParamParameterRef> getParamParameterControl() {
        if (paramParameterControl == null) {
            paramParameterControl = new ArrayList<ParamParameterRef>();
        }
        return this.paramParameterControl;
    }

    /**
     * Gets the value of the paramGroupControl property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramGroupControl property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamGroupControl().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamGroupRef }
     * 
     * 
     */
    public List<ParamGroupRef> getParamGroupControl() {
        if (paramGroupControl == null) {
            paramGroupControl = new ArrayList<ParamGroupRef>();
        }
        return this.paramGroupControl;
    }

    /**
     * Obtém o valor da propriedade value.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getValue() {
        return value;
    }

    /**
     * Define o valor da propriedade value.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setValue(Integer value) {
        this.value = value;
    }

}

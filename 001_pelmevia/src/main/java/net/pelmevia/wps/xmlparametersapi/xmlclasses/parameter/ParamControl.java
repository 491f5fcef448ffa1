package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de param_control complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_control">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}param_control_value" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="control_ref" type="{http://www.w3.org/2001/XMLSchema}IDREF" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_control", propOrder = {
    "paramControlValue"
})
public class ParamControl {

    // Zero or more control values may appear, each carrying the references it applies to.
    @XmlElement(name = "param_control_value")
    protected List<ParamControlValue> paramControlValue;
    // control_ref is an IDREF resolved by JAXB to the object with the matching XmlID, or left
    // null.
    @XmlAttribute(name = "control_ref")
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    protected Object controlRef;

    /**
     * Gets the value of the paramControlValue property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramControlValue property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamControlValue().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamControlValue }
     * 
     * 
     */
    public List<ParamControlValue> getParamControlValue() {
        // Lazy creation keeps the getter free of null results when no values are present.
        if (paramControlValue == null) {
            paramControlValue = new ArrayList<ParamControlValue>();
        }
        return this.paramControlValue;
    }

    /**
     * Obtém o valor da propriedade controlRef.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getControlRef() {
        return controlRef;
    }

    /**
     * Define o valor da propriedade controlRef.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setControlRef(Object value) {
        this.controlRef = value;
    }

}

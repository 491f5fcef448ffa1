package net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de param_backplane_slot complex type.
 * 
 * <p>O seguinte fragmento do schema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="param_backplane_slot">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute ref="{}slot_ref"/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_backplane_slot")
public class ParamBackplaneSlot {

    /**
     * slot_ref is a plain integer, not an IDREF, so JAXB does not resolve it to any object;
     * matching it against a slot is left to the caller.
     */
    @XmlAttribute(name = "slot_ref")
    protected Integer slotRef;

    /**
     * Obtém o valor da propriedade slotRef.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSlotRef() {
        return slotRef;
    }

    /**
     * Define o valor da propriedade slotRef.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSlotRef(Integer value) {
        this.slotRef = value;
    }

}

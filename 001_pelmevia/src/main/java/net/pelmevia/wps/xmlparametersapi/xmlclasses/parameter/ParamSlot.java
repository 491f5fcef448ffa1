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
 * A slot points to one parameter and to any number of accessories, both by reference.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_slot", propOrder = {
    "variableText",
    "paramParameterSlot",
    "paramSlotAcessory"
})
public class ParamSlot {

    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    // A single reference rather than a list, so at most one parameter is bound per slot. Its
    // target is null when the IDREF does not resolve.
    @XmlElement(name = "param_parameter_slot")
    protected ParamParameterRef paramParameterSlot;
    @XmlElement(name = "param_slot_acessory")
    protected List<ParamAcessoryRef> paramSlotAcessory;
    @XmlAttribute(name = "slot_id")
    protected String slotId;
    // Boolean, so it is null when the attribute is absent. isSlotSelected can return null, and
    // treating the result as a primitive will throw.
    @XmlAttribute(name = "slot_selected")
    protected Boolean slotSelected;

    /**
     * Obtém o valor da propriedade variableText.
     *
     * @return possible object is
     * {@link VariableText }
     *
     */
    public VariableText getVariableText() {
        return variableText;
    }

    /**
     * Define o valor da propriedade variableText.
     *
     * @param value allowed object is {@link VariableText }
     *
     */
    public void setVariableText(final VariableText value) {
        this.variableText = value;
    }

    /**
     * Obtém o valor da propriedade paramParameterSlot.
     *
     * @return possible object is
     * {@link ParamParameterRef }
     *
     */
    public ParamParameterRef getParamParameterSlot() {
        return paramParameterSlot;
    }

    /**
     * Define o valor da propriedade paramParameterSlot.
     *
     * @param value allowed object is {@link ParamParameterRef }
     *
     */
    public void setParamParameterSlot(final ParamParameterRef value) {
        this.paramParameterSlot = value;
    }

    /**
     * Gets the value of the paramSlotAcessory property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramSlotAcessory property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamSlotAcessory().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamAcessoryRef }
     * </p>
     *
     *
     */
    public List<ParamAcessoryRef> getParamSlotAcessory() {
        // Created lazily and returned live. A slot with no accessories gives an empty list.
        if (paramSlotAcessory == null) {
            paramSlotAcessory = new ArrayList<>();
        }
        return this.paramSlotAcessory;
    }

    /**
     * Obtém o valor da propriedade slotId.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSlotId() {
        return slotId;
    }

    /**
     * Define o valor da propriedade slotId.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSlotId(final String value) {
        this.slotId = value;
    }

    /**
     * Obtém o valor da propriedade slotSelected.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isSlotSelected() {
        return slotSelected;
    }

    /**
     * Define o valor da propriedade slotSelected.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setSlotSelected(final Boolean value) {
        this.slotSelected = value;
    }

}

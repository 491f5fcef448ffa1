package net.pelmevia.wps.engineeringscope.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One scope_variable element: name and description as child elements in that order, the rest as
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scope_variable", propOrder = {
        "variableName",
        "variableDescription"
})
public class ScopeVariable {

    @XmlElement(name = "variable_name", required = true)
    protected VariableName variableName;
    @XmlElement(name = "variable_description", required = true)
    protected VariableDescription variableDescription;
    // Every attribute is optional, so each of these fields is null when absent; Integer fields
    // must be checked before unboxing.
    @XmlAttribute(name = "id")
    protected Integer id;
    @XmlAttribute(name = "datatype")
    protected String datatype;
    @XmlAttribute(name = "decimalDigits")
    protected Integer decimalDigits;
    @XmlAttribute(name = "unit")
    protected String unit;
    // Processor and index pass through Adapter1 instead of plain integer parsing, so their text
    // form is whatever StringDecodeInteger reads and writes.
    @XmlAttribute(name = "processor")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Integer processor;
    @XmlAttribute(name = "index")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected Integer index;

    /**
     * Recupera o valor da propriedade variableName.
     *
     * @return
     *         possible object is
     *         {@link VariableName }
     */
    public VariableName getVariableName() {
        return variableName;
    }

    /**
     * Define o valor da propriedade variableName.
     *
     * @param value
     *              allowed object is
     *              {@link VariableName }
     */
    public void setVariableName(VariableName value) {
        this.variableName = value;
    }

    /**
     * Recupera o valor da propriedade variableDescription.
     *
     * @return
     *         possible object is
     *         {@link VariableDescription }
     */
    public VariableDescription getVariableDescription() {
        return variableDescription;
    }

    /**
     * Define o valor da propriedade variableDescription.
     *
     * @param value
     *              allowed object is
     *              {@link VariableDescription }
     */
    public void setVariableDescription(VariableDescription value) {
        this.variableDescription = value;
    }

    // Plain accessors for the id attribute, read and written as an ordinary integer without the
    // adapter.
    public Integer getId() { return id; }
    public void setId(Integer value) { this.id = value; }

    /**
     * Recupera o valor da propriedade datatype.
     *
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * Define o valor da propriedade datatype.
     *
     * @param value
     *              allowed object is
     *              {@link String }
     */
    public void setDatatype(String value) { this.datatype = value; }

    /**
     * Recupera o valor da propriedade decimalDigits.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     */
    public Integer getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * Define o valor da propriedade decimalDigits.
     *
     * @param value
     *              allowed object is
     *              {@link Integer }
     */
    public void setDecimalDigits(Integer value) { this.decimalDigits = value; }

    /**
     * Recupera o valor da propriedade unit.
     *
     * @return
     *         possible object is
     *         {@link String }
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Define o valor da propriedade unit.
     *
     * @param value
     *              allowed object is
     *              {@link String }
     */
    public void setUnit(String value) { this.unit = value; }

    /**
     * Recupera o valor da propriedade processor.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     */
    public Integer getProcessor() {
        return processor;
    }

    /**
     * Define o valor da propriedade processor.
     *
     * @param value
     *              allowed object is
     *              {@link Integer }
     */
    public void setProcessor(Integer value) { this.processor = value; }

    /**
     * Recupera o valor da propriedade index.
     *
     * @return
     *         possible object is
     *         {@link Integer }
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Define o valor da propriedade index.
     *
     * @param value
     *              allowed object is
     *              {@link Integer }
     */
    public void setIndex(Integer value) { this.index = value; }

}

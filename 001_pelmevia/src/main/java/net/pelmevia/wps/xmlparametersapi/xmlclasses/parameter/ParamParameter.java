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
 * The propOrder fixes the child element order on output: bitfields, then enums, then text,
 * comment, help, and finally sub-parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param_parameter", propOrder = {
    "paramBitfield",
    "paramEnum",
    "variableText",
    "paramComment",
    "paramHelp",
    "paramParameter"
})
public class ParamParameter {

    @XmlElement(name = "param_bitfield")
    protected List<ParamBitfield> paramBitfield;
    @XmlElement(name = "param_enum")
    protected List<ParamEnum> paramEnum;
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt", required = true)
    protected VariableText variableText;
    @XmlElement(name = "param_comment")
    protected HelpText paramComment;
    @XmlElement(name = "param_help")
    protected HelpText paramHelp;
    // Parameters can nest, so code that collects every parameter must recurse into this list.
    @XmlElement(name = "param_parameter")
    protected List<ParamParameter> paramParameter;
    @XmlAttribute(name = "parameterName", required = true)
    protected String parameterName;
    @XmlAttribute(name = "variableName", required = true)
    protected String variableName;
    @XmlAttribute(name = "datatype", required = true)
    protected String datatype;
    // This is the XmlID that parameter_ref attributes point at, so the value must be unique across
    // the whole document. CollapsedStringAdapter trims the value and collapses internal whitespace
    // before it is used as the key, so " P1 " matches "P1".
    @XmlAttribute(name = "parameter_id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String parameterId;
    // Primitive fields cannot be null, so a missing attribute reads as 0 or false and cannot be
    // told apart from an explicit value.
    @XmlAttribute(name = "memoryAddress", required = true)
    protected int memoryAddress;
    @XmlAttribute(name = "modbusAddress", required = true)
    protected int modbusAddress;
    @XmlAttribute(name = "decimalDigits", required = true)
    protected int decimalDigits;
    @XmlAttribute(name = "decimalBase", required = true)
    protected int decimalBase;
    // Stored as long, so values past the int range are kept exactly. No check in this class
    // ensures that minimum <= factorySetting <= maximum.
    @XmlAttribute(name = "minimum", required = true)
    protected long minimum;
    @XmlAttribute(name = "maximum", required = true)
    protected long maximum;
    @XmlAttribute(name = "factorySetting", required = true)
    protected long factorySetting;
    @XmlAttribute(name = "unit", required = true)
    protected String unit;
    @XmlAttribute(name = "readOnly", required = true)
    protected boolean readOnly;
    @XmlAttribute(name = "userParameter", required = true)
    protected boolean userParameter;
    // Stored as a byte, so this holds only -128..127. A larger value in the XML will not fit.
    @XmlAttribute(name = "priority", required = true)
    protected byte priority;
    @XmlAttribute(name = "visible", required = true)
    protected boolean visible;
    @XmlAttribute(name = "visibleAsVar", required = true)
    protected boolean visibleAsVar;
    @XmlAttribute(name = "formatter", required = true)
    protected String formatter;
    @XmlAttribute(name = "scanner", required = true)
    protected String scanner;
    // The two equations are opaque strings here. Nothing in this class evaluates them or checks
    // that one is the inverse of the other.
    @XmlAttribute(name = "rowToModelEquation", required = true)
    protected String rowToModelEquation;
    @XmlAttribute(name = "modelToRowEquation", required = true)
    protected String modelToRowEquation;
    @XmlAttribute(name = "dependsOnModel", required = true)
    protected boolean dependsOnModel;
    @XmlAttribute(name = "storable", required = true)
    protected boolean storable;

    /**
     * Gets the value of the paramBitfield property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramBitfield property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamBitfield().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamBitfield }
     * </p>
     *
     *
     */
    public List<ParamBitfield> getParamBitfield() {
        // Each list getter creates its list on first call and returns the live list, so changes
        // made by the caller are marshalled.
        if (paramBitfield == null) {
            paramBitfield = new ArrayList<>();
        }
        return this.paramBitfield;
    }

    /**
     * Gets the value of the paramEnum property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramEnum property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamEnum().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ParamEnum }
     * </p>
     *
     *
     */
    public List<ParamEnum> getParamEnum() {
        if (paramEnum == null) {
            paramEnum = new ArrayList<>();
        }
        return this.paramEnum;
    }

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
     * Obtém o valor da propriedade paramComment.
     *
     * @return possible object is
     * {@link HelpText }
     *
     */
    public HelpText getParamComment() {
        return paramComment;
    }

    /**
     * Define o valor da propriedade paramComment.
     *
     * @param value allowed object is {@link HelpText }
     *
     */
    public void setParamComment(final HelpText value) {
        this.paramComment = value;
    }

    /**
     * Obtém o valor da propriedade paramHelp.
     *
     * @return possible object is
     * {@link HelpText }
     *
     */
    public HelpText getParamHelp() {
        return paramHelp;
    }

    /**
     * Define o valor da propriedade paramHelp.
     *
     * @param value allowed object is {@link HelpText }
     *
     */
    public void setParamHelp(final HelpText value) {
        this.paramHelp = value;
    }

    /**
     * Gets the value of the paramParameter property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the paramParameter property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:</p>
     * <pre>
     * getParamParameter().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamParameter }
     * </p>
     *
     *
     */
    public List<ParamParameter> getParamParameter() {
        if (paramParameter == null) {
            paramParameter = new ArrayList<>();
        }
        return this.paramParameter;
    }

    /**
     * Obtém o valor da propriedade parameterName.
     *
     * @return possible object is {@link String }
     *
     */
    public String getParameterName() {
        return parameterName;
    }

    /**
     * Define o valor da propriedade parameterName.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setParameterName(final String value) {
        this.parameterName = value;
    }

    /**
     * Obtém o valor da propriedade variableName.
     *
     * @return possible object is {@link String }
     *
     */
    public String getVariableName() {
        return variableName;
    }

    /**
     * Define o valor da propriedade variableName.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setVariableName(final String value) {
        this.variableName = value;
    }

    /**
     * Obtém o valor da propriedade datatype.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * Define o valor da propriedade datatype.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDatatype(final String value) {
        this.datatype = value;
    }

    /**
     * Obtém o valor da propriedade parameterId.
     *
     * @return possible object is {@link String }
     *
     */
    public String getParameterId() {
        return parameterId;
    }

    /**
     * Define o valor da propriedade parameterId.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setParameterId(final String value) {
        this.parameterId = value;
    }

    /**
     * Obtém o valor da propriedade memoryAddress.
     *
     */
    public int getMemoryAddress() {
        return memoryAddress;
    }

    /**
     * Define o valor da propriedade memoryAddress.
     *
     */
    public void setMemoryAddress(final int value) {
        this.memoryAddress = value;
    }

    /**
     * Obtém o valor da propriedade modbusAddress.
     *
     */
    public int getModbusAddress() {
        return modbusAddress;
    }

    /**
     * Define o valor da propriedade modbusAddress.
     *
     */
    public void setModbusAddress(final int value) {
        this.modbusAddress = value;
    }

    /**
     * Obtém o valor da propriedade decimalDigits.
     *
     */
    public int getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * Define o valor da propriedade decimalDigits.
     *
     */
    public void setDecimalDigits(final int value) {
        this.decimalDigits = value;
    }

    /**
     * Obtém o valor da propriedade decimalBase.
     *
     */
    public int getDecimalBase() {
        return decimalBase;
    }

    /**
     * Define o valor da propriedade decimalBase.
     *
     */
    public void setDecimalBase(final int value) {
        this.decimalBase = value;
    }

    /**
     * Obtém o valor da propriedade minimum.
     *
     */
    public long getMinimum() {
        return minimum;
    }

    /**
     * Define o valor da propriedade minimum.
     *
     */
    public void setMinimum(final long value) {
        this.minimum = value;
    }

    /**
     * Obtém o valor da propriedade maximum.
     *
     */
    public long getMaximum() {
        return maximum;
    }

    /**
     * Define o valor da propriedade maximum.
     *
     */
    public void setMaximum(final long value) {
        this.maximum = value;
    }

    /**
     * Obtém o valor da propriedade factorySetting.
     *
     */
    public long getFactorySetting() {
        return factorySetting;
    }

    /**
     * Define o valor da propriedade factorySetting.
     *
     */
    public void setFactorySetting(final long value) {
        this.factorySetting = value;
    }

    /**
     * Obtém o valor da propriedade unit.
     *
     * @return possible object is {@link String }
     *
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Define o valor da propriedade unit.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setUnit(final String value) {
        this.unit = value;
    }

    /**
     * Obtém o valor da propriedade readOnly.
     *
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Define o valor da propriedade readOnly.
     *
     */
    public void setReadOnly(final boolean value) {
        this.readOnly = value;
    }

    /**
     * Obtém o valor da propriedade userParameter.
     *
     */
    public boolean isUserParameter() {
        return userParameter;
    }

    /**
     * Define o valor da propriedade userParameter.
     *
     */
    public void setUserParameter(final boolean value) {
        this.userParameter = value;
    }

    /**
     * Obtém o valor da propriedade priority.
     *
     */
    public byte getPriority() {
        return priority;
    }

    /**
     * Define o valor da propriedade priority.
     *
     */
    public void setPriority(final byte value) {
        this.priority = value;
    }

    /**
     * Obtém o valor da propriedade visible.
     *
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Define o valor da propriedade visible.
     *
     */
    public void setVisible(final boolean value) {
        this.visible = value;
    }

    /**
     * Obtém o valor da propriedade visibleAsVar.
     *
     */
    public boolean isVisibleAsVar() {
        return visibleAsVar;
    }

    /**
     * Define o valor da propriedade visibleAsVar.
     *
     */
    public void setVisibleAsVar(final boolean value) {
        this.visibleAsVar = value;
    }

    /**
     * Obtém o valor da propriedade formatter.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFormatter() {
        return formatter;
    }

    /**
     * Define o valor da propriedade formatter.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFormatter(final String value) {
        this.formatter = value;
    }

    /**
     * Obtém o valor da propriedade scanner.
     *
     * @return possible object is {@link String }
     *
     */
    public String getScanner() {
        return scanner;
    }

    /**
     * Define o valor da propriedade scanner.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setScanner(final String value) {
        this.scanner = value;
    }

    /**
     * Obtém o valor da propriedade rowToModelEquation.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRowToModelEquation() {
        return rowToModelEquation;
    }

    /**
     * Define o valor da propriedade rowToModelEquation.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRowToModelEquation(final String value) {
        this.rowToModelEquation = value;
    }

    /**
     * Obtém o valor da propriedade modelToRowEquation.
     *
     * @return possible object is {@link String }
     *
     */
    public String getModelToRowEquation() {
        return modelToRowEquation;
    }

    /**
     * Define o valor da propriedade modelToRowEquation.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setModelToRowEquation(final String value) {
        this.modelToRowEquation = value;
    }

    /**
     * Obtém o valor da propriedade dependsOnModel.
     *
     */
    public boolean isDependsOnModel() {
        return dependsOnModel;
    }

    /**
     * Define o valor da propriedade dependsOnModel.
     *
     */
    public void setDependsOnModel(final boolean value) {
        this.dependsOnModel = value;
    }

    /**
     * Obtém o valor da propriedade storable.
     *
     */
    public boolean isStorable() {
        return storable;
    }

    /**
     * Define o valor da propriedade storable.
     *
     */
    public void setStorable(final boolean value) {
        this.storable = value;
    }

}

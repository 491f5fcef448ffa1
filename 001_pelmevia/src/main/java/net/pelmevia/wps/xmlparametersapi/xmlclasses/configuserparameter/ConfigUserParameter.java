package net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * <p>
 *
 * Java class for config_user_parameter complex type.
 *
 *
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="config_user_parameter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}param_enum" maxOccurs="unbounded"/>
 *         &lt;element ref="{}help_text"/>
 *         &lt;element ref="{initial variable text namespace}variable_text"/>
 *       &lt;/sequence>
 *       &lt;attribute name="parameter_ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="unitStr" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="enum_unit" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="modifyOptions" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="decimal_digits" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="minimum" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="maximum" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="default_value" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="datatype" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="password" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="password_level" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="read_only" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="display_hmi" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="retentive" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="hexadecimal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="motor_stopped" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="breakline" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "config_user_parameter", propOrder = {"paramEnum","helpText","variableText"})
public class ConfigUserParameter{

    // Enumeration entries, marshalled first as propOrder dictates; null until getParamEnum creates
    // the list.
    @XmlElement(name = "param_enum", required = true)
    protected List<ParamEnum> paramEnum;
    // Required by the schema, but null when the element is absent.
    @XmlElement(name = "help_text", required = true)
    protected HelpText helpText;
    // This element belongs to the initialvariable text namespace, not the default one; a different
    // namespace string would stop it from binding.
    @XmlElement(name = "variable_text", namespace = "http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt",
                required = true)
    protected VariableText variableText;
    // Every attribute below is optional and wrapped, so each getter may return null; unboxing one
    // without a check throws NullPointerException.
    @XmlAttribute(name = "parameter_ref")
    protected String parameterRef;
    @XmlAttribute(name = "unit")
    protected String unit;
    @XmlAttribute(name = "unitStr")
    protected String unitStr;
    @XmlAttribute(name = "enum_unit")
    protected String enumUnit;
    @XmlAttribute(name = "modifyOptions")
    protected String modifyOptions;
    // Number of decimal digits; together with a decimal base it decides how a raw integer is
    // shown, as in the spinner.
    @XmlAttribute(name = "decimal_digits")
    protected Integer decimalDigits;
    // minimum, maximum and default_value are raw integers kept as Long, before any decimal
    // scaling.
    @XmlAttribute(name = "minimum")
    protected Long minimum;
    @XmlAttribute(name = "maximum")
    protected Long maximum;
    @XmlAttribute(name = "default_value")
    protected Long defaultValue;
    @XmlAttribute(name = "datatype")
    protected String datatype;
    // Boolean attributes use is-prefixed getters that return Boolean, so a missing attribute gives
    // null rather than false.
    @XmlAttribute(name = "password")
    protected Boolean password;
    @XmlAttribute(name = "password_level")
    protected Integer passwordLevel;
    @XmlAttribute(name = "read_only")
    protected Boolean readOnly;
    @XmlAttribute(name = "display_hmi")
    protected Boolean displayHmi;
    @XmlAttribute(name = "retentive")
    protected Boolean retentive;
    @XmlAttribute(name = "hexadecimal")
    protected Boolean hexadecimal;
    @XmlAttribute(name = "motor_stopped")
    protected Boolean motorStopped;
    @XmlAttribute(name = "breakline")
    protected Boolean breakline;

    /**
     * Gets the value of the paramEnum property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramEnum property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamEnum().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ParamEnum }
     *
     *
     */
    public List<ParamEnum> getParamEnum(){
        // Created lazily so callers always get a list, empty when no param_enum elements were
        // read.
        if(paramEnum == null){
            paramEnum = new ArrayList<ParamEnum>();
        }
        // Returns the live list; changes show up in the next marshal.
        return this.paramEnum;
    }

    /**
     * Gets the value of the helpText property.
     *
     * @return
     *     possible object is
     *     {@link HelpText }
     *
     */
    public HelpText getHelpText(){
        // Null when help_text is missing.
        return helpText;
    }

    /**
     * Sets the value of the helpText property.
     *
     * @param value
     *     allowed object is
     *     {@link HelpText }
     *
     */
    public void setHelpText(HelpText value){
        this.helpText = value;
    }

    /**
     * Gets the value of the variableText property.
     *
     * @return
     *     possible object is
     *     {@link VariableText }
     *
     */
    public VariableText getVariableText(){
        // Null when variable_text is missing.
        return variableText;
    }

    /**
     * Sets the value of the variableText property.
     *
     * @param value
     *     allowed object is
     *     {@link VariableText }
     *
     */
    public void setVariableText(VariableText value){
        this.variableText = value;
    }

    /**
     * Gets the value of the parameterRef property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getParameterRef(){
        return parameterRef;
    }

    /**
     * Sets the value of the parameterRef property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setParameterRef(String value){
        this.parameterRef = value;
    }

    /**
     * Gets the value of the unit property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUnit(){
        return unit;
    }

    /**
     * Sets the value of the unit property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUnit(String value){
        this.unit = value;
    }

    /**
     * Gets the value of the unitStr property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUnitStr(){
        return unitStr;
    }

    /**
     * Sets the value of the unitStr property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUnitStr(String value){
        this.unitStr = value;
    }

    /**
     * Gets the value of the enumUnit property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getEnumUnit(){
        return enumUnit;
    }

    /**
     * Sets the value of the enumUnit property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setEnumUnit(String value){
        this.enumUnit = value;
    }

    /**
     * Gets the value of the modifyOptions property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getModifyOptions(){
        return modifyOptions;
    }

    /**
     * Sets the value of the modifyOptions property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setModifyOptions(String value){
        this.modifyOptions = value;
    }

    /**
     * Gets the value of the decimalDigits property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getDecimalDigits(){
        // Null when decimal_digits is absent; callers that treat it as an int must check first.
        return decimalDigits;
    }

    /**
     * Sets the value of the decimalDigits property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setDecimalDigits(Integer value){
        this.decimalDigits = value;
    }

    /**
     * Gets the value of the minimum property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getMinimum(){
        // Raw minimum, or null when absent.
        return minimum;
    }

    /**
     * Sets the value of the minimum property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setMinimum(Long value){
        this.minimum = value;
    }

    /**
     * Gets the value of the maximum property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getMaximum(){
        // Raw maximum, or null when absent.
        return maximum;
    }

    /**
     * Sets the value of the maximum property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setMaximum(Long value){
        this.maximum = value;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getDefaultValue(){
        // Raw default value, or null when absent.
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setDefaultValue(Long value){
        this.defaultValue = value;
    }

    /**
     * Gets the value of the datatype property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDatatype(){
        return datatype;
    }

    /**
     * Sets the value of the datatype property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDatatype(String value){
        this.datatype = value;
    }

    /**
     * Gets the value of the password property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isPassword(){
        // Returns Boolean; using it directly in a condition throws when the attribute is absent.
        return password;
    }

    /**
     * Sets the value of the password property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setPassword(Boolean value){
        this.password = value;
    }

    /**
     * Gets the value of the passwordLevel property.
     *
     * @return
     *     possible object is
     *     {@link Integer }
     *
     */
    public Integer getPasswordLevel(){
        // Null when password_level is absent.
        return passwordLevel;
    }

    /**
     * Sets the value of the passwordLevel property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setPasswordLevel(Integer value){
        this.passwordLevel = value;
    }

    /**
     * Gets the value of the readOnly property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isReadOnly(){
        // Null when read_only is absent, so callers must choose a default.
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setReadOnly(Boolean value){
        this.readOnly = value;
    }

    /**
     * Gets the value of the displayHmi property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isDisplayHmi(){
        return displayHmi;
    }

    /**
     * Sets the value of the displayHmi property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setDisplayHmi(Boolean value){
        this.displayHmi = value;
    }

    /**
     * Gets the value of the retentive property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isRetentive(){
        return retentive;
    }

    /**
     * Sets the value of the retentive property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setRetentive(Boolean value){
        this.retentive = value;
    }

    /**
     * Gets the value of the hexadecimal property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isHexadecimal(){
        return hexadecimal;
    }

    /**
     * Sets the value of the hexadecimal property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setHexadecimal(Boolean value){
        this.hexadecimal = value;
    }

    /**
     * Gets the value of the motorStopped property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isMotorStopped(){
        return motorStopped;
    }

    /**
     * Sets the value of the motorStopped property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setMotorStopped(Boolean value){
        this.motorStopped = value;
    }

    /**
     * Gets the value of the breakline property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isBreakline(){
        return breakline;
    }

    /**
     * Sets the value of the breakline property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setBreakline(Boolean value){
        this.breakline = value;
    }

}

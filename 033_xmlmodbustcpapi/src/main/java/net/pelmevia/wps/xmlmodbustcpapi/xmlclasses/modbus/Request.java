package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de request complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="request"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="cycleTime" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="initialDataAddress" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="enable" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="numberOfData" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="functionCode" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="errorHandling" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="trigger" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="triggerValue" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="offset" type="{http://www.w3.org/2001/XMLSchema}integer" /&gt;
 *       &lt;attribute name="varInstance" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="varOutValue" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request")
public class Request {

    /**
     * Every attribute is nullable, so absent values read back as null and callers must check
     * before unboxing or parsing.
     */
    @XmlAttribute(name = "cycleTime")
    protected String cycleTime;
    @XmlAttribute(name = "initialDataAddress")
    protected String initialDataAddress;
    @XmlAttribute(name = "enable")
    protected Boolean enable;
    @XmlAttribute(name = "numberOfData")
    protected String numberOfData;
    @XmlAttribute(name = "functionCode")
    protected Integer functionCode;
    @XmlAttribute(name = "errorHandling")
    protected Integer errorHandling;
    @XmlAttribute(name = "trigger")
    protected Integer trigger;
    @XmlAttribute(name = "triggerValue")
    protected String triggerValue;
    @XmlAttribute(name = "offset")
    protected Integer offset;
    @XmlAttribute(name = "varInstance")
    protected String varInstance;
    @XmlAttribute(name = "varOutValue")
    protected String varOutValue;

    /**
     * Obtém o valor da propriedade cycleTime.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getCycleTime() {
        return cycleTime;
    }

    /**
     * Define o valor da propriedade cycleTime.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setCycleTime(String value) {
        this.cycleTime = value;
    }

    /**
     * Obtém o valor da propriedade initialDataAddress.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getInitialDataAddress() {
        return initialDataAddress;
    }

    /**
     * Define o valor da propriedade initialDataAddress.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setInitialDataAddress(String value) {
        this.initialDataAddress = value;
    }

    /**
     * Obtém o valor da propriedade enable.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Boolean }
     */
    public Boolean isEnable() {
        // May return null, so unboxing it straight into a boolean throws NullPointerException when
        // enable is absent.
        return enable;
    }

    /**
     * Define o valor da propriedade enable.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Boolean }
     */
    public void setEnable(Boolean value) {
        this.enable = value;
    }

    /**
     * Obtém o valor da propriedade numberOfData.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getNumberOfData() {
        return numberOfData;
    }

    /**
     * Define o valor da propriedade numberOfData.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setNumberOfData(String value) {
        this.numberOfData = value;
    }

    /**
     * Obtém o valor da propriedade functionCode.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getFunctionCode() {
        // May return null; check before unboxing it into an int.
        return functionCode;
    }

    /**
     * Define o valor da propriedade functionCode.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setFunctionCode(Integer value) {
        this.functionCode = value;
    }

    /**
     * Obtém o valor da propriedade errorHandling.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getErrorHandling() {
        return errorHandling;
    }

    /**
     * Define o valor da propriedade errorHandling.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setErrorHandling(Integer value) {
        this.errorHandling = value;
    }

    /**
     * Obtém o valor da propriedade trigger.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getTrigger() {
        return trigger;
    }

    /**
     * Define o valor da propriedade trigger.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setTrigger(Integer value) {
        this.trigger = value;
    }

    /**
     * Obtém o valor da propriedade triggerValue.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getTriggerValue() {
        return triggerValue;
    }

    /**
     * Define o valor da propriedade triggerValue.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setTriggerValue(String value) {
        this.triggerValue = value;
    }

    /**
     * Obtém o valor da propriedade offset.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link Integer }
     */
    public Integer getOffset() {
        // May return null; check before unboxing it into an int.
        return offset;
    }

    /**
     * Define o valor da propriedade offset.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link Integer }
     */
    public void setOffset(Integer value) {
        this.offset = value;
    }

    /**
     * Obtém o valor da propriedade varInstance.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getVarInstance() {
        return varInstance;
    }

    /**
     * Define o valor da propriedade varInstance.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setVarInstance(String value) {
        this.varInstance = value;
    }

    /**
     * Obtém o valor da propriedade varOutValue.
     * 
     * @return
     *     valor possível do objeto é
     *     {@link String }
     */
    public String getVarOutValue() {
        return varOutValue;
    }

    /**
     * Define o valor da propriedade varOutValue.
     * 
     * @param value
     *     valor permitido do objeto é
     *     {@link String }
     */
    public void setVarOutValue(String value) {
        this.varOutValue = value;
    }

}

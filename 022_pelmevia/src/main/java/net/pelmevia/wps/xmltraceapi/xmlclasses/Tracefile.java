package net.pelmevia.wps.xmltraceapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java de anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}parameter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}variable" minOccurs="0"/>
 *         &lt;element ref="{}channel" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "parameter",
    "variable",
    "channel"
})
@XmlRootElement(name = "tracefile")
public class Tracefile {

    // JAXB fills these fields directly, since access is by field. A list that is absent from the
    // XML stays null until its getter runs.
    protected List<Parameter> parameter;
    protected Variable variable;
    protected List<Channel> channel;

    /**
     * Gets the value of the parameter property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot.</p>
     *
     * @return
     */
    public List<Parameter> getParameter() {
        // Created lazily so callers always get a list they can add to. Once an empty list is
        // created, marshalling writes it as no elements, the same as null.
        if (parameter == null) {
            parameter = new ArrayList<>();
        }
        return this.parameter;
    }

    /**
     * Obtiene el valor de la propiedad variable
     *
     * @return
     */
    public Variable getVariable() {
        // Can be null when the file has no variable element, since the schema lets it appear zero
        // or one time.
        return variable;
    }

    /**
     * Define el valor de la propiedad variable
     *
     */
    public void setVariable(Variable value) {
        this.variable = value;
    }

    /**
     * Gets the value of the channel property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot.</p>
     *
     * @return
     */
    public List<Channel> getChannel() {
        // Lazily created like the parameter list; the returned list is the one that gets
        // marshalled.
        if (channel == null) {
            channel = new ArrayList<>();
        }
        return this.channel;
    }

    /**
     * <p>
     * Classe Java de anonymous complex type.</p>
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.</p>
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence maxOccurs="unbounded">
     *         &lt;element name="xy_data" maxOccurs="unbounded" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                   &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="channel_id" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *       &lt;attribute name="parameter_id" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="scale" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="visible" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *       &lt;attribute name="signal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *       &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="unit" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="max_value" type="{http://www.w3.org/2001/XMLSchema}float" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "xyData"
    })
    public static class Channel {

        // Maps the element name xy_data onto this field; points come out in list order.
        @XmlElement(name = "xy_data")
        protected List<XyData> xyData;
        @XmlAttribute(name = "channel_id")
        protected Integer channelId;
        @XmlAttribute(name = "parameter_id")
        protected String parameterId;
        @XmlAttribute(name = "scale")
        protected Float scale;
        @XmlAttribute(name = "visible")
        protected Boolean visible;
        @XmlAttribute(name = "signal")
        protected Boolean signal;
        @XmlAttribute(name = "color")
        protected String color;
        @XmlAttribute(name = "unit")
        protected String unit;
        @XmlAttribute(name = "max_value")
        protected Float maxValue;

        /**
         * Gets the value of the xyData property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the xyData property.</p>
         *
         * <p>
         * For example, to add a new item, do as follows: <pre> getXyData().add(
         * newItem ); </pre></p>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list</p>
         *
         * {@link Tracefile.Channel.XyData }
         * </p>
         * <p>
         *
         *
         * @return object is {@link Tracefile.Channel.XyData }</p>
         */
        public List<XyData> getXyData() {
            // Created on first access, so getXyData().add(...) always works, even on a channel
            // read without points.
            if (xyData == null) {
                xyData = new ArrayList<>();
            }
            return this.xyData;
        }

        /**
         * Obtiene el valor de Channel ID
         *
         * @return
         */
        public Integer getChannelId() {
            return channelId;
        }

        /**
         * Define el valor de la propiedad Channel ID
         *
         */
        public void setChannelId(Integer value) {
            this.channelId = value;
        }

        /**
         * Obtiene el valor de la propiedad Parameter ID
         *
         * @return
         */
        public String getParameterId() {
            return parameterId;
        }

        /**
         * Define el valor de la propiedad Parameter ID
         *
         */
        public void setParameterId(String value) {
            this.parameterId = value;
        }

        /**
         * Obtiene el valor de la propiedad Scale
         *
         * @return
         */
        public Float getScale() {
            return scale;
        }

        /**
         * Define el valor de la propiedad Scale
         *
         */
        public void setScale(Float value) {
            this.scale = value;
        }

        /**
         * Obtiene el valor de la propiedad Visible
         *
         * @return
         */
        public Boolean isVisible() {
            return visible;
        }

        /**
         * Define el valor de la propiedad Visible
         *
         */
        public void setVisible(Boolean value) {
            this.visible = value;
        }

        /**
         * Obtiene el valor de la propiedad signal
         *
         * @return
         */
        public Boolean isSignal() {
            return signal;
        }

        /**
         * Define el valor de la propiedad signal
         *
         */
        public void setSignal(Boolean value) {
            this.signal = value;
        }

        /**
         * Obtiene el valor de la propiedad color
         *
         * @return
         */
        public String getColor() {
            return color;
        }

        /**
         * Define el valor de la propiedad color
         *
         */
        public void setColor(String value) {
            this.color = value;
        }

        /**
         * Obtiene el valor de la propiedad unit
         *
         * @return
         */
        public String getUnit() {
            return unit;
        }

        /**
         * Define el valor de la propiedad unit
         *
         */
        public void setUnit(String value) {
            this.unit = value;
        }

        /**
         * Obtiene el valor de la propiedad maxValue
         *
         * @return
         */
        public Float getMaxValue() {
            return maxValue;
        }

        /**
         * Define el valor de la propiedad maxValue
         *
         */
        public void setMaxValue(Float value) {
            this.maxValue = value;
        }

        /**
         * <p>
         * Classe Java de anonymous complex type.</p>
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.</p>
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="x" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *         &lt;element name="y" type="{http://www.w3.org/2001/XMLSchema}double"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "x",
            "y"
        })
        public static class XyData {

            protected double x;
            protected double y;

            /**
             * Obtiene el valor de la propiedad x
             *
             * @return
             */
            public double getX() {
                return x;
            }

            /**
             * Define el valor de la propiedad x
             *
             */
            public void setX(double value) {
                this.x = value;
            }

            /**
             * Obtiene el valor de la propiedad Y
             *
             * @return
             */
            public double getY() {
                return y;
            }

            /**
             * Define el valor de la propiedad Y
             *
             */
            public void setY(double value) {
                this.y = value;
            }

        }

    }

    /**
     * <p>
     * Classe Java de anonymous complex type.</p>
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.</p>
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="parameter_id" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}int"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameterId",
        "value"
    })
    public static class Parameter {

        // Required in the schema; JAXB still leaves it null when it is absent, since it does not
        // validate by default.
        @XmlElement(name = "parameter_id", required = true)
        protected String parameterId;
        // A primitive int, so a missing value element reads as 0.
        protected int value;

        /**
         * Obtiene el valor de la propiedad Parameter ID
         *
         * @return
         */
        public String getParameterId() {
            return parameterId;
        }

        /**
         * Define el valor de la propiedad Parameter ID
         *
         */
        public void setParameterId(String value) {
            this.parameterId = value;
        }

        /**
         * Obtiene el valor de la propiedad value
         *
         * @return
         */
        public int getValue() {
            return value;
        }

        /**
         * Define el valor de la propiedad value
         *
         */
        public void setValue(int value) {
            this.value = value;
        }

    }

    /**
     * <p>
     * Classe Java de anonymous complex type.</p>
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.</p>
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="channelVariable" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *         &lt;element name="triggerSource" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *         &lt;element name="triggerValue" type="{http://www.w3.org/2001/XMLSchema}double" maxOccurs="unbounded"/>
     *         &lt;element name="triggerCondition" type="{http://www.w3.org/2001/XMLSchema}boolean" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *       &lt;attribute name="samplingTime" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="totalTime" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="triggerLogic" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *       &lt;attribute name="preTrigger" type="{http://www.w3.org/2001/XMLSchema}int" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "channelVariable",
        "triggerSource",
        "triggerValue",
        "triggerCondition"
    })
    public static class Variable {

        protected List<String> channelVariable;
        protected List<String> triggerSource;
        // The explicit element type lets JAXB bind the generic list to xsd:double.
        @XmlElement(type = Double.class)
        protected List<Double> triggerValue;
        // Same for xsd:boolean.
        @XmlElement(type = Boolean.class)
        protected List<Boolean> triggerCondition;
        // The attributes are wrappers and can be null when absent from the XML.
        @XmlAttribute(name = "samplingTime")
        protected Integer samplingTime;
        @XmlAttribute(name = "totalTime")
        protected Integer totalTime;
        @XmlAttribute(name = "triggerLogic")
        protected Boolean triggerLogic;
        @XmlAttribute(name = "preTrigger")
        protected Integer preTrigger;

        /**
         * Gets the value of the channelVariable property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the channelVariable property.</p>
         *
         * <p>
         * For example, to add a new item, do as follows: <pre>
         * getChannelVariable().add(newItem); </pre></p>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }</p>
         *
         *
         * @return
         */
        public List<String> getChannelVariable() {
            // Lazily created; marshalling writes the entries in list order.
            if (channelVariable == null) {
                channelVariable = new ArrayList<>();
            }
            return this.channelVariable;
        }

        /**
         * Gets the value of the triggerSource property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the triggerSource property.</p>
         *
         * <p>
         * For example, to add a new item, do as follows: <pre>
         * getTriggerSource().add(newItem); </pre></p>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }</p>
         *
         *
         * @return
         */
        public List<String> getTriggerSource() {
            if (triggerSource == null) {
                triggerSource = new ArrayList<>();
            }
            return this.triggerSource;
        }

        /**
         * Gets the value of the triggerValue property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the triggerValue property.</p>
         *
         * <p>
         * For example, to add a new item, do as follows: <pre>
         * getTriggerValue().add(newItem); </pre></p>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Double }</p>
         *
         *
         * @return
         */
        public List<Double> getTriggerValue() {
            if (triggerValue == null) {
                triggerValue = new ArrayList<>();
            }
            return this.triggerValue;
        }

        /**
         * Gets the value of the triggerCondition property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the triggerCondition property.</p>
         *
         * <p>
         * For example, to add a new item, do as follows: <pre>
         * getTriggerCondition().add(newItem); </pre></p>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Boolean }</p>
         *
         *
         * @return
         */
        public List<Boolean> getTriggerCondition() {
            if (triggerCondition == null) {
                triggerCondition = new ArrayList<>();
            }
            return this.triggerCondition;
        }

        /**
         * Obtiene el valor de la propiedad Sampling Time
         *
         * @return
         */
        public Integer getSamplingTime() {
            return samplingTime;
        }

        /**
         * Define el valor de la propiedad Sampling Time
         *
         */
        public void setSamplingTime(Integer value) {
            this.samplingTime = value;
        }

        /**
         * Obtiene el valor de la propiedad total Time
         *
         * @return
         */
        public Integer getTotalTime() {
            return totalTime;
        }

        /**
         * Define el valor de la propiedad total Time
         *
         */
        public void setTotalTime(Integer value) {
            this.totalTime = value;
        }

        /**
         * Obtiene el valor de la propiedad Trigger Logic
         *
         * @return
         */
        public Boolean isTriggerLogic() {
            return triggerLogic;
        }

        /**
         * Define el valor de la propiedad Trigger Logic
         *
         */
        public void setTriggerLogic(Boolean value) {
            this.triggerLogic = value;
        }

        /**
         * Obtiene el valor de la propiedad Pre Trigger
         *
         * @return
         */
        public Integer getPreTrigger() {
            return preTrigger;
        }

        /**
         * Define el valor de la propiedad Pre Trigger
         *
         */
        public void setPreTrigger(Integer value) {
            this.preTrigger = value;
        }

    }
}

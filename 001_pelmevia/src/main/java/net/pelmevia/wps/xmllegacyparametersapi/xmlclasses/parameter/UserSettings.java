package net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.parameter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="driveAddress" type="{http://www.w3.org/2001/XMLSchema}unsignedByte"/>
 *         &lt;element name="tag" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="driveType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nominalVoltage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nominalCurrent" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="firmware" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameter" maxOccurs="unbounded">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="userSetting">
 *                     &lt;complexType>
 *                       &lt;simpleContent>
 *                         &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>unsignedInt">
 *                           &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                         &lt;/extension>
 *                       &lt;/simpleContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *                 &lt;attribute name="number" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedShort" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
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
        "driveAddress",
        "tag",
        "driveType",
        "nominalVoltage",
        "nominalCurrent",
        "firmware",
        "parameter"
})
@XmlRootElement(name = "userSettings")
public class UserSettings {

    // Bound to the "driveAddress" element by field name, because field access is used and no
    // annotation is given. The schema uses unsignedByte, so values run from 0 to 255.
    protected int driveAddress;
    @XmlElement(required = true)
    protected String tag;
    @XmlElement(required = true)
    protected String driveType;
    @XmlElement(required = true)
    protected String nominalVoltage;
    @XmlElement(required = true)
    protected String nominalCurrent;
    @XmlElement(required = true)
    protected String firmware;
    // The field is null until the list is created, either by unmarshalling or by getParameter().
    @XmlElement(required = true)
    protected List<UserSettings.Parameter> parameter;

    /**
     * Gets the value of the driveAddress property.
     * 
     */
    public int getDriveAddress() {
        return driveAddress;
    }

    /**
     * Sets the value of the driveAddress property.
     * 
     */
    public void setDriveAddress(int value) {
        this.driveAddress = value;
    }

    /**
     * Gets the value of the tag property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Gets the value of the driveType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDriveType() {
        return driveType;
    }

    /**
     * Sets the value of the driveType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDriveType(String value) {
        this.driveType = value;
    }

    /**
     * Gets the value of the nominalVoltage property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNominalVoltage() {
        return nominalVoltage;
    }

    /**
     * Sets the value of the nominalVoltage property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNominalVoltage(String value) {
        this.nominalVoltage = value;
    }

    /**
     * Gets the value of the nominalCurrent property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNominalCurrent() {
        return nominalCurrent;
    }

    /**
     * Sets the value of the nominalCurrent property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNominalCurrent(String value) {
        this.nominalCurrent = value;
    }

    /**
     * Gets the value of the firmware property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFirmware() {
        return firmware;
    }

    /**
     * Sets the value of the firmware property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFirmware(String value) {
        this.firmware = value;
    }

    /**
     * Gets the value of the parameter property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the parameter property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getParameter().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UserSettings.Parameter }
     * 
     * 
     * 
     */
    public List<UserSettings.Parameter> getParameter() {
        // Creating the list here means callers never get null, even for a file with no parameter
        // elements.
        if (parameter == null) {
            parameter = new ArrayList<UserSettings.Parameter>();
        }
        return this.parameter;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="userSetting">
     *           &lt;complexType>
     *             &lt;simpleContent>
     *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>unsignedInt">
     *                 &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *               &lt;/extension>
     *             &lt;/simpleContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *       &lt;attribute name="number" use="required" type="{http://www.w3.org/2001/XMLSchema}unsignedShort" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "userSetting"
    })
    public static class Parameter {

        // This can still be null after unmarshalling, because "required" is not checked by
        // default.
        @XmlElement(required = true)
        protected UserSettings.Parameter.UserSetting userSetting;
        // Read by LegacyData as the key that is matched against the model's Modbus address. The
        // schema uses unsignedShort, from 0 to 65535, so it fits in an int.
        @XmlAttribute(name = "number", required = true)
        protected int number;

        /**
         * Gets the value of the userSetting property.
         * 
         * @return possible object is {@link UserSettings.Parameter.UserSetting }
         * 
         */
        public UserSettings.Parameter.UserSetting getUserSetting() {
            return userSetting;
        }

        /**
         * Sets the value of the userSetting property.
         * 
         * @param value allowed object is {@link UserSettings.Parameter.UserSetting }
         * 
         */
        public void setUserSetting(UserSettings.Parameter.UserSetting value) {
            this.userSetting = value;
        }

        /**
         * Gets the value of the number property.
         * 
         */
        public int getNumber() {
            return number;
        }

        /**
         * Sets the value of the number property.
         * 
         */
        public void setNumber(int value) {
            this.number = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;simpleContent>
         *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>unsignedInt">
         *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/extension>
         *   &lt;/simpleContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
                "value"
        })
        public static class UserSetting {

            // The element's text content. The schema's unsignedInt runs up to 4294967295, but this
            // int field only holds values up to 2147483647.
            @XmlValue
            protected int value;
            // Kept from the file but not read by LegacyData.
            @XmlAttribute(name = "type", required = true)
            protected String type;

            /**
             * Gets the value of the value property.
             * 
             */
            public int getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             */
            public void setValue(int value) {
                this.value = value;
            }

            /**
             * Gets the value of the type property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setType(String value) {
                this.type = value;
            }
        }
    }
}

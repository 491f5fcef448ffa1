package net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Classe que reflete a estrutura do modelo XML utilizado nas configurações de segurança.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "access_control_property", propOrder = {
        "accessControlParameter"
})
public class AccessControlProperty {

    // Each property holds the top-level parameters for one user, and each parameter may nest more
    // parameters.
    @XmlElement(name = "access_control_parameter", required = true)
    protected List<AccessControlParameter> accessControlParameter;
    @XmlAttribute(name = "username")
    protected String username;
    // Both password attributes are read and written as plain strings. This class applies no
    // hashing or encoding.
    @XmlAttribute(name = "connection_password")
    protected String connectionPassword;
    @XmlAttribute(name = "device_password")
    protected String devicePassword;
    // Boolean, not boolean, so a missing transfer_option stays null and is written back without
    // the attribute.
    @XmlAttribute(name = "transfer_option")
    protected Boolean transferOption;

    /**
     * Parâmetros.
     */
    public List<AccessControlParameter> getAccessControlParameter() {
        // Never returns null. The list is created on first access and changes to it are
        // marshalled.
        if (accessControlParameter == null) {
            accessControlParameter = new ArrayList<>();
        }
        return this.accessControlParameter;
    }

    /**
     * Gets the value of the username property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * Gets the value of the connectionPassword property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getConnectionPassword() {
        return connectionPassword;
    }

    /**
     * Sets the value of the connectionPassword property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setConnectionPassword(String value) {
        this.connectionPassword = value;
    }

    /**
     * Gets the value of the devicePassword property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDevicePassword() {
        return devicePassword;
    }

    /**
     * Sets the value of the devicePassword property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDevicePassword(String value) {
        this.devicePassword = value;
    }

    /**
     * Gets the value of the transferOption property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isTransferOption() {
        return transferOption;
    }

    /**
     * Sets the value of the transferOption property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setTransferOption(Boolean value) {
        this.transferOption = value;
    }

}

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
        "accessControlRbacRolesParameter"
})
public class AccessControlRbacRolesProperty {

    @XmlElement(name = "access_control_parameter", required = true)
    protected List<AccessControlRbacRolesParameter> accessControlRbacRolesParameter;
    // Identifies a role rather than a user. This type has no password attributes, unlike
    // AccessControlProperty.
    @XmlAttribute(name = "role_name")
    protected String roleName;
    // The three option flags are nullable Booleans; an absent attribute reads as null. The getters
    // use the get prefix rather than is.
    @XmlAttribute(name = "wps_option")
    protected Boolean wpsOption;
    @XmlAttribute(name = "firmware_option")
    protected Boolean firmwareOption;
    @XmlAttribute(name = "transfer_option")
    protected Boolean transferOption;

    /**
     * Lista de parâmetros de acesso.
     */
    public List<AccessControlRbacRolesParameter> getAccessControlRbacRolesParameter() {
        // Never returns null. The list is created on first access and edits to it are marshalled.
        if (accessControlRbacRolesParameter == null) {
            accessControlRbacRolesParameter = new ArrayList<>();
        }
        return this.accessControlRbacRolesParameter;
    }

    /**
     * Gets the value of the roleName property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * Sets the value of the roleName property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setRoleName(String value) {
        this.roleName = value;
    }

    /**
     * Gets the value of the transferOption property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean getTransferOption() {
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

    /**
     * Gets the value of the wpsOption property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean getWpsOption() {
        return wpsOption;
    }

    /**
     * Sets the value of the wpsOption property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setWpsOption(Boolean value) {
        this.wpsOption = value;
    }

    /**
     * Gets the value of the firmwareOption property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean getFirmwareOption() {
        return firmwareOption;
    }

    /**
     * Sets the value of the firmwareOption property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setFirmwareOption(Boolean value) {
        this.firmwareOption = value;
    }

}

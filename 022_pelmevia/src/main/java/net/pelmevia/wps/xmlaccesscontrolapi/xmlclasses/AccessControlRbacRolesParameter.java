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
@XmlType(name = "access_control_parameter", propOrder = {
        "accessControlRbacRolesParameter"
})
public class AccessControlRbacRolesParameter {

    // Recursive tree of parameters under the same element name, matching AccessControlParameter.
    // Leaves have an empty list.
    @XmlElement(name = "access_control_parameter", required = true)
    protected List<AccessControlRbacRolesParameter> accessControlRbacRolesParameter;
    // All attributes are nullable; an absent visible or readOnly is null, not false.
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "visible")
    protected Boolean visible;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;

    /**
     * Lista de parâmetros de acesso.
     */
    public List<AccessControlRbacRolesParameter> getAccessControlRbacRolesParameter() {
        // Lazily created, so never null. Nested parameters are added through this live list.
        if (accessControlRbacRolesParameter == null) {
            accessControlRbacRolesParameter = new ArrayList<>();
        }
        return this.accessControlRbacRolesParameter;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the readOnly property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the value of the readOnly property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    /**
     * Gets the value of the visible property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isVisible() {
        return visible;
    }

    /**
     * Sets the value of the visible property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setVisible(Boolean value) {
        this.visible = value;
    }

}

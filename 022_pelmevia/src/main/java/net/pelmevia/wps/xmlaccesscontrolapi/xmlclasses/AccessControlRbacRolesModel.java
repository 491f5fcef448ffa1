package net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Classe que reflete a estrutura do modelo XML utilizado nas configurações de segurança.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "accessControlRbacRolesProperty"
})
@XmlRootElement(name = "access_control_model")
public class AccessControlRbacRolesModel {

    // Same access_control_model and access_control_property element names as AccessControlModel,
    // but the entries are role-based. Both classes declare the same root name, so the one used to
    // unmarshal decides which attributes are read.
    @XmlElement(name = "access_control_property", required = true)
    protected List<AccessControlRbacRolesProperty> accessControlRbacRolesProperty;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Lista de configuração de acesso.
     */
    public List<AccessControlRbacRolesProperty> getAccessControlRbacRolesProperty() {
        // Lazily created, so never null. Entries are added through the returned live list.
        if (accessControlRbacRolesProperty == null) {
            accessControlRbacRolesProperty = new ArrayList<>();
        }
        return this.accessControlRbacRolesProperty;
    }

    /**
     * Gets the value of the revision property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getRevision() {
        // Null when the revision attribute is absent.
        return revision;
    }

    /**
     * Sets the value of the revision property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

}

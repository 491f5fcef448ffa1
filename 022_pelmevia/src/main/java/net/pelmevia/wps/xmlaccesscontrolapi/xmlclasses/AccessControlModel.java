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
        "accessControlProperty"
})
@XmlRootElement(name = "access_control_model")
public class AccessControlModel {

    /**
     * Lista de configuração de acessos.
     */
    @XmlElement(name = "access_control_property", required = true)
    protected List<AccessControlProperty> accessControlProperty;

    /**
     * Revisão.
     */
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Lista de configuração de acessos.
     */
    public List<AccessControlProperty> getAccessControlProperty() {
        // Created lazily, so this getter never returns null, even when no access_control_property
        // element was read. Callers add entries through the returned live list, since there is no
        // setter.
        if (accessControlProperty == null) {
            accessControlProperty = new ArrayList<>();
        }
        return this.accessControlProperty;
    }

    /**
     * Gets the value of the revision property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getRevision() {
        // Null when the revision attribute is absent, because the field is an Integer, not an int.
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

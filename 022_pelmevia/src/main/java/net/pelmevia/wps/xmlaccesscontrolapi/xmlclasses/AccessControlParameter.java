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
        "accessControlParameter"
})
public class AccessControlParameter {

    // Recursive: each parameter may hold nested parameters under the same element name, so the XML
    // forms a tree. Leaves have an empty list.
    @XmlElement(name = "access_control_parameter", required = true)
    protected List<AccessControlParameter> accessControlParameter;
    // id, visible and readOnly are attributes; each is null when absent. Callers must handle null
    // instead of assuming false.
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "visible")
    protected Boolean visible;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;

    /**
     * Parâmetros.
     */
    public List<AccessControlParameter> getAccessControlParameter() {
        // Lazily created, so the getter never returns null. Children are added through this live
        // list, since there is no setter.
        if (accessControlParameter == null) {
            accessControlParameter = new ArrayList<>();
        }
        return this.accessControlParameter;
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

}

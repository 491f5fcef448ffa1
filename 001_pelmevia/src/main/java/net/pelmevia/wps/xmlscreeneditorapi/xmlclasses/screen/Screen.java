package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anonymous type, so the screen element is bound as the document root; components are written
 * before buttons.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "component",
        "button"
})
@XmlRootElement(name = "screen")
public class Screen {

    // Both lists are marked required, yet an unset list is written as no elements at all.
    @XmlElement(required = true)
    protected List<Component> component;
    @XmlElement(required = true)
    protected List<Button> button;
    // Attributes are boxed, so each may be null when absent.
    @XmlAttribute(name = "version")
    protected Integer version;
    @XmlAttribute(name = "number")
    protected Integer number;
    @XmlAttribute(name = "passwordLevel")
    protected Integer passwordLevel;
    // Accessor is isAutoLogoff returning Boolean, so it can be null.
    @XmlAttribute(name = "autoLogoff")
    protected Boolean autoLogoff;

    /**
     * Gets the value of the component property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the component property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getComponent().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Component }
     */
    public List<Component> getComponent() {
        // Built on first use so callers can add straight to the returned list; it is the live
        // list, not a copy.
        if (component == null) {
            component = new ArrayList<Component>();
        }
        return this.component;
    }

    /**
     * Gets the value of the button property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the button property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getButton().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Button }
     */
    public List<Button> getButton() {
        // Same lazy creation as the component list.
        if (button == null) {
            button = new ArrayList<Button>();
        }
        return this.button;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer value) {
        this.version = value;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    public Integer getPasswordLevel() {
        return passwordLevel;
    }

    public void setPasswordLevel(Integer value) {
        this.passwordLevel = value;
    }

    public Boolean isAutoLogoff() {
        return autoLogoff;
    }

    public void setAutoLogoff(Boolean value) {
        this.autoLogoff = value;
    }

}

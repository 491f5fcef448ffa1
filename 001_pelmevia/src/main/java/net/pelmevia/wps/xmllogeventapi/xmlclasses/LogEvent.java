package net.pelmevia.wps.xmllogeventapi.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.</p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}time" minOccurs="0"/>
 *         &lt;element ref="{}changeOfState" minOccurs="0"/>
 *         &lt;element ref="{}trigger" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fileInterval" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="numberOfFiles" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="enableVariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="text" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "time",
    "changeOfState",
    "trigger"
})
@XmlRootElement(name = "logEvent")
public class LogEvent {

    // At most one of time, changeOfState and trigger is expected, matching the mode named in type.
    // All three are optional in the schema and may be null.
    protected Time time;
    protected ChangeOfState changeOfState;
    protected Trigger trigger;
    // Holds a LOGEVENT_MODE name as text; the controller default is "TIME".
    @XmlAttribute(name = "type")
    protected String type;
    // Holds a LOGEVENT_FILE_INTERVAL name as text; the controller default is "SINGLE".
    @XmlAttribute(name = "fileInterval")
    protected String fileInterval;
    // This is a boxed Integer, so an absent attribute stays null rather than 0. Unboxing it
    // without a check throws a NullPointerException.
    @XmlAttribute(name = "numberOfFiles")
    protected Integer numberOfFiles;
    // Holds the name of a variable; the attribute is left out of the XML while this is null.
    @XmlAttribute(name = "enableVariable")
    protected String enableVariable;
    // Free text of the logevent, written as an attribute, so it cannot hold child markup.
    @XmlAttribute(name = "text")
    protected String text;

    /**
     * Gets the value of the time property.
     *
     * @return possible object is {@link Time }
     */
    public Time getTime() {
        // Returns null unless the document contained a time element or one was set.
        return time;
    }

    /**
     * Sets the value of the time property.
     *
     * @param value allowed object is {@link Time }
     */
    public void setTime(Time value) {
        this.time = value;
    }

    /**
     * Gets the value of the changeOfState property.
     *
     * @return possible object is {@link ChangeOfState }
     */
    public ChangeOfState getChangeOfState() {
        // Returns null unless a changeOfState element was present or set.
        return changeOfState;
    }

    /**
     * Sets the value of the changeOfState property.
     *
     * @param value allowed object is {@link ChangeOfState }
     */
    public void setChangeOfState(ChangeOfState value) {
        this.changeOfState = value;
    }

    /**
     * Gets the value of the trigger property.
     *
     * @return possible object is {@link Trigger }
     */
    public Trigger getTrigger() {
        // Returns null unless a trigger element was present or set.
        return trigger;
    }

    /**
     * Sets the value of the trigger property.
     *
     * @param value allowed object is {@link Trigger }
     */
    public void setTrigger(Trigger value) {
        this.trigger = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the fileInterval property.
     *
     * @return possible object is {@link String }
     */
    public String getFileInterval() {
        return fileInterval;
    }

    /**
     * Sets the value of the fileInterval property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFileInterval(String value) {
        this.fileInterval = value;
    }

    /**
     * Gets the value of the numberOfFiles property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getNumberOfFiles() {
        return numberOfFiles;
    }

    /**
     * Sets the value of the numberOfFiles property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setNumberOfFiles(Integer value) {
        this.numberOfFiles = value;
    }

    /**
     * Gets the value of the enableVariable property.
     *
     * @return possible object is {@link String }
     */
    public String getEnableVariable() {
        return enableVariable;
    }

    /**
     * Sets the value of the enableVariable property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEnableVariable(String value) {
        this.enableVariable = value;
    }

    /**
     * Gets the value of the text property.
     *
     * @return possible object is {@link String }
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     *
     * @param value allowed object is {@link String }
     */
    public void setText(String value) {
        this.text = value;
    }

}

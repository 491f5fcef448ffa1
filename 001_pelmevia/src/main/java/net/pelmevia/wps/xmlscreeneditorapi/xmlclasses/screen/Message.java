package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a variable plus a table of indexed texts, with an optional default text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "message", propOrder = {
        "messageTable"
})
public class Message {

    // Repeated element; null until first read or until entries appear in the XML.
    @XmlElement(name = "message_table")
    protected List<MessageTable> messageTable;
    @XmlAttribute(name = "variable")
    protected String variable;
    // Boxed, so null means the attribute was absent.
    @XmlAttribute(name = "update")
    protected Integer update;
    // The attribute names defaultText and defaultTextEnabled are camelCase, unlike the snake_case
    // names elsewhere; keep them as they are to match existing files.
    @XmlAttribute(name = "defaultText")
    protected String defaultText;
    @XmlAttribute(name = "defaultTextEnabled")
    protected Boolean defaultTextEnabled;

    /**
     * Gets the value of the messageTable property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the messageTable property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMessageTable().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MessageTable }
     */
    public List<MessageTable> getMessageTable() {
        // Created lazily so callers always get a list to add to; an absent list and an empty one
        // both write no message_table elements.
        if (messageTable == null) {
            messageTable = new ArrayList<MessageTable>();
        }
        return this.messageTable;
    }

    /**
     * Obtém o valor da propriedade variable.
     *
     * @return possible object is
     * {@link String }
     */
    public String getVariable() {
        return variable;
    }

    /**
     * Define o valor da propriedade variable.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setVariable(String value) {
        this.variable = value;
    }

    /**
     * Obtém o valor da propriedade update.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getUpdate() {
        return update;
    }

    /**
     * Define o valor da propriedade update.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setUpdate(Integer value) {
        this.update = value;
    }

    /**
     * Obtém o valor da propriedade defaultText.
     *
     * @return possible object is
     * {@link String }
     */
    public String getDefaultText() {
        return defaultText;
    }

    /**
     * Define o valor da propriedade defaultText.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setDefaultText(String value) {
        this.defaultText = value;
    }

    /**
     * Obtém o valor da propriedade defaultTextEnabled.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isDefaultTextEnabled() {
        return defaultTextEnabled;
    }

    /**
     * Define o valor da propriedade defaultTextEnabled.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setDefaultTextEnabled(Boolean value) {
        this.defaultTextEnabled = value;
    }

}

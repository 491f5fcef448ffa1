package net.pelmevia.wps.xmltaskapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de anonymous complex type.
 * <p>O seguinte fragmento do esquema especifica o conteúdo esperado contido nesta classe.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}taskSystem" minOccurs="0"/>
 *         &lt;element ref="{}watchdog" minOccurs="0"/>
 *         &lt;element ref="{}cyclic" minOccurs="0"/>
 *         &lt;element ref="{}event" minOccurs="0"/>
 *         &lt;element ref="{}extEvent" minOccurs="0"/>
 *         &lt;element ref="{}count" minOccurs="0"/>
 *         &lt;element name="paths" type="{}path" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="priority" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="systemVariable" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="revision" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "taskSystem",
    "watchdog",
    "cyclic",
    "event",
    "extEvent",
    "count",
    "paths"
})
@XmlRootElement(name = "pouTask")
public class PouTask {

    // The order of the child elements in the XML is fixed by propOrder above. Renaming these
    // fields without updating propOrder breaks the JAXB binding.
    protected TaskSystem taskSystem;
    protected Watchdog watchdog;
    protected Cyclic cyclic;
    protected Event event;
    protected ExtEvent extEvent;
    protected Count count;
    // This stays null until getPaths is first called, or until unmarshalling fills it in.
    protected List<Path> paths;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "type")
    protected String type;
    // These are nullable attributes. A missing priority or revision reads back as null, not 0.
    @XmlAttribute(name = "priority")
    protected Integer priority;
    @XmlAttribute(name = "systemVariable")
    protected String systemVariable;
    @XmlAttribute(name = "revision")
    protected Integer revision;

    /**
     * Obtém o valor da propriedade taskSystem.
     * 
     * @return
     *     possible object is
     *     {@link TaskSystem }
     *     
     */
    public TaskSystem getTaskSystem() {
        return taskSystem;
    }

    /**
     * Define o valor da propriedade taskSystem.
     * 
     * @param value
     *     allowed object is
     *     {@link TaskSystem }
     *     
     */
    public void setTaskSystem(TaskSystem value) {
        this.taskSystem = value;
    }

    /**
     * Obtém o valor da propriedade watchdog.
     * 
     * @return
     *     possible object is
     *     {@link Watchdog }
     *     
     */
    public Watchdog getWatchdog() {
        return watchdog;
    }

    /**
     * Define o valor da propriedade watchdog.
     * 
     * @param value
     *     allowed object is
     *     {@link Watchdog }
     *     
     */
    public void setWatchdog(Watchdog value) {
        this.watchdog = value;
    }

    /**
     * Obtém o valor da propriedade cyclic.
     * 
     * @return
     *     possible object is
     *     {@link Cyclic }
     *     
     */
    public Cyclic getCyclic() {
        return cyclic;
    }

    /**
     * Define o valor da propriedade cyclic.
     * 
     * @param value
     *     allowed object is
     *     {@link Cyclic }
     *     
     */
    public void setCyclic(Cyclic value) {
        this.cyclic = value;
    }

    /**
     * Obtém o valor da propriedade event.
     * 
     * @return
     *     possible object is
     *     {@link Event }
     *     
     */
    public Event getEvent() {
        return event;
    }

    /**
     * Define o valor da propriedade event.
     * 
     * @param value
     *     allowed object is
     *     {@link Event }
     *     
     */
    public void setEvent(Event value) {
        this.event = value;
    }

    /**
     * Obtém o valor da propriedade extEvent.
     * 
     * @return
     *     possible object is
     *     {@link ExtEvent }
     *     
     */
    public ExtEvent getExtEvent() {
        return extEvent;
    }

    /**
     * Define o valor da propriedade extEvent.
     * 
     * @param value
     *     allowed object is
     *     {@link ExtEvent }
     *     
     */
    public void setExtEvent(ExtEvent value) {
        this.extEvent = value;
    }

    /**
     * Obtém o valor da propriedade count.
     * 
     * @return
     *     possible object is
     *     {@link Count }
     *     
     */
    public Count getCount() {
        return count;
    }

    /**
     * Define o valor da propriedade count.
     * 
     * @param value
     *     allowed object is
     *     {@link Count }
     *     
     */
    public void setCount(Count value) {
        this.count = value;
    }

    /**
     * Gets the value of the paths property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paths property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPaths().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Path }
     * 
     * 
     */
    public List<Path> getPaths() {
        // The list is created lazily, so callers never receive null. This also means a read-only
        // call can leave an empty list attached to the object.
        if (paths == null) {
            paths = new ArrayList<Path>();
        }

        // The live list is returned, not a copy, so adding or removing items changes what gets
        // marshalled.
        return this.paths;
    }

    /**
     * Obtém o valor da propriedade name.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Define o valor da propriedade name.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Obtém o valor da propriedade type.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Define o valor da propriedade type.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Obtém o valor da propriedade priority.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Define o valor da propriedade priority.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPriority(Integer value) {
        this.priority = value;
    }

    /**
     * Obtém o valor da propriedade systemVariable.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSystemVariable() {
        return systemVariable;
    }

    /**
     * Define o valor da propriedade systemVariable.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSystemVariable(String value) {
        this.systemVariable = value;
    }

    /**
     * Obtém o valor da propriedade revision.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRevision() {
        return revision;
    }

    /**
     * Define o valor da propriedade revision.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRevision(Integer value) {
        this.revision = value;
    }

}

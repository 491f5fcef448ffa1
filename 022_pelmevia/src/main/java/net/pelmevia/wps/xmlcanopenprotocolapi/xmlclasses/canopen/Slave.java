/*
 * Describes one slave node, with its modified objects and a slot model as child elements and its
 * name, addresses, index, EDS and monitoring flags as attributes. propOrder writes the
 * ModifiedObjects entries before SlotModel. JAXB reads and writes the fields directly. The object
 * list has only a getter that creates it on demand, while the slot model stays null until it is
 * set or read from XML.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Slave", propOrder = {"modifiedObjects", "slotModel"})
public class Slave {
    // As in Master, each entry is a separate ModifiedObjects element with no enclosing wrapper.
    @XmlElement(name = "ModifiedObjects", required = true)
    protected List<CanOpenObject> modifiedObjects;
    // Unmarshalling a slave without a SlotModel element leaves this null; required only affects a
    // generated schema.
    @XmlElement(name = "SlotModel", required = true)
    protected SlotModel slotModel;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Address")
    protected Integer address;
    @XmlAttribute(name = "FistAddress")
    protected Integer fistAddress;
    // The Index attribute here is an Integer, unlike the string Index attribute in CanOpenObject.
    @XmlAttribute(name = "Index")
    protected Integer index;
    @XmlAttribute(name = "EDS")
    protected String eds;
    @XmlAttribute(name = "HeartbeatEnabled")
    protected Boolean heartbeatEnabled;
    @XmlAttribute(name = "NodeGuardingEnabled")
    protected Boolean nodeGuardingEnabled;

    public Slave() {
    }

    public List<CanOpenObject> getModifiedObjects() {
        if (modifiedObjects == null) modifiedObjects = new ArrayList<>();

        return this.modifiedObjects;
    }

    public SlotModel getSlotModel() {
        return slotModel;
    }

    public void setSlotModel(SlotModel value) {
        this.slotModel = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getAddress() {
        return address;
    }

    public void setAddress(Integer value) {
        this.address = value;
    }

    public Integer getFistAddress() {
        return fistAddress;
    }

    public void setFistAddress(Integer value) {
        this.fistAddress = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

    // The accessor names use EDS while the field is eds. Access is by field, so only the field
    // annotation governs the XML name.
    public String getEDS() {
        return eds;
    }

    public void setEDS(String value) {
        this.eds = value;
    }

    public Boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    public void setHeartbeatEnabled(Boolean value) {
        this.heartbeatEnabled = value;
    }

    public Boolean isNodeGuardingEnabled() {
        return nodeGuardingEnabled;
    }

    public void setNodeGuardingEnabled(Boolean value) {
        this.nodeGuardingEnabled = value;
    }

}

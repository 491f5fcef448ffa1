/*
 * Describes the master node, with a list of modified objects as child elements and device, bus and
 * timing settings as attributes. JAXB fills the fields directly during unmarshalling, so the
 * getters and setters only serve code that builds or reads the tree. Every attribute uses a
 * wrapper type, so an absent attribute reads back as null, and the Boolean is-getters can return
 * null.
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
@XmlType(name = "Master", propOrder = "modifiedObjects")
public class Master {

    /**
     * Each list item becomes its own ModifiedObjects element with no enclosing wrapper. The
     * required flag only marks the element in a schema generated from this class.
     */
    @XmlElement(name = "ModifiedObjects", required = true)
    protected List<CanOpenObject> modifiedObjects;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Address")
    protected Integer address;
    @XmlAttribute(name = "DeviceName")
    protected String deviceName;
    @XmlAttribute(name = "DeviceRevision")
    protected String deviceRevision;
    /**
     * The Java name and the XML attribute name both read FistAddress. Renaming the annotation's
     * name stops existing files from filling this field.
     */
    @XmlAttribute(name = "FistAddress")
    protected Integer fistAddress;
    @XmlAttribute(name = "Baudrate")
    protected Integer baudrate;
    @XmlAttribute(name = "SdoTimeOut")
    protected Integer sdoTimeOut;
    @XmlAttribute(name = "ResetWaitTime")
    protected Integer resetWaitTime;
    @XmlAttribute(name = "HeartbeatEnabled")
    protected Boolean heartbeatEnabled;
    @XmlAttribute(name = "MasterEnable")
    protected Boolean masterEnable;

    public Master() {
    }

    /**
     * There is no setter. The list is created empty on first call and returned live, so callers
     * add or remove entries through it and the change is marshalled.
     */
    public List<CanOpenObject> getModifiedObjects() {
        if (modifiedObjects == null) modifiedObjects = new ArrayList<>();

        return this.modifiedObjects;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String value) {
        this.deviceName = value;
    }

    public String getDeviceRevision() {
        return deviceRevision;
    }

    public void setDeviceRevision(String value) {
        this.deviceRevision = value;
    }

    public Integer getFistAddress() {
        return fistAddress;
    }

    public void setFistAddress(Integer value) {
        this.fistAddress = value;
    }

    public Integer getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(Integer value) {
        this.baudrate = value;
    }

    public Integer getSdoTimeOut() {
        return sdoTimeOut;
    }

    public void setSdoTimeOut(Integer value) {
        this.sdoTimeOut = value;
    }

    public Integer getResetWaitTime() {
        return resetWaitTime;
    }

    public void setResetWaitTime(Integer value) {
        this.resetWaitTime = value;
    }

    /**
     * Unboxing this to boolean throws a NullPointerException when the attribute was absent from
     * the XML.
     */
    public Boolean isHeartbeatEnabled() {
        return heartbeatEnabled;
    }

    public void setHeartbeatEnabled(Boolean value) {
        this.heartbeatEnabled = value;
    }

    public Boolean isMasterEnable() {
        return masterEnable;
    }

    public void setMasterEnable(Boolean value) {
        this.masterEnable = value;
    }

}

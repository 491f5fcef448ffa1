/*
 * Maps the root download XML element to a Java object through JAXB field access. Two repeated
 * child elements, providers and sdproviders, hold Provider and Sdprovider entries, and every other
 * field is carried as an attribute. Both lists are created lazily by their getters and handed back
 * live, so callers fill them by adding to the returned list rather than through a setter.
 * Attribute fields stay null until the XML supplies them or a setter runs, and the isSet methods
 * report that null state so callers can tell an absent attribute from a present one.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields directly, so the getters below play no part in
 * marshalling. The empty type name makes the type anonymous, and propOrder requires every
 * providers element to come before any sdproviders element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "providers",
    "sdproviders"
})
@XmlRootElement(name = "download")
public class Download {

    // With no wrapper annotation, each Provider is written as its own repeated element named after
    // this field; null and empty both mean none were given.
    protected List<Provider> providers;
    protected List<Sdprovider> sdproviders;
    // The attributes from here on are strings or Boolean wrappers, never primitives, so null can
    // stand for an attribute that was missing from the XML.
    @XmlAttribute(name = "configuration")
    protected String configuration;
    @XmlAttribute(name = "program")
    protected String program;
    @XmlAttribute(name = "resource")
    protected String resource;
    @XmlAttribute(name = "uniqueid")
    protected String uniqueid;
    @XmlAttribute(name = "device")
    protected String device;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "voltage")
    protected String voltage;
    @XmlAttribute(name = "current")
    protected String current;
    @XmlAttribute(name = "frequency")
    protected String frequency;
    // The Boolean object type lets each flag below hold three states: absent, true or false.
    @XmlAttribute(name = "variable")
    protected Boolean variable;
    @XmlAttribute(name = "alarm")
    protected Boolean alarm;
    @XmlAttribute(name = "source")
    protected Boolean source;
    @XmlAttribute(name = "recipe")
    protected Boolean recipe;
    @XmlAttribute(name = "mastercanopen")
    protected Boolean mastercanopen;
    @XmlAttribute(name = "stopexecute")
    protected Boolean stopexecute;
    @XmlAttribute(name = "setup")
    protected Boolean setup;
    @XmlAttribute(name = "canopen")
    protected Boolean canopen;
    @XmlAttribute(name = "cloudservice")
    protected Boolean cloudservice;
    @XmlAttribute(name = "modify")
    protected Boolean modify;
    @XmlAttribute(name = "monitoringVariablesSequence")
    protected String monitoringVariablesSequence;

    public Download() {
    }

    // Creates the list on the first call and returns the same instance afterwards, so adding to
    // the result changes what will be marshalled; there is no setter for this list.
    public List<Provider> getProviders() {
        if (providers == null) {
            providers = new ArrayList<>();
        }
        return providers;
    }

    // An empty list counts as unset, so after calling only getProviders this still returns false.
    public boolean isSetProviders() {
        return ((this.providers != null) && (!this.providers.isEmpty()));
    }

    // Drops the list, so a later getProviders call starts a fresh empty one, and any reference
    // still held to the old list no longer affects this object.
    public void unsetProviders() {
        this.providers = null;
    }

    // Follows the same lazy creation and live-list rules as getProviders.
    public List<Sdprovider> getSdproviders() {
        if (sdproviders == null) {
            sdproviders = new ArrayList<>();
        }
        return sdproviders;
    }

    public boolean isSetSdproviders() {
        return ((this.sdproviders != null) && (!this.sdproviders.isEmpty()));
    }

    public void unsetSdproviders() {
        this.sdproviders = null;
    }

    public String getConfiguration() {
        return configuration;
    }

    // Accepts null, which is the only way to clear a string attribute, since none of them has an
    // unset method.
    public void setConfiguration(String value) {
        this.configuration = value;
    }

    public boolean isSetConfiguration() {
        return (this.configuration != null);
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String value) {
        this.program = value;
    }

    public boolean isSetProgram() {
        return (this.program != null);
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String value) {
        this.resource = value;
    }

    public boolean isSetResource() {
        return (this.resource != null);
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String value) {
        this.uniqueid = value;
    }

    public boolean isSetUniqueid() {
        return (this.uniqueid != null);
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String value) {
        this.device = value;
    }

    public boolean isSetDevice() {
        return (this.device != null);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public boolean isSetVersion() {
        return (this.version != null);
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String value) {
        this.voltage = value;
    }

    public boolean isSetVoltage() {
        return (this.voltage != null);
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String value) {
        this.current = value;
    }

    public boolean isSetCurrent() {
        return (this.current != null);
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String value) {
        this.frequency = value;
    }

    public boolean isSetFrequency() {
        return (this.frequency != null);
    }

    // Unboxes the wrapper, so calling this while the attribute is absent throws
    // NullPointerException; check isSetVariable first. The same holds for every is-getter of a
    // Boolean attribute below.
    public boolean isVariable() {
        return variable;
    }

    // The primitive parameter is boxed, so a setter can only store true or false; use
    // unsetVariable to return to the absent state.
    public void setVariable(boolean value) {
        this.variable = value;
    }

    public boolean isSetVariable() {
        return (this.variable != null);
    }

    public void unsetVariable() {
        this.variable = null;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean value) {
        this.alarm = value;
    }

    public boolean isSetAlarm() {
        return (this.alarm != null);
    }

    public void unsetAlarm() {
        this.alarm = null;
    }

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean value) {
        this.source = value;
    }

    public boolean isSetSource() {
        return (this.source != null);
    }

    public void unsetSource() {
        this.source = null;
    }

    public boolean isRecipe() {
        return recipe;
    }

    public void setRecipe(boolean value) {
        this.recipe = value;
    }

    public boolean isSetRecipe() {
        return (this.recipe != null);
    }

    public void unsetRecipe() {
        this.recipe = null;
    }

    public boolean isMastercanopen() {
        return mastercanopen;
    }

    public void setMastercanopen(boolean value) {
        this.mastercanopen = value;
    }

    public boolean isSetMastercanopen() {
        return (this.mastercanopen != null);
    }

    public void unsetMastercanopen() {
        this.mastercanopen = null;
    }

    public boolean isStopexecute() {
        return stopexecute;
    }

    public void setStopexecute(boolean value) {
        this.stopexecute = value;
    }

    public boolean isSetStopexecute() {
        return (this.stopexecute != null);
    }

    public void unsetStopexecute() {
        this.stopexecute = null;
    }

    // This is the getter for the setup flag: despite reading like the isSet checks, it returns the
    // flag value, and isSetSetup is the presence check.
    public boolean isSetup() {
        return setup;
    }

    public void setSetup(boolean value) {
        this.setup = value;
    }

    public boolean isSetSetup() {
        return (this.setup != null);
    }

    public void unsetSetup() {
        this.setup = null;
    }

    public boolean isCanopen() {
        return canopen;
    }

    public void setCanopen(boolean value) {
        this.canopen = value;
    }

    public boolean isSetCanopen() {
        return (this.canopen != null);
    }

    public void unsetCanopen() {
        this.canopen = null;
    }

    public boolean isCloudservice() {
        return cloudservice;
    }

    public void setCloudservice(boolean value) {
        this.cloudservice = value;
    }

    public boolean isSetCloudservice() {
        return (this.cloudservice != null);
    }

    public void unsetCloudservice() {
        this.cloudservice = null;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean value) {
        this.modify = value;
    }

    public boolean isSetModify() {
        return (this.modify != null);
    }

    public void unsetModify() {
        this.modify = null;
    }

    // Held as one raw string; it is stored and returned unchanged, with no parsing or splitting
    // here.
    public String getMonitoringVariablesSequence() {
        return monitoringVariablesSequence;
    }

    public void setMonitoringVariablesSequence(String value) {
        this.monitoringVariablesSequence = value;
    }

    public boolean isSetMonitoringVariablesSequence() {
        return (this.monitoringVariablesSequence != null);
    }

}

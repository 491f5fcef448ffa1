package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root of the DriveScan file of a resource: the device identity, the cloud address override, the
 * connection and optional settings and the recipe of published values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "deviceName",
    "serialNumber",
    "alternateApiAddress",
    "optionalConfig",
    "connectionConfig",
    "recipe"
})
@XmlRootElement(name = "service")
public class Service {

    // Elements are written in propOrder order. JAXB rejects a mapped field that is not listed
    // there, so a new element field must also be added to propOrder.
    @XmlElement(required = true)
    protected String deviceName;
    @XmlElement(required = true)
    protected String serialNumber;
    // An empty address means the default cloud address is used.
    @XmlElement(required = true)
    protected String alternateApiAddress;
    @XmlElement(required = true)
    protected OptionalConfig optionalConfig;
    @XmlElement(required = true)
    protected ConnectionConfig connectionConfig;
    @XmlElement(required = true)
    protected Recipe recipe;
    // An attribute of the service element rather than a child element, so it stays out of
    // propOrder. Null when the file has none.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String value) {
        this.deviceName = value;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    public String getAlternateApiAddress() {
        return alternateApiAddress;
    }

    public void setAlternateApiAddress(String value) {
        this.alternateApiAddress = value;
    }

    public OptionalConfig getOptionalConfig() {
        return optionalConfig;
    }

    public void setOptionalConfig(OptionalConfig value) {
        this.optionalConfig = value;
    }

    public ConnectionConfig getConnectionConfig() {
        return connectionConfig;
    }

    public void setConnectionConfig(ConnectionConfig value) {
        this.connectionConfig = value;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe value) {
        this.recipe = value;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer value) {
        this.revision = value;
    }
}

package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Settings shown to the user but not all sent to the device: the connection mode, the broker
 * entry picked in the list, the gateway and plant names and the DNS servers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "optionalConfig")
public class OptionalConfig {

    /**
     * Each field maps to the XML attribute of the same name. An attribute missing from the file
     * leaves its field null, so every getter here may return null.
     */
    @XmlAttribute(name = "brokerSelected")
    protected String brokerSelected;
    /**
     * Kept as the text written in the file; no set of allowed modes is checked here.
     */
    @XmlAttribute(name = "connectionMode")
    protected String connectionMode;
    @XmlAttribute(name = "gatewayName")
    protected String gatewayName;
    /**
     * Both DNS addresses are stored as text as written; their format is not checked on read or
     * write.
     */
    @XmlAttribute(name = "primaryDns")
    protected String primaryDns;
    @XmlAttribute(name = "secondaryDns")
    protected String secondaryDns;
    @XmlAttribute(name = "plantName")
    protected String plantName;

    public String getBrokerSelected() {
        return brokerSelected;
    }

    public void setBrokerSelected(String value) {
        this.brokerSelected = value;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String value) {
        this.connectionMode = value;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String value) {
        this.gatewayName = value;
    }

    public String getPrimaryDns() {
        return primaryDns;
    }

    public void setPrimaryDns(String value) {
        this.primaryDns = value;
    }

    public String getSecondaryDns() {
        return secondaryDns;
    }

    public void setSecondaryDns(String value) {
        this.secondaryDns = value;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String value) {
        this.plantName = value;
    }
}

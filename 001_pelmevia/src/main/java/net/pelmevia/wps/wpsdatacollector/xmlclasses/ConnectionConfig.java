package net.pelmevia.wps.wpsdatacollector.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * MQTT connection of the device to the broker. The password passes through Adapter1, so the file
 * holds its CryptoString form while an encryptor is started.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionConfig", propOrder = {
    "mqttBrokerCertificate"
})
public class ConnectionConfig {

    // The PEM text can be long and spans lines, so it is an element rather than an attribute.
    @XmlElement(required = true)
    protected String mqttBrokerCertificate;
    @XmlAttribute(name = "mqttEnableConfig")
    protected Boolean mqttEnableConfig;
    @XmlAttribute(name = "mqttUsername")
    protected String mqttUsername;
    @XmlAttribute(name = "mqttPassword")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String mqttPassword;
    @XmlAttribute(name = "mqttBrokerUrl")
    protected String mqttBrokerUrl;
    @XmlAttribute(name = "mqttBrokerPort")
    protected Integer mqttBrokerPort;
    @XmlAttribute(name = "mqttMinPubInterval")
    protected Integer mqttMinPubInterval;
    @XmlAttribute(name = "mqttClientId")
    protected String mqttClientId;
    @XmlAttribute(name = "mqttTopic")
    protected String mqttTopic;
    @XmlAttribute(name = "mqttEnableTls")
    protected Boolean mqttEnableTls;

    public String getMqttBrokerCertificate() {
        return mqttBrokerCertificate;
    }

    public void setMqttBrokerCertificate(String value) {
        this.mqttBrokerCertificate = value;
    }

    public Boolean isMqttEnableConfig() {
        return mqttEnableConfig;
    }

    public void setMqttEnableConfig(Boolean value) {
        this.mqttEnableConfig = value;
    }

    public String getMqttUsername() {
        return mqttUsername;
    }

    public void setMqttUsername(String value) {
        this.mqttUsername = value;
    }

    public String getMqttPassword() {
        return mqttPassword;
    }

    public void setMqttPassword(String value) {
        this.mqttPassword = value;
    }

    public String getMqttBrokerUrl() {
        return mqttBrokerUrl;
    }

    public void setMqttBrokerUrl(String value) {
        this.mqttBrokerUrl = value;
    }

    public Integer getMqttBrokerPort() {
        return mqttBrokerPort;
    }

    public void setMqttBrokerPort(Integer value) {
        this.mqttBrokerPort = value;
    }

    public Integer getMqttMinPubInterval() {
        return mqttMinPubInterval;
    }

    public void setMqttMinPubInterval(Integer value) {
        this.mqttMinPubInterval = value;
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    public void setMqttClientId(String value) {
        this.mqttClientId = value;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    public void setMqttTopic(String value) {
        this.mqttTopic = value;
    }

    public Boolean isMqttEnableTls() {
        return mqttEnableTls;
    }

    public void setMqttEnableTls(Boolean value) {
        this.mqttEnableTls = value;
    }
}

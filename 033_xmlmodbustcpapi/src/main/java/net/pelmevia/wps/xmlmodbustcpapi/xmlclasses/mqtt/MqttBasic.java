/*
 * JAXB binding for the mqttBasic element, which carries broker connection settings as XML
 * attributes. The five string attributes, including password and the broker certificate, pass
 * through Adapter1 and so through CryptoString on every read and write. pubInterval and enableTls
 * are bound directly. All fields are boxed and stay null when their attribute is absent.
 */
package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mqttBasic")
public class MqttBasic {

    @XmlAttribute(name = "brokerUrl")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String brokerUrl;
    @XmlAttribute(name = "clientId")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String clientId;
    @XmlAttribute(name = "username")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String username;
    /**
     * This getter returns the value produced by Adapter1.unmarshal, not the raw attribute text
     * from the XML.
     */
    @XmlAttribute(name = "password")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String password;
    /**
     * No unit or bounds are enforced here, so the integer is kept exactly as written in the
     * attribute.
     */
    @XmlAttribute(name = "pubInterval")
    protected Integer pubInterval;
    @XmlAttribute(name = "enableTls")
    protected Boolean enableTls;
    @XmlAttribute(name = "mqttBrokerCertificate")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String mqttBrokerCertificate;

    public String getBrokerUrl() {
        return brokerUrl;
    }

    
    public void setBrokerUrl(String value) {
        this.brokerUrl = value;
    }

    
    public String getClientId() {
        return clientId;
    }

    
    public void setClientId(String value) {
        this.clientId = value;
    }

    
    public String getUsername() {
        return username;
    }

    
    public void setUsername(String value) {
        this.username = value;
    }

    
    public String getPassword() {
        return password;
    }

    
    public void setPassword(String value) {
        this.password = value;
    }

    
    public Integer getPubInterval() {
        return pubInterval;
    }

    
    public void setPubInterval(Integer value) {
        this.pubInterval = value;
    }

    
    /**
     * Callers that unbox this must handle null, which is what a document without enableTls yields.
     */
    public Boolean isEnableTls() {
        return enableTls;
    }

    
    public void setEnableTls(Boolean value) {
        this.enableTls = value;
    }

    
    public String getMqttBrokerCertificate() {
        return mqttBrokerCertificate;
    }

    
    public void setMqttBrokerCertificate(String value) {
        this.mqttBrokerCertificate = value;
    }

}

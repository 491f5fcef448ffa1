/*
 * JAXB binding for the mqttAdvanced element, whose settings are all XML attributes. The four
 * string attributes, the three topics and dnsServer, pass through Adapter1, so CryptoString
 * handles them on every read and write. The numeric and boolean attributes are bound as written.
 * Every field is boxed, so an attribute missing from the XML leaves its field null, and callers
 * must check for null before unboxing.
 */
package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mqttAdvanced")
public class MqttAdvanced {

    /**
     * Field access means JAXB sets these fields directly on unmarshal and skips the setters below,
     * so logic added to a setter will not run for XML input.
     */
    @XmlAttribute(name = "pubTopic")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String pubTopic;
    @XmlAttribute(name = "allowSubscription")
    protected Boolean allowSubscription;
    @XmlAttribute(name = "subTopic")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String subTopic;
    @XmlAttribute(name = "resTopic")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String resTopic;
    @XmlAttribute(name = "brokerPort")
    protected Integer brokerPort;
    @XmlAttribute(name = "dnsServer")
    @XmlJavaTypeAdapter(Adapter1.class)
    protected String dnsServer;
    @XmlAttribute(name = "keepAlive")
    protected Integer keepAlive;
    @XmlAttribute(name = "qos")
    protected Integer qos;
    @XmlAttribute(name = "cleanSession")
    protected Boolean cleanSession;

    public String getPubTopic() {
        return pubTopic;
    }

    
    public void setPubTopic(String value) {
        this.pubTopic = value;
    }

    
    /**
     * This returns Boolean, not boolean, so unboxing the result from a document without
     * allowSubscription throws NullPointerException.
     */
    public Boolean isAllowSubscription() {
        return allowSubscription;
    }

    
    public void setAllowSubscription(Boolean value) {
        this.allowSubscription = value;
    }

    
    public String getSubTopic() {
        return subTopic;
    }

    
    public void setSubTopic(String value) {
        this.subTopic = value;
    }

    
    public String getResTopic() {
        return resTopic;
    }

    
    public void setResTopic(String value) {
        this.resTopic = value;
    }

    
    public Integer getBrokerPort() {
        return brokerPort;
    }

    
    public void setBrokerPort(Integer value) {
        this.brokerPort = value;
    }

    
    public String getDnsServer() {
        return dnsServer;
    }

    
    public void setDnsServer(String value) {
        this.dnsServer = value;
    }

    
    public Integer getKeepAlive() {
        return keepAlive;
    }

    
    public void setKeepAlive(Integer value) {
        this.keepAlive = value;
    }

    
    /**
     * The value is stored as read, with no range check on qos here, so any integer in the XML is
     * accepted.
     */
    public Integer getQos() {
        return qos;
    }

    
    public void setQos(Integer value) {
        this.qos = value;
    }

    
    public Boolean isCleanSession() {
        return cleanSession;
    }

    
    public void setCleanSession(Boolean value) {
        this.cleanSession = value;
    }
}

/*
 * Root JAXB binding for an mqtt XML element. It holds one mqttBasic child and one mqttAdvanced
 * child, written in that order, plus an optional integer revision attribute. With field access,
 * JAXB reads and writes the fields directly, so the accessors serve only application code.
 */
package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mqttBasic",
    "mqttAdvanced"
})
@XmlRootElement(name = "mqtt")
public class Mqtt {

    @XmlElement(required = true)
    protected MqttBasic mqttBasic;
    @XmlElement(required = true)
    protected MqttAdvanced mqttAdvanced;
    // This is a boxed Integer, so a document without a revision attribute reads back as null, not
    // 0.
    @XmlAttribute(name = "revision")
    protected Integer revision;

    public MqttBasic getMqttBasic() {
        return mqttBasic;
    }

    
    public void setMqttBasic(MqttBasic value) {
        this.mqttBasic = value;
    }

    
    public MqttAdvanced getMqttAdvanced() {
        return mqttAdvanced;
    }

    
    public void setMqttAdvanced(MqttAdvanced value) {
        this.mqttAdvanced = value;
    }

    
    public Integer getRevision() {
        return revision;
    }

    
    public void setRevision(Integer value) {
        this.revision = value;
    }
}

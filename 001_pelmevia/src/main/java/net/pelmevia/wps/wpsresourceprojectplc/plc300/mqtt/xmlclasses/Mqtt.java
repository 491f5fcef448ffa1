/*
 * Java binding for the <mqtt> root element, which JAXB fills by writing directly to the fields. It
 * carries a list of mqtt_channel child elements and five integer attributes. Each attribute is an
 * Integer, so an attribute missing from the XML reads back as null rather than 0.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "mqttChannel"
})
@XmlRootElement(name = "mqtt")
public class Mqtt {

    // Each <mqtt_channel> child element becomes one entry here, in document order.
    @XmlElement(name = "mqtt_channel", required = true)
    protected List<MqttChannel> mqttChannel;
    // Stays null when the attribute is absent. The controller's default model sets it to 1.
    @XmlAttribute(name = "revision")
    protected Integer revision;
    // Like the other buffer sizes below, this is null when absent from the XML and 0 in the
    // default model.
    @XmlAttribute(name = "rx_tcp_buffer_size")
    protected Integer rxTcpBufferSize;
    @XmlAttribute(name = "rx_mqtt_buffer_size")
    protected Integer rxMqttBufferSize;
    @XmlAttribute(name = "tx_mqtt_buffer_size")
    protected Integer txMqttBufferSize;
    @XmlAttribute(name = "mqtt_block_buffer_size")
    protected Integer mqttBlockBufferSize;

    // Creates an empty list on first access, so this never returns null. It returns the live list,
    // so callers add or remove channels through it, as the controller does, since there is no
    // setter.
    public List<MqttChannel> getMqttChannel() {
        if (mqttChannel == null) {
            mqttChannel = new ArrayList<>();
        }
        return this.mqttChannel;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer value) {
        this.revision = value;
    }

    public Integer getRxTcpBufferSize() {
        return rxTcpBufferSize;
    }

    public void setRxTcpBufferSize(Integer value) {
        this.rxTcpBufferSize = value;
    }

    public Integer getRxMqttBufferSize() {
        return rxMqttBufferSize;
    }

    public void setRxMqttBufferSize(Integer value) {
        this.rxMqttBufferSize = value;
    }

    public Integer getTxMqttBufferSize() {
        return txMqttBufferSize;
    }

    public void setTxMqttBufferSize(Integer value) {
        this.txMqttBufferSize = value;
    }

    public Integer getMqttBlockBufferSize() {
        return mqttBlockBufferSize;
    }

    public void setMqttBlockBufferSize(Integer value) {
        this.mqttBlockBufferSize = value;
    }
    
}

/*
 * Binding for one <mqtt_channel> element, whose three limits are stored as XML attributes. They
 * are held as Integer values, so an omitted attribute reads as null. The controller sets all three
 * to 0 when it builds its default channels.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mqtt_channel")
public class MqttChannel {

    /**
     * The getters below return the field unchanged, which may be null.
     */
    @XmlAttribute(name = "max_message_handlers")
    protected Integer maxMessageHandlers;
    @XmlAttribute(name = "max_topicname_and_payload_size")
    protected Integer maxTopicnameAndPayloadSize;
    @XmlAttribute(name = "max_message_handler_msgdata_count")
    protected Integer maxMessageHandlerMsgdataCount;

    public Integer getMaxMessageHandlers() {
        return maxMessageHandlers;
    }

    public void setMaxMessageHandlers(Integer value) {
        this.maxMessageHandlers = value;
    }

    public Integer getMaxTopicnameAndPayloadSize() {
        return maxTopicnameAndPayloadSize;
    }

    public void setMaxTopicnameAndPayloadSize(Integer value) {
        this.maxTopicnameAndPayloadSize = value;
    }

    public Integer getMaxMessageHandlerMsgdataCount() {
        return maxMessageHandlerMsgdataCount;
    }

    public void setMaxMessageHandlerMsgdataCount(Integer value) {
        this.maxMessageHandlerMsgdataCount = value;
    }
    
}

/*
 * JAXB registry that creates empty Mqtt and MqttChannel instances for this binding package.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Mqtt createMqtt() {
        return new Mqtt();
    }

    public MqttChannel createMqttChannel() {
        return new MqttChannel();
    }
    
}

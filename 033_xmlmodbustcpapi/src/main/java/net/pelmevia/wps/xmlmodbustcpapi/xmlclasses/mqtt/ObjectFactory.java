/*
 * JAXB registry with factory methods for Mqtt, MqttBasic and MqttAdvanced. Each method just calls
 * the no-argument constructor and sets nothing.
 */
package net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    
    public ObjectFactory() {
    }

    public Mqtt createMqtt() {
        return new Mqtt();
    }

    
    public MqttBasic createMqttBasic() {
        return new MqttBasic();
    }

    public MqttAdvanced createMqttAdvanced() {
        return new MqttAdvanced();
    }
}

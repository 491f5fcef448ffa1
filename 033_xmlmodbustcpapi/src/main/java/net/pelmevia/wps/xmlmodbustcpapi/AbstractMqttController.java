/*
 * Base for MQTT controllers. It holds the MQTT folder, extension, binary file name and password
 * constants, and leaves model access and loading from a given file to subclasses.
 */
package net.pelmevia.wps.xmlmodbustcpapi;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt.Mqtt;

import org.openide.filesystems.FileObject;

public abstract class AbstractMqttController implements MainMqttProvider {
    
    public static final String MQTT_ACTIONS_FOLDER = "Loaders/folder/Mqtt/Actions";
    public static final String MQTT_FOLDER = "mqtt";
    public static final String MQTT_EXTENSION = ".xmq";
    public static final String MQTT_BIN = "mqtt.bin";
    public static final String MQTT_PASSWORD = "<MQTT_PASSWORD>";
    
    public abstract Mqtt getModel();
    
    public abstract void load(FileObject resource);
    
}

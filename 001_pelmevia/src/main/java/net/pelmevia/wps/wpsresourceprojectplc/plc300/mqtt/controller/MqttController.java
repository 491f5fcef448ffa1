/*
 * Loads the MQTT settings model once and keeps it for later calls. On the first call to getMqtt,
 * JAXB reads "Mqtt.xml" from the resource folder into a Mqtt object. If that file is absent, it
 * builds a default model instead: two channels with every limit set to 0, revision 1, and all
 * buffer sizes 0. Later calls return the same cached object.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses.Mqtt;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses.MqttChannel;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class MqttController {
    private final FileObject resourceFolder;
    /**
     * Holds null until a load or default build succeeds, and getMqtt returns this field as its
     * result. A failed load leaves it null, so the next call tries again.
     */
    private Mqtt model;

    public MqttController(FileObject resourceFolder) {
        this.resourceFolder = resourceFolder;
    }
    
    public Mqtt getMqtt() {
        if (model == null) {
            try {
                JAXBContext context = JAXBContext.newInstance(Mqtt.class);
                Unmarshaller u = context.createUnmarshaller();
                
                // The lookup is relative to the resource folder, and a null result means no stored
                // file, which selects the default branch below.
                FileObject mqttFile = resourceFolder.getFileObject("Mqtt.xml");
                if (mqttFile != null) {
                    // The try-with-resources block closes the stream even when unmarshalling
                    // throws.
                    try (InputStream input = mqttFile.getInputStream()) {
                        model = (Mqtt) u.unmarshal(input);
                    }
                }
                else {
                    // No stored file: build a default model with two empty channels
                    model = new Mqtt();
                    
                    // The default model holds exactly two channels, c1 and c2, in this order, so
                    // the list has size 2.
                    MqttChannel c1 = new MqttChannel();
                    c1.setMaxMessageHandlers(0);
                    c1.setMaxTopicnameAndPayloadSize(0);
                    c1.setMaxMessageHandlerMsgdataCount(0);
                    model.getMqttChannel().add(c1);
                    
                    MqttChannel c2 = new MqttChannel();
                    c2.setMaxMessageHandlers(0);
                    c2.setMaxTopicnameAndPayloadSize(0);
                    c2.setMaxMessageHandlerMsgdataCount(0);
                    model.getMqttChannel().add(c2);
                    
                    model.setRevision(1);
                    model.setRxTcpBufferSize(0);
                    model.setRxMqttBufferSize(0);
                    model.setTxMqttBufferSize(0);
                    model.setMqttBlockBufferSize(0);
                }
            } catch (JAXBException | IOException jaxbe) {
                // A read or parse failure is only reported. Because model was never assigned, this
                // call returns null.
                Exceptions.printStackTrace(jaxbe);
            }
        }
        
        return model;
    }
}

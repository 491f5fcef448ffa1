/*
 * Writes the resource's MQTT configuration to mqtt.bin. The constructor takes the
 * AbstractMqttController from the resource's lookup and has it load its main MQTT model if none is
 * loaded. It also loads the resource's main MQTT file when that file exists and is valid. compile
 * then serializes the controller's model together with the header id and revision.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.MissingResourceException;

import net.pelmevia.wps.wpscompiler.struct.MqttServiceStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlmodbustcpapi.AbstractMqttController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public class WpsCompilerMqtt {

    private int numOfErrors = 0;
    private int numOfWarnings = 0;
    private final Resource resource;
    private DataObject dataObject;
    private final AbstractMqttController controller;

    public WpsCompilerMqtt(Resource resource) {
        this.resource = resource;
        numOfErrors = 0;
        numOfWarnings = 0;

        controller = resource.getLookup().lookup(AbstractMqttController.class);

        // compile writes nothing unless getMainMqtt returns non-null after this point.
        if (controller.getMainMqtt() == null) {
            controller.loadMainMqtt();
        }

        FileObject mqttFile = resource.getMainMqtt();
        if (mqttFile != null && mqttFile.isValid()) {
            controller.load(mqttFile);
        }
    }

    public void compile(int headerId, short headerRevision) {
        try {
            if (controller.getMainMqtt() != null) {
                // With no main MQTT model, no file is written and nothing is reported.
                MqttServiceStruct serviceStruct = new MqttServiceStruct(controller.getModel(), headerId, headerRevision);
                if (numOfErrors == 0) {
                    FileObject defaultsFile = FileUtil.createData(resource.getResourceWorkFolder(), "mqtt.bin");
                    try (OutputStream output = defaultsFile.getOutputStream()) {
                        serviceStruct.writeObject(output);
                    }
                }
            }
        } catch (IOException | MissingResourceException ex) {
            // I/O and MissingResourceException failures are printed but not added to numOfErrors.
            Exceptions.printStackTrace(ex);
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}

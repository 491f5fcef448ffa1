/*
 * Binds the inherited MQTT service controller to a resource so that resource lookups can create
 * per-resource copies.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.MqttServiceController;

public class MqttServiceController_PLC200 extends MqttServiceController  implements ResourceLookup {
    @Override
    public ResourceLookup createResourceLookup() {
        MqttServiceController_PLC200 controller = new MqttServiceController_PLC200();
        controller.setResource(this.resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        // Writes the resource field inherited from MqttServiceController.
        this.resource = resource;
    }
}

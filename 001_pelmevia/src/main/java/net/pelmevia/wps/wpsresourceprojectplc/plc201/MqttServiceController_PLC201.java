/*
 * Binds the inherited MQTT service controller to a PLC201 resource. setResource stores the
 * resource in the inherited field, and createResourceLookup returns a new controller bound to the
 * same resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.MqttServiceController;

public class MqttServiceController_PLC201 extends MqttServiceController implements ResourceLookup{

    @Override
    public ResourceLookup createResourceLookup() {
        MqttServiceController_PLC201 controller = new MqttServiceController_PLC201();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
}

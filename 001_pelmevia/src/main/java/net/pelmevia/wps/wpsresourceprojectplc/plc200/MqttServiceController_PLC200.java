/*
 * Supplies the MQTT service controller for PLC200 resources under the PLC200 services path, and
 * the supersedes attribute makes lookups return it in place of the PLC300 controller. The work is
 * done by MqttServiceController; this class only binds a resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.MqttServiceController;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MqttServiceController.class, path = "Instances/Services/PLC200",
        supersedes = "net.pelmevia.wps.wpsresourceprojectplc.plc300.MqttServiceController_PLC300")
public class MqttServiceController_PLC200 extends MqttServiceController implements ResourceLookup {

    //<editor-fold defaultstate="collapsed" desc="Factory methods...">
    @Override
    public ResourceLookup createResourceLookup() {
        // A new controller is built rather than returning this one, and it is given this
        // instance's resource.
        MqttServiceController_PLC200 controller = new MqttServiceController_PLC200();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    //</editor-fold>
}

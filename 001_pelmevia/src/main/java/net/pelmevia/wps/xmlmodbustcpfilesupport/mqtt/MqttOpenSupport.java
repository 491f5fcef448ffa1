/*
 * Opens a file by loading it into the MQTT service controller of the project resource that owns
 * it, then shows that controller's component in a dialog. The controller's state is stored only
 * when display() returns true.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class MqttOpenSupport implements OpenCookie {
    
    private static final String HELP_PATH = "_network_protocols_mqtt";
    
    private final DataObject dataObject;

    public MqttOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {        
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        MqttServiceController controller = resource.getLookup().lookup(MqttServiceController.class);
        controller.load(dataObject.getPrimaryFile());

        // The help ID is built from the lowercased resource name, so a resource named "Plant"
        // gives "customized_plant_network_protocols_mqtt".
        ConditionalDialog dialog = new ConditionalDialog(controller.getComponent(), 
                NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.mqttPanelTitle") + " -> " + dataObject.getPrimaryFile().getName(),
                new HelpCtx("customized_" + resource.getName().toLowerCase() + HELP_PATH));
        controller.getComponent().setDone(true);
        if (dialog.display()) {
            controller.store();
        }
    }
    
}

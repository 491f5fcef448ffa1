/*
 * Opens an .xmq file by loading it into the owning resource's MqttServiceController and showing
 * the controller's panel in a ConditionalDialog. The title appends the file's base name, and the
 * help context path ends with the resource's device name in lower case. The controller stores the
 * edits only when the dialog closes with OK.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Mqtt File open support.
 *
 */
public class MqttOpenSupport implements OpenCookie {

    private static final String HELP_PATH = "network_protocols/mqtt/";
    private final DataObject dataObject;

    public MqttOpenSupport(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void open() {
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        // Create and open the Mqtt panel
        MqttServiceController c = resource.getLookup().lookup(MqttServiceController.class);
        // The file is loaded before the dialog is built, so the controller holds this file's data
        // when its component is shown.
        c.load(dataObject.getPrimaryFile());
        ConditionalDialog dialog = new ConditionalDialog(
                c.getComponent(),
                NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.mqttPanelTitle") + " -> " + dataObject.getPrimaryFile().getName(),
                new HelpCtx("customized_network_protocols/mqtt/" + resource.getDevice().getDevice().toLowerCase()));
        c.getComponent().setDone(true);
        // Cancel or closing the window skips store.
        if (dialog.display()) {
            c.store();
        }
    }

}

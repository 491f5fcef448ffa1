/*
 * Context action on .xmq files that switches off the owning resource's main MQTT configuration.
 * actionPerformed finds the resource owning the file, takes its MqttServiceController from the
 * resource lookup and loads the file into it before updateFiles runs. updateFiles clears the main
 * file, marks it disabled, then refreshes the former main file's node so its name is redrawn
 * without the bold style MqttDataNode gives an enabled main file.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.DIsableMainMqttAction")
@ActionRegistration(displayName = "#CTL_DisableMainMqtt")
@ActionReference(path = "Loaders/text/x-xmq/Actions", position = 310)
public class DIsableMainMqttAction implements ActionListener {

    private final DataObject dataObject;

    public DIsableMainMqttAction(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        MqttServiceController c = resource.getLookup().lookup(MqttServiceController.class);
        c.load(dataObject.getPrimaryFile());

        updateFiles(c);
    }

    public void updateFiles(MqttServiceController c) {
        // Captured before clearing, since afterwards the controller no longer reports which file
        // was main.
        FileObject oldMain = c.getMainMqtt();

        c.setMainMqtt(null);

        c.setMainDisabled(true);

        // With no previous main file there is no node to refresh.
        if (oldMain != null) {
            try {
                Node node = DataObject.find(oldMain).getNodeDelegate();
                if (node instanceof MqttDataNode mqttDataNode) {
                    mqttDataNode.updateDisplayName(node.getDisplayName());
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        c.setMainMqtt(null);
    }

}

/*
 * A right-click action on text/x-xmq files that makes the chosen file the resource's main MQTT
 * file. actionPerformed finds the owning resource, fetches its MqttServiceController, loads the
 * file into it and then calls updateFiles. updateFiles records the previous main file before
 * replacing it, so that both the new and the old file's nodes can refresh their display names.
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

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.SetAsMainMqttAction")
@ActionRegistration(displayName = "#CTL_SetMainMqtt")
@ActionReference(path = "Loaders/text/x-xmq/Actions", position = 300)
public class SetAsMainMqttAction implements ActionListener {

    private final DataObject dataObject;

    public SetAsMainMqttAction(DataObject canopen) {
        this.dataObject = canopen;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The resource's lookup is expected to hold an MqttServiceController.
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        MqttServiceController controller = resource.getLookup().lookup(MqttServiceController.class);
        controller.load(dataObject.getPrimaryFile());
        
        updateFiles(controller);
    }

    public void updateFiles(MqttServiceController controller){
         // Captured before setMainMqtt overwrites it, so the old node can still be found and
         // relabelled.
         FileObject oldMain = controller.getMainMqtt();
         controller.setMainMqtt(dataObject.getPrimaryFile());
         // Clears the disabled flag so that the new choice is not suppressed by loadMainMqtt.
         controller.setMainDisabled(false);
         Node delegate = dataObject.getNodeDelegate();
         if (delegate instanceof MqttDataNode) {
             ((MqttDataNode)delegate).updateDisplayName(delegate.getDisplayName());
         }
         
         if(oldMain != null){
            try {
                // If finding the old file's DataObject fails, the exception is printed and only
                // the new node has been refreshed.
                Node node = DataObject.find(oldMain).getNodeDelegate();
                 if(node instanceof MqttDataNode){
                     ((MqttDataNode)node).updateDisplayName(node.getDisplayName());
                 }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}

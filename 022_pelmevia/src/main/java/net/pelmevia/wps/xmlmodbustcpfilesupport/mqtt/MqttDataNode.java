/*
 * Leaf node for an .xmq file that shows the file name without its extension and bolds it while the
 * file is the resource's enabled main MQTT configuration. That state lives in the
 * MqttServiceController found through the owning resource: getHtmlDisplayName reads it on each
 * call, destroy updates it, and updateDisplayName and updateIcon let other code make views redraw
 * after it changes.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.awt.Image;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.ProxyLookup;

public class MqttDataNode extends DataNode {

    public MqttDataNode(DataObject dataObject, Lookup lookup) {
        // MqttDataObject passes its cookie-set lookup here, which becomes the node's lookup
        // through a ProxyLookup.
        super(dataObject, Children.LEAF, new ProxyLookup(new Lookup[]{lookup}));
    }

    @Override
    public void destroy() throws IOException {
        FileObject fileObject = this.getDataObject().getPrimaryFile();
        MqttServiceController ctl = Resource.fileOwnerQuery(fileObject).getLookup().lookup(MqttServiceController.class);
        // Deleting the main file first clears and disables the main setting and puts the
        // controller in edit mode, so the controller no longer points at the file super.destroy
        // then removes.
        if (ctl.isMainMqtt(fileObject)) {
            ctl.setMainMqtt(null);
            ctl.setMainDisabled(true);
            ctl.setEditMode();
        }
        super.destroy();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Override
    public void setDisplayName(String name) {
        if (name.endsWith(".xmq")) {
            // Cuts at the first ".xmq"; e.g. "broker.xmq" shows as "broker".
            name = name.substring(0, name.indexOf(".xmq"));
        }
        super.setDisplayName(name);
    }

    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node exposes no properties.
        return new Sheet();
    }

    @Override
    public Image getIcon(int i) {
        return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/mqtt_4_16.png");
    }

    @Override
    public Image getOpenedIcon(int type) {
        return this.getIcon(type);
    }

    public void updateDisplayName(String name) {
        // Firing with a null old value makes views fetch the display name again, including its
        // HTML form.
        fireDisplayNameChange(null, getDisplayName());
    }

    public void updateIcon() {
        fireIconChange();
    }

    @Override
    public String getHtmlDisplayName() {
        FileObject fileObject = this.getDataObject().getPrimaryFile();
        MqttServiceController ctl = Resource.fileOwnerQuery(fileObject).getLookup().lookup(MqttServiceController.class);
        if (ctl.isMainMqtt(fileObject) && !ctl.isMainDisabled()) {
            return "<b>" + getDisplayName() + "</b>";
        } else {
            return getDisplayName();
        }
    }
}

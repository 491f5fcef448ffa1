/*
 * Registers .xmq files under MIME type text/x-xmq and represents each as a data object whose open
 * action is MqttOpenSupport. The cookie set doubles as the object's lookup and is handed to
 * MqttDataNode, so the node's lookup exposes the same open support.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Mqtt_LOADER", mimeType = "text/x-xmq", extension = {"xmq"})
@DataObject.Registration(mimeType = "text/x-xmq", iconBase = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/mqtt_4_16.png", displayName = "#LBL_Mqtt_LOADER", position = 1120)
public class MqttDataObject extends MultiDataObject {

    public MqttDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookie = getCookieSet();

        // Opening the file goes through this cookie.
        cookie.add(new MqttOpenSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new MqttDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

}

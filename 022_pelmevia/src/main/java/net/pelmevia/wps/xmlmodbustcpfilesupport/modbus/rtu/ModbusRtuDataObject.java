/*
 * Registers the .xmr extension as MIME type text/x-xmr and represents each such file. Each data
 * object creates one ModbusRtuServiceController for its primary file. The node delegate and the
 * editor window share that controller. The cookie set carries the open support and serves as the
 * object's lookup, where callers such as the clone action find OpenCookie. File operations are
 * refused while the owning resource is connected. Marking the object modified flags the resource's
 * communications status for editing.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_ModbusRtu_LOADER", mimeType = "text/x-xmr", extension = {"xmr"})
@DataObject.Registration(mimeType = "text/x-xmr", iconBase = "net/pelmevia/wps/xmlmodbustcpfilesupport/resources/net2_brown_16.png", displayName = "#LBL_ModbusRtu_LOADER", position = 1110)
public class ModbusRtuDataObject extends MultiDataObject {

    // The owning resource is resolved once, at construction, for the allow checks.
    // getResourceLookup queries it again on every call.
    private final Resource resource;
    private final ModbusRtuServiceController controller;

    public ModbusRtuDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        resource = Resource.fileOwnerQuery(pf);
        controller = new ModbusRtuServiceController(getPrimaryFile());
        CookieSet cookie = getCookieSet();
        // The open support is registered in the cookie set, so getLookup, which returns the
        // cookie-set lookup, exposes it as the way to open this file.
        cookie.add(new ModbusRtuOpenSupport(getPrimaryEntry()));
    }

    public ModbusRtuServiceController getController() {
        return controller;
    }

    @Override
    protected Node createNodeDelegate() {
        // The node receives the same controller instance, which it also puts into its own lookup
        // for actions to find.
        return new ModbusRtuDataNode(this, controller, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    @Override
    public boolean isRenameAllowed() {
        // Rename, move, copy and delete are blocked while the owning resource is connected. These
        // checks are skipped when the file has no owning resource, and otherwise assume its
        // AbstractConnection is present.
        return resource == null || !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public boolean isMoveAllowed() {
        return resource == null || !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public boolean isCopyAllowed() {
        return resource == null || !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public boolean isDeleteAllowed() {
        return resource == null || !resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    // Returns null when the file has no owning resource or when the resource's lookup has no
    // instance of the class.
    public <T> T getResourceLookup(Class<T> clazz) {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        return resource == null ? null : resource.getLookup().lookup(clazz);
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        // Only setting the flag updates the resource: marking the object modified sets
        // COMMUNICATIONS to EDIT, and clearing the flag leaves the status as it is.
        if (modified) {
            ResourceProperties p = getResourceLookup(ResourceProperties.class);
            if (p != null) {
                p.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
            }
        }
    }
}

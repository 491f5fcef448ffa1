/*
 * Registers .xcn files as text/x-xcn and represents each one as a data object whose cookie set
 * holds an open support and a save support. The save support is added in the constructor;
 * setModified(false) removes it and setModified(true) adds it back and marks the resource's
 * CANOPEN key as EDIT. Rename, move, copy and delete are refused while the owning resource's
 * connection reports connected. The node delegate is a CanOpenDataNode built over this object's
 * cookie-set lookup.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.support.CanOpenOpenSupport;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.file.support.CanOpenSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_CanOpen_LOADER", mimeType = "text/x-xcn", extension = {"xcn"})
@DataObject.Registration(mimeType = "text/x-xcn", iconBase = "net/pelmevia/wps/xmlcanopenprotocolfilesupport/resources/icon_CANopen_16.png", displayName = "#LBL_CanOpen_LOADER", position = 1130)
public class CanOpenDataObject extends MultiDataObject {
    
    
    // One instance is reused each time the save cookie is added again.
    private final CanOpenSaveSupport canopenSaveSupport;
    private final Resource resource;
    
    public CanOpenDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Null when the file belongs to no resource; the helpers below check for that.
        resource = Resource.fileOwnerQuery(pf);
        
        canopenSaveSupport = new CanOpenSaveSupport(this);
        
        CookieSet cookies = getCookieSet();
        cookies.add(canopenSaveSupport);
        
        cookies.add(new CanOpenOpenSupport(getPrimaryEntry()));
    }
    
    private ResourceProperties getResourceProperties() {
        return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
    }
    
    private boolean isResourceConnected() {
        // A missing resource or connection counts as not connected, so file operations stay
        // allowed.
        AbstractConnection c = resource == null ? null : resource.getLookup().lookup(AbstractConnection.class);
        return c != null && c.isConnected();
    }
    
    @Override
    public boolean isRenameAllowed() {
        return !isResourceConnected();
    }
    
    @Override
    public boolean isMoveAllowed() {
        return !isResourceConnected();
    }
    
    @Override
    public boolean isCopyAllowed() {
        return !isResourceConnected();
    }
    
    @Override
    public boolean isDeleteAllowed() {
        return !isResourceConnected();
    }
    
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);

        // Marking the object modified also moves the resource's CANOPEN status to EDIT, which
        // canDownload then rejects until it is compiled again.
        if (modified) {
            ResourceProperties p = getResourceProperties();
            if(p != null)
                p.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.EDIT);
            
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }
    
    private void addSaveCookie() {
        // Checked first so that the save support is never added twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(canopenSaveSupport);
        }
    }
    
    private void removeSaveCookie() {
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }
    
    @Override
    protected Node createNodeDelegate() {
        try {
            // The node is given this object's lookup, into which it merges its controller.
            return new CanOpenDataNode(this, getLookup());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }
    
    @Override
    public Lookup getLookup() {
        // Backed by the cookie set, so adding or removing the save support shows up at once in the
        // node's merged lookup.
        return getCookieSet().getLookup();
    }
    
    @Override
    protected int associateLookup() {
        return 1;
    }
    
    
    
}

/*
 * Registers files with the xax extension as text/x-xax and represents each one as a data object
 * whose cookie set holds its open and save supports. The node delegate is one lazily built
 * XaxDataNode. setModified flags the owning resource's AXES status as EDIT and adds or removes the
 * save support as the SaveCookie.
 */
package net.pelmevia.wps.xmlaxesfilesupport;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlaxesfilesupport.support.XaxOpenSupport;
import net.pelmevia.wps.xmlaxesfilesupport.support.XaxSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Xax_LOADER", mimeType = "text/x-xax", extension = {"xax"})
@DataObject.Registration(mimeType = "text/x-xax", iconBase = "net/pelmevia/wps/xmlaxesfilesupport/resources/gear.png", displayName = "#LBL_Xax_LOADER", position = 1180)
public class XaxDataObject extends MultiDataObject {

    private final XaxOpenSupport openSupport;
    private final XaxSaveSupport saveSupport;

    private XaxDataNode dataNode = null;

    // Both supports go into the cookie set at construction, so a save cookie is present even
    // before any edit.
    public XaxDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        openSupport = new XaxOpenSupport(this);
        cookies.add(openSupport);
        saveSupport = new XaxSaveSupport(this);
        cookies.add(saveSupport);
    }

    // The node is created once and cached, so its controller and cached model last as long as this
    // object.
    public XaxDataNode getDataNode() {
        if (dataNode == null) {
            dataNode = new XaxDataNode(this, getLookup());
        }
        return dataNode;
    }

    @Override
    protected Node createNodeDelegate() {
        return getDataNode();
    }

    @Override
    public Lookup getLookup() {
        // The lookup is the cookie set's lookup, so adding or removing the save support in the
        // cookie set shows or hides the SaveCookie at once.
        return getCookieSet().getLookup();
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

    public XaxOpenSupport getOpenSupport() {
        return openSupport;
    }

    public XaxSaveSupport getSaveSupport() {
        return saveSupport;
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            ResourceProperties p = getResourceProperties();
            if (p != null) {
                // Records that the axes of the owning resource are being edited; files outside a
                // resource skip this step.
                p.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.EDIT);
            }
            //Register a saveCookie in the data object's lookup
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // Adds the save support only when no SaveCookie is present, so repeated setModified(true)
        // calls never add it twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(saveSupport);
        }
    }

    private void removeSaveCookie() {
        // Removes whichever SaveCookie the lookup currently holds.
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    // Returns null when the file has no owning resource or that resource has no
    // ResourceProperties.
    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        return resource == null ? null
                : resource.getLookup().lookup(ResourceProperties.class);
    }
}

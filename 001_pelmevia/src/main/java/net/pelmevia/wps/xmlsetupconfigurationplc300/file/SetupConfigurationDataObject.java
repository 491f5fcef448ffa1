package net.pelmevia.wps.xmlsetupconfigurationplc300.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlsetupconfigurationplc300.support.SetupConfigurationOpenSupport;
import net.pelmevia.wps.xmlsetupconfigurationplc300.support.SetupConfigurationSaveSupport;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Setup configuration of a PLC300 resource (.xsc). Its SaveCookie is in the cookie set only while
 * the object is modified; saving also rebuilds setup.bin.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Setup_LOADER",
        mimeType = SetupConfigurationDataObject.MIME_TYPE,
        extension = {"xsc"})
@DataObject.Registration(
        mimeType = SetupConfigurationDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/xmlsetupconfigurationplc300/resources/icon_setup_16.png",
        displayName = "#LBL_Setup_LOADER",
        position = 300)
@ActionReferences({
    @ActionReference(path = "Loaders/" + SetupConfigurationDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100)})
public class SetupConfigurationDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-setupconfiguration";

    private final SetupConfigurationSaveSupport saveSupport;

    public SetupConfigurationDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Open support is present from the start. Save support is made here but joins the cookie
        // set only while the object is modified.
        getCookieSet().add(new SetupConfigurationOpenSupport(getPrimaryEntry()));
        saveSupport = new SetupConfigurationSaveSupport(this);
    }

    /**
     * A modification also marks the SETUP key of the resource as edited, so it is compiled again.
     */
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            // A file outside any resource, or a resource without ResourceProperties, is modified
            // without marking the SETUP key.
            Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
            ResourceProperties properties = resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
            if (properties != null) {
                properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.EDIT);
            }
            // The lookup check keeps the save support from being added twice.
            if (getLookup().lookup(SaveCookie.class) == null) {
                getCookieSet().add(saveSupport);
            }
        } else {
            // Whatever SaveCookie the lookup holds is removed, so an unmodified object offers
            // none.
            SaveCookie save = getLookup().lookup(SaveCookie.class);
            if (save != null) {
                getCookieSet().remove(save);
            }
        }
    }

    @Override
    protected Node createNodeDelegate() {
        // The node shares this lookup, so it sees the SaveCookie come and go.
        return new SetupConfigurationDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // The lookup is the cookie set's, so adding and removing cookies is exactly what lookups
        // of SaveCookie see.
        return getCookieSet().getLookup();
    }
}

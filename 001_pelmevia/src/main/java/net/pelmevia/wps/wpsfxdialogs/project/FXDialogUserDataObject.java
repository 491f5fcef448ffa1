/*
 * Registers .fxdata files as text/x-fxdata data objects, attaches a save support to each one and
 * hands its node the cookie-set lookup so the save cookie and other cookies are reachable from the
 * node.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_FXDialogUserData_LOADER",
        mimeType = FXDialogUserDataObject.MIME_TYPE,
        extension = {"fxdata"})
@DataObject.Registration(
        mimeType = FXDialogUserDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png",
        displayName = "#LBL_FXDialogUserData_LOADER",
        position = 300)
@ActionReferences({
    // This folder is the same one FXDialogUserDataNode reads for its context menu, so OpenAction
    // appears there at position 100.
    @ActionReference(path = "Loaders/" + FXDialogUserDataObject.MIME_TYPE + "/Actions",
        id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100)})
public class FXDialogUserDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-fxdata";

    public FXDialogUserDataObject(final FileObject fo, final MultiFileLoader loader) throws DataObjectExistsException {
        super(fo, loader);
        // Added at construction, so the save cookie is present from the start; it writes only once
        // fireChange marks the object modified.
        getCookieSet().add(new FXDialogUserDataSaveSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new FXDialogUserDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // Answering with the cookie-set lookup makes anything added to the cookie set visible to
        // lookup callers.
        return getCookieSet().getLookup();
    }
    
    public CookieSet getCookies() {
        return super.getCookieSet();
    }
    
}

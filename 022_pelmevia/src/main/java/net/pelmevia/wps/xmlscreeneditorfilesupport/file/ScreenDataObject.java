/*
 * Represents an .xse file registered under the text/x-screen MIME type, with open, cut, copy,
 * delete, rename and properties actions in its menu. The constructor fills the cookie set with
 * open, print and save supports, so the save cookie is present even before any modification.
 * setModified(true) flags the screen entry of the owning project resource as edited and re-adds
 * the save cookie if it is absent. setModified(false) removes the save cookie. The node and
 * getLookup both read the cookie set, so these changes show up wherever the object's lookup is
 * queried.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenOpenSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenPrintSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSaveSupport;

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
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Screen_LOADER",
        mimeType = ScreenDataObject.MIME_TYPE,
        extension = {"xse"})
@DataObject.Registration(
        mimeType = ScreenDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_screen_16.png",
        displayName = "#LBL_Screen_LOADER",
        position = 300)
@ActionReferences({
    // Positions order the menu entries, and the separatorAfter values split them into groups:
    // open; cut and copy; delete and rename; properties.
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100, separatorAfter = 200),
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "Edit", id = "org.openide.actions.CutAction"), position = 300),
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "Edit", id = "org.openide.actions.CopyAction"), position = 400, separatorAfter = 500),
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "Edit", id = "org.openide.actions.DeleteAction"), position = 600),
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"), position = 700, separatorAfter = 800),
    @ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions",
            id = @ActionID(category = "System", id = "org.openide.actions.PropertiesAction"), position = 1400)
})
public class ScreenDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-screen";


    // Initialized after the superclass constructor returns, so it exists before the constructor
    // body adds it. addSaveCookie re-adds this same instance.
    public ScreenSaveSupport screenSaveSupport = new ScreenSaveSupport(this);

    public ScreenDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        cookies.add(new ScreenOpenSupport(getPrimaryEntry()));
        cookies.add(new ScreenPrintSupport(this));
        cookies.add(screenSaveSupport);
    }

    // Returns null when the file has no owning resource, or when the resource offers no
    // ResourceProperties.
    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        return resource == null ? null : resource.getLookup()
                .lookup(ResourceProperties.class);
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            ResourceProperties p = getResourceProperties();
            // Skipped for files outside any project resource; the save cookie is still re-added.
            if (p != null) {
                p.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.EDIT);
            }
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // The check avoids adding the save support twice, since the constructor has already put it
        // in.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(screenSaveSupport);
        }
    }

    private void removeSaveCookie() {
        // Removes whichever SaveCookie the lookup returns.
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    @Override
    protected Node createNodeDelegate() {

        // The node receives the cookie-set lookup, so the open, print and save cookies are
        // reachable through it.
        return new ScreenDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
}

package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenOpenSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenPrintSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class ScreenDataObject extends MultiDataObject {

    /**
     * Added to the cookie set by the constructor. Unlike the alarm object, a new screen object
     * already offers a SaveCookie before any change; setModified(false) removes it.
     */
    public ScreenSaveSupport screenSaveSupport = new ScreenSaveSupport(this);

    public ScreenDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        cookies.add(new ScreenOpenSupport(getPrimaryEntry()));
        cookies.add(new ScreenPrintSupport(this));
        cookies.add(screenSaveSupport);
    }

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
            if (p != null) {
                // Marks the screen resource as being edited in its project properties.
                p.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.EDIT);
            }
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // The guard keeps repeated setModified(true) calls from adding the save cookie twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(screenSaveSupport);
        }
    }

    private void removeSaveCookie() {
        // Removes whichever SaveCookie the lookup returns, which need not be screenSaveSupport.
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    @Override
    protected Node createNodeDelegate() {

        return new ScreenDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
}

/*
 * Data object for .log and .LOG files, registered under MIME type text/log-xml. Its cookie set
 * holds a save support and an open support and also serves as its lookup, so adding or removing a
 * cookie changes what callers can look up. The node delegate is built from the controller whose
 * log folder name matches the file's parent folder. The modified flag decides whether the save
 * cookie is present.
 */
package net.pelmevia.wps.xmllogsfilesupport.file;

import java.io.IOException;
import java.util.Collection;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.OpenEnableProvider;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsfilesupport.file.support.LogOpenSupport;
import net.pelmevia.wps.xmllogsfilesupport.file.support.LogSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Log_LOADER",
        mimeType = "text/log-xml",
        extension = {"log", "LOG"},
        position = 1330
)
@DataObject.Registration(
        mimeType = "text/log-xml",
        iconBase = "net/pelmevia/wps/xmllogsfilesupport/resources/log_icon_16.png",
        displayName = "#LBL_Log_LOADER",
        position = 1330
)
public class LogDataObject extends MultiDataObject implements OpenEnableProvider{

    private final LogSaveSupport saveSupport;
    private final LogOpenSupport openSupport;

    // Both supports are added at construction, so the save cookie is present even before any
    // modification.
    public LogDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = this.getCookieSet();
        saveSupport = new LogSaveSupport(this);
        cookies.add(saveSupport);
        openSupport = new LogOpenSupport(getPrimaryEntry());
        cookies.add(openSupport);
    }

    @Override
    public void enableOpen(boolean enable) {
        if (enable) {
            getCookieSet().add(openSupport);
        } else {
            getCookieSet().remove(openSupport);
        }
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

    @Override
    @SuppressWarnings({"UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch"})
    protected Node createNodeDelegate() {
        // Example: a file under folder "logs" gets a LogDataNode bound to the controller whose
        // getLogFolderName is "logs"; with no match, Node.EMPTY is returned.
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        Collection<? extends AbstractLogController> controllers = resource.getLookup()
                .lookupAll(AbstractLogController.class);
        DataFolder folder = DataFolder.findFolder(getPrimaryFile().getParent());
        for (AbstractLogController c : controllers) {
            if (c.getLogFolderName().equals(folder.getName())) {
                return new LogDataNode(this, c, getLookup());
            }
        }
        return Node.EMPTY;
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    @Override
    public void setModified(boolean modif) {
        super.setModified(modif);
        if (modif) {
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // The null check stops the same support from being added twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(saveSupport);
        }
    }

    private void removeSaveCookie() {
        SaveCookie sc = getLookup().lookup(SaveCookie.class);
        if (sc != null) {
            getCookieSet().remove(sc);
        }
    }
}

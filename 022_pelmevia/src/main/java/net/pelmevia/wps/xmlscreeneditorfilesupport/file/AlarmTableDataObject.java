/*
 * Represents an .xat file registered under the text/x-alarmtable MIME type in the platform's
 * loader system, with an Open action. The constructor puts an open support into the cookie set.
 * The save support is held aside and joins the cookie set only when setModified(true) runs, and
 * setModified(false) takes it out again. Marking the object modified also flags the alarm entry of
 * the owning project resource as being edited. The node and getLookup both expose the cookie set,
 * so adding or removing a cookie there changes what callers find.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.AlarmOpenSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.AlarmSaveSupport;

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
        displayName = "#LBL_AlarmTable_LOADER",
        mimeType = AlarmTableDataObject.MIME_TYPE,
        extension = {"xat"})
@DataObject.Registration(
        mimeType = AlarmTableDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_16.png",
        displayName = "#LBL_AlarmTable_LOADER",
        position = 300)
@ActionReferences({
    @ActionReference(path = "Loaders/" + AlarmTableDataObject.MIME_TYPE + "/Actions",
        id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100)})
public class AlarmTableDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-alarmtable";


    // Created once in the constructor and reused, so the same SaveCookie instance goes in and out
    // of the cookie set each time the modified flag changes.
    private AlarmSaveSupport saveSupport = null;

    public AlarmTableDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        cookies.add(new AlarmOpenSupport(getPrimaryEntry()));
        saveSupport = new AlarmSaveSupport(this);
    }

    // Returns null when the primary file belongs to no resource, or when the resource's lookup
    // holds no ResourceProperties.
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
            // Skipped for files outside any project resource; the save cookie is still added.
            if (p != null) {
                p.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.EDIT);
            }
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // Checks first, so repeated setModified(true) calls never add the save cookie twice.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(saveSupport);
        }
    }

    private void removeSaveCookie() {
        // Removes whatever SaveCookie the lookup returns, not only saveSupport.
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    @Override
    protected Node createNodeDelegate() {

        return new AlarmTableDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
}

/*
 * Data object registered for files with the stf extension under the text/x-stf MIME type. It
 * attaches the text editor and a name listener, and creates StfDataNode as its node. Changes to
 * its modified flag are passed on to the owning project resource. Clearing the flag asks the
 * resource to refresh program-active status. Setting it marks the resource's ladder status as
 * being edited.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.io.IOException;
import java.util.Optional;

import net.pelmevia.wps.stapi.DisabledNamePropertyChangeListener;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_STF_LOADER",
        mimeType = "text/x-stf",
        extension = {"stf"})
@DataObject.Registration(
        mimeType = "text/x-stf",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_st_16.png",
        displayName = "#LBL_STF_LOADER",
        position = 300)
public class StfDataObject extends MultiDataObject {

    public StfDataObject(FileObject fileObject, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(fileObject, loader);

        // Registers the editor for this MIME type. The flag is false, so the editor is not a
        // multiview editor.
        registerEditor("text/x-stf", false);

        // The editor cookie exists once registerEditor has run, which is why this line must follow
        // it.
        getCookieSet().getCookie(EditorCookie.Observable.class).addPropertyChangeListener(new DisabledNamePropertyChangeListener());
    }

    // Returning 1 makes the lookup come from the cookie set, which is how the editor cookie above
    // can be found.
    @Override
    protected int associateLookup() {
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        return new StfDataNode(this, getLookup());
    }

    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());

        return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
    }

    // The superclass is updated first, so listeners already see the new flag before the resource
    // is touched.
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);

        // Clearing the flag means a save or discard. A file outside any project resource is
        // skipped through Optional.
        if (!modified) {
            Optional.ofNullable(Resource.fileOwnerQuery(getPrimaryFile()))
                    .ifPresent(r -> r.getLookup().lookup(ResourceProgramActiveProvider.class).updateStatus());
        } else {
            // A file without a resource or without resource properties is left alone.
            ResourceProperties p = getResourceProperties();
            if (p != null) {
                p.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            }
        }
    }
}

/*
 * Represents .stv files as data objects: the registrations map the stv extension to text/x-stv and
 * load such files with this class. The constructor attaches a plain text editor and a
 * DisabledNamePropertyChangeListener. Changes to the modified flag are passed to the project
 * resource that owns the file, if there is one.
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
        displayName = "#LBL_STV_LOADER",
        mimeType = "text/x-stv",
        extension = {"stv"})
@DataObject.Registration(
        mimeType = "text/x-stv",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_st_16.png",
        displayName = "#LBL_STV_LOADER",
        position = 300)
public class StvDataObject extends MultiDataObject {

    // The listener line relies on registerEditor running first, because that call supplies the
    // editor cookie it fetches and casts.
    public StvDataObject(FileObject fileObject, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(fileObject, loader);

        // Binds the editor for text/x-stv without multiview.
        registerEditor("text/x-stv", false);

        ((EditorCookie.Observable) getCookieSet().getCookie(EditorCookie.Observable.class)).addPropertyChangeListener(new DisabledNamePropertyChangeListener());
    }

    @Override
    protected int associateLookup() {
        // Level 1 lookup association. StvDataNode receives this getLookup().
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        // Passing the object's own lookup lets the node expose the same cookies, including the
        // editor.
        return new StvDataNode(this, getLookup());
    }

    /**
     * Null when the file has no owning resource.
     */
    private ResourceProperties getResourceProperties() {
        // The owner query resolves the primary file to its resource and returns null when no
        // resource owns it.
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());

        return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
    }

    @Override
    public void setModified(boolean modified) {
        // The superclass sets the flag before the resource reacts.
        super.setModified(modified);

        // Saving refreshes program active status when a resource owns the file. Editing marks the
        // ladder status EDIT when properties exist.
        if (!modified) {
            // The provider lookup is not null-checked, so any resource that owns an .stv file must
            // supply a ResourceProgramActiveProvider.
            Optional.ofNullable(Resource.fileOwnerQuery(getPrimaryFile()))
                    .ifPresent(r -> r.getLookup().lookup(ResourceProgramActiveProvider.class).updateStatus());
        } else {
            // The helper returns null either when there is no owner or when the owner's lookup has
            // no properties, so one check covers both.
            ResourceProperties p = getResourceProperties();
            if (p != null) {
                p.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            }
        }
    }
}

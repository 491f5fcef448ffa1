/*
 * Data object registered for files with the stp extension under the text/x-stp MIME type. It
 * attaches the editor and a name listener, and creates StpDataNode as its node, which tracks
 * program-active status. Saving or discarding changes asks the owning resource to refresh active
 * status. Any edit marks the resource's ladder status as being edited.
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
        displayName = "#LBL_STP_LOADER",
        mimeType = "text/x-stp",
        extension = {"stp"})
@DataObject.Registration(
        mimeType = "text/x-stp",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_st_16.png",
        displayName = "#LBL_STP_LOADER",
        position = 300)
public class StpDataObject extends MultiDataObject {

    public StpDataObject(FileObject fileObject, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(fileObject, loader);

        // Must run before the cookie lookup below, because it is what installs the EditorCookie.
        registerEditor("text/x-stp", false);
        
        getCookieSet().getCookie(EditorCookie.Observable.class).addPropertyChangeListener(new DisabledNamePropertyChangeListener());
    }
    
    // The lookup comes from the cookie set, so the editor and open cookies can be found, including
    // by StpDataNode's output link.
    @Override
    protected int associateLookup() {
        return 1;
    }
    
    @Override
    protected Node createNodeDelegate() {
        return new StpDataNode(this, getLookup());
    }
    
    private ResourceProperties getResourceProperties() {
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        
        return resource == null ? null : resource.getLookup().lookup(ResourceProperties.class);
    }

    // The superclass flag is set first. After that only one of two resource updates happens,
    // depending on the new value.
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        
        if (!modified) {
            // Files outside a project resource are skipped. A resource is assumed to always hold a
            // ResourceProgramActiveProvider.
            Optional.ofNullable(Resource.fileOwnerQuery(getPrimaryFile()))
                    .ifPresent(r -> r.getLookup().lookup(ResourceProgramActiveProvider.class).updateStatus());
        } else {
            ResourceProperties p = getResourceProperties();
            if (p != null) {
                p.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            }
        }
    }
}

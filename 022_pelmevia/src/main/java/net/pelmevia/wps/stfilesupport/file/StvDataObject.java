/*
 * Registers files with the "stv" extension under MIME type text/x-stv, opens them in that type's
 * editor, and exposes a GlobalVariablesController built for the file's owning resource. Its lookup
 * joins the cookie set with that controller, and its node is an StvDataNode sharing the same
 * lookup. Any property event it receives marks it modified. Entering the modified state sets the
 * resource's LADDER key to EDIT, and leaving it asks the resource to refresh the status of its
 * active programs.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Optional;

import net.pelmevia.wps.stfilesupport.controller.GlobalVariablesController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_STV_LOADER",
        mimeType = "text/x-stv",
        extension = {"stv"})
@DataObject.Registration(
        mimeType = "text/x-stv",
        iconBase = "net/pelmevia/wps/stfilesupport/resources/icon_st_16.png",
        displayName = "#LBL_STV_LOADER",
        position = 300)
public class StvDataObject extends MultiDataObject implements PropertyChangeListener {

    private final GlobalVariablesController controller;

    public StvDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);

        Resource resource = Resource.fileOwnerQuery(pf);
        // This instance is passed in as a PropertyChangeListener; any event delivered to it marks
        // the file modified through propertyChange.
        this.controller = new GlobalVariablesController(resource, this);
        // The boolean argument asks MultiDataObject for a multiview-capable editor for this MIME
        // type.
        registerEditor("text/x-stv", true);
    }

    @Override
    protected int associateLookup() {
        // Value 1 selects MultiDataObject's cookie-set based lookup handling; getLookup below
        // builds on that same cookie set.
        return 1;
    }

    @Override
    public Lookup getLookup() {
        // A new ProxyLookup is built on each call, but it always holds the single controller
        // created in the constructor.
        return new ProxyLookup(this.getCookieSet().getLookup(), Lookups.singleton(this.controller));
    }

    @Override
    protected Node createNodeDelegate() {
        return new StvDataNode(this, this.getLookup());
    }

    private ResourceProperties getResourceProperties() {

        Resource resource = Resource.fileOwnerQuery(this.getPrimaryFile());

        // Returns null when the file belongs to no resource; setModified checks for that before
        // using it.
        return (resource == null) ? null : resource.getLookup().lookup(ResourceProperties.class);
    }

    @Override
    public void setModified(boolean modified) {
        // Read before the super call changes the flag, so a false-to-true transition can be told
        // apart from a repeat.
        boolean wasModified = this.isModified();
        super.setModified(modified);

        if (!modified) {

            // sempre que sai do status modificado, atualiza o status dos programas ativos do recurso
            Optional.ofNullable(Resource.fileOwnerQuery(this.getPrimaryFile())).ifPresent(r -> {
                r.getLookup().lookup(ResourceProgramActiveProvider.class).updateStatus();
            });

        } else if (!wasModified) {//somente se anterior não estava modificado
            // Only a false-to-true change reaches here, so repeated setModified(true) calls set
            // the key to EDIT just once.
            ResourceProperties p = this.getResourceProperties();
            if (p != null) {
                p.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Every event, whatever its property name, marks the file modified.
        setModified(true);
    }
}

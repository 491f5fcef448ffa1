package net.pelmevia.wps.xmlcanopenfilesupport.file;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Opening goes through the DeratingOpenSupport placed in the cookie set. Its resolver stands after
 * the OCV-SOC one, so it takes the .xcs files that are not OCV-SOC tables.
 */
@MIMEResolver.ExtensionRegistration(displayName = "#LBL_DERATING_LOADER", mimeType = "text/x-xcs", extension = {"xcs"}, position = 1190)
@DataObject.Registration(mimeType = "text/x-xcs", iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_bms_16.png", displayName = "#LBL_DERATING_LOADER", position = 1170)
public class DeratingDataObject extends MultiDataObject {

    public DeratingDataObject(final FileObject pf, final MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        final CookieSet cookie = getCookieSet();
          
        cookie.add(new DeratingOpenSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new DeratingDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // Node and callers share the cookie set's lookup, so cookies added in the constructor are
        // found through either.
        return getCookieSet().getLookup();
    }
}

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
 * Opening goes through the OCVSOCOpenSupport placed in the cookie set. An .xcs file whose root is
 * ocvsoc_config is an OCV-SOC table; this resolver stands before the derating one, which takes
 * every other .xcs file.
 */
@MIMEResolver.NamespaceRegistration(displayName = "#LBL_OCVSOC_LOADER", mimeType = "text/x-ocvsoc+xml", checkedExtension = {"xcs"}, elementName = "ocvsoc_config", position = 1180)
@DataObject.Registration(mimeType = "text/x-ocvsoc+xml", iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_bms_16.png", displayName = "#LBL_OCVSOC_LOADER", position = 1180)
public class OCVSOCDataObject extends MultiDataObject {

    public OCVSOCDataObject(final FileObject pf, final MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        final CookieSet cookie = getCookieSet();
        // The open support goes into the cookie set, which getLookup exposes, so opening the file
        // or its node finds it.
        cookie.add(new OCVSOCOpenSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        // The node is given the cookie set's lookup, so it offers the same open support.
        return new OCVSOCDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // Node and callers share the cookie set's lookup, so cookies added in the constructor are
        // found through either.
        return getCookieSet().getLookup();
    }
}

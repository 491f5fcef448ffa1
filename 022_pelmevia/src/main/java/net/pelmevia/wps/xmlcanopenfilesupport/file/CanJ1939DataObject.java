/*
 * Registers .xct files under the MIME type text/x-xct and binds them to this data object. Its
 * cookie set carries a CanJ1939OpenSupport, so opening a file shows the J1939 editor dialog. The
 * node delegate and getLookup both expose the cookie set's lookup, so anything added to the cookie
 * set is visible through the node.
 */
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

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_CanJ1939_LOADER", mimeType = "text/x-xct", extension = {"xct"})
@DataObject.Registration(mimeType = "text/x-xct", iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_CANbus_16.png", displayName = "#LBL_CanJ1939_LOADER", position = 1160)
public class CanJ1939DataObject extends MultiDataObject {

    public CanJ1939DataObject(final FileObject pf, final MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        final CookieSet cookie = getCookieSet();
        // The OpenCookie is added in the constructor, so it is in the lookup before any node or
        // action asks for it.
        cookie.add(new CanJ1939OpenSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new CanJ1939DataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

}

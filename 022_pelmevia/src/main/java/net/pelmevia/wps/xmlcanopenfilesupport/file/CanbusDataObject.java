/*
 * Registers .xcb files under text/x-xcb and binds them to this data object. A CanbusOpenSupport is
 * put in the cookie set so the file opens in the CAN bus dialog. getLookup returns the cookie
 * set's lookup, and the node delegate is built on it, so the node sees the same cookies.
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

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Canbus_LOADER", mimeType = "text/x-xcb", extension = {"xcb"})
@DataObject.Registration(mimeType = "text/x-xcb", iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_CANbus_16.png", displayName = "#LBL_Canbus_LOADER", position = 1150)
public class CanbusDataObject extends MultiDataObject {

    public CanbusDataObject(final FileObject pf, final MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        final CookieSet cookie = getCookieSet();
        // The cookie is added during construction, before createNodeDelegate can run, so the
        // node's lookup already offers OpenCookie.
        cookie.add(new CanbusOpenSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new CanbusDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
}

/*
 * Registers .bcn files under application/x-bcn. The cookie set holds both an open support and a
 * save support, so the file can be opened in an external tool and saved through SaveCookie.
 * getLookup returns the cookie set's lookup, which CanopenOpenSupport searches for the SaveCookie
 * when it has to save a modified file before launching.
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

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Canopen_LOADER", mimeType = "application/x-bcn", extension = {"bcn"})
@DataObject.Registration(mimeType = "application/x-bcn", iconBase = "net/pelmevia/wps/xmlcanopenfilesupport/resources/icon_CANbus_16.png", displayName = "#LBL_Canopen_LOADER", position = 1140)
public class CanopenDataObject extends MultiDataObject {

    public CanopenDataObject(final FileObject pf, final MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        final CookieSet cookie = getCookieSet();
        cookie.add(new CanopenOpenSupport(this));
        // The SaveCookie stays registered all the time, and CanopenSaveSupport writes only while
        // the object is marked modified.
        cookie.add(new CanopenSaveSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new CanopenDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }
}

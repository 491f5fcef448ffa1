package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterOpenSupport;
import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterPrintSupport;
import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterSaveSupport;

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

/**
 * Data object of a user parameter file (.xpr): the user values and the hidden groups and rows of
 * one parameter table. Open, print and (while modified) save are offered through its cookie set.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Parameter_LOADER",
        mimeType = ParameterDataObject.MIME_TYPE,
        extension = {"xpr", "XPR"},
        position = 1310
)
@DataObject.Registration(
        mimeType = ParameterDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/xmlparametersfilesupport/resources/icon_folder_parameter_root_16.png",
        displayName = "#LBL_Parameter_LOADER",
        position = 1310
)
public class ParameterDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/x-parameter";

    private final ParameterSaveSupport saveSupport;

    public ParameterDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        // The open support works on the primary file entry, the .xpr file itself.
        cookies.add(new ParameterOpenSupport(getPrimaryEntry()));
        cookies.add(new ParameterPrintSupport(this));
        // Added to the cookie set only while the file is modified.
        saveSupport = new ParameterSaveSupport(this);
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        // The node shares the data object's lookup, so Save on the node appears and disappears
        // with the modified state.
        return new ParameterDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // The lookup is the cookie set's own. Adding or removing saveSupport is therefore seen at
        // once by anything looking up SaveCookie.
        return getCookieSet().getLookup();
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            // This guard keeps repeated setModified(true) calls from adding the save support
            // twice.
            if (getLookup().lookup(SaveCookie.class) == null) {
                getCookieSet().add(saveSupport);
            }
        } else {
            // The SaveCookie found in the lookup is removed; it is saveSupport when this method
            // added it.
            SaveCookie save = getLookup().lookup(SaveCookie.class);
            if (save != null) {
                getCookieSet().remove(save);
            }
        }
    }
}

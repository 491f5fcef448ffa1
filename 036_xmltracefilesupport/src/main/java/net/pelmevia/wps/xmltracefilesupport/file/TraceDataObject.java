package net.pelmevia.wps.xmltracefilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.xmltracefilesupport.file.support.TraceOpenSupport;
import net.pelmevia.wps.xmltracefilesupport.file.support.TraceSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Data object of a drive trace file (.xtr): the trace configuration and the samples read from the
 * device. It opens in the trace window and offers save while modified.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Trace_LOADER",
        mimeType = TraceDataObject.MIME_TYPE,
        extension = {"xtr", "XTR"},
        position = 1320
)
@DataObject.Registration(
        mimeType = TraceDataObject.MIME_TYPE,
        iconBase = "net/pelmevia/wps/xmltracefilesupport/resources/trace_icon_16.png",
        displayName = "#LBL_Trace_LOADER",
        position = 1320
)
public class TraceDataObject extends MultiDataObject {

    public static final String MIME_TYPE = "text/xtr-xml";

    private final TraceSaveSupport saveSupport;

    public TraceDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Open support is present from the start. Save support comes and goes with the modified
        // state.
        getCookieSet().add(new TraceOpenSupport(getPrimaryEntry()));
        // Added to the cookie set only while the file is modified.
        saveSupport = new TraceSaveSupport(this);
    }

    @Override
    protected int associateLookup() {
        // Returning 1 makes the object's lookup follow the cookie set, so adding or removing
        // cookies shows up in the lookup.
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        // The node shares this lookup, so the node's save action follows the modified state.
        return new TraceDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            // The check keeps repeated setModified(true) calls from adding the save support twice.
            if (getLookup().lookup(SaveCookie.class) == null) {
                getCookieSet().add(saveSupport);
            }
        } else {
            // Removes whatever SaveCookie the lookup finds, so the save action disappears once the
            // file is unmodified.
            SaveCookie save = getLookup().lookup(SaveCookie.class);
            if (save != null) {
                getCookieSet().remove(save);
            }
        }
    }
}

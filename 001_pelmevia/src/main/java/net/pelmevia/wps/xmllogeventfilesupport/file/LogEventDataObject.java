package net.pelmevia.wps.xmllogeventfilesupport.file;

import java.io.IOException;

import net.pelmevia.wps.xmllogeventfilesupport.file.support.LogEventOpenSupport;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogFileTopComponent;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Data object for a log event configuration (.xle) and for the log files read from the device
 * (.tle). A configuration opens its editor dialog and shows the log files as children; a log file
 * opens as text.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_LogEvent_LOADER",
        mimeType = LogEventDataObject.LOGEVENT_MIME_TYPE,
        extension = {"xle"})
@DataObject.Registrations({
    @DataObject.Registration(
            mimeType = LogEventDataObject.LOGEVENT_MIME_TYPE,
            iconBase = "net/pelmevia/wps/xmllogeventfilesupport/resources/icon_logevent_16.PNG",
            displayName = "#LBL_LogEvent_LOADER",
            position = 300),
    @DataObject.Registration(
            mimeType = LogEventDataObject.LOGFILE_MIME_TYPE,
            iconBase = "net/pelmevia/wps/xmllogeventfilesupport/resources/icon_logevent_16.PNG",
            displayName = "#LBL_LogFile_LOADER",
            position = 301)
})
public class LogEventDataObject extends MultiDataObject {

    public static final String LOGEVENT_MIME_TYPE = "text/x-xle";
    public static final String LOGFILE_MIME_TYPE = "text/x-tle";

    public LogEventDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        // Which open action the file gets is decided once, here, from the extension.
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        if (isLogFile()) {
            // A log file opens in its view; a configuration gets the dialog support.
            cookies.add((OpenCookie) () -> LogFileTopComponent.open(this));
        } else {
            cookies.add(new LogEventOpenSupport(this));
        }
    }

    /**
     * @return whether this is a log file read from the device rather than a configuration.
     */
    final boolean isLogFile() {
        // The comparison is case-sensitive, so only the exact extension "tle" counts as a log
        // file.
        return "tle".equals(getPrimaryFile().getExt());
    }

    @Override
    protected Node createNodeDelegate() {
        if (isLogFile()) {
            // Children.LEAF: a log file node has no children.
            return new LogFileDataNode(this, Children.LEAF, getLookup());
        }
        return new LogEventDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        // The cookie set's lookup is returned, so the open cookie added in the constructor is
        // found through it and through the nodes built with it.
        return getCookieSet().getLookup();
    }
}

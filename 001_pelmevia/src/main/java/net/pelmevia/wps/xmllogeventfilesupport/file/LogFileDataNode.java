package net.pelmevia.wps.xmllogeventfilesupport.file;

import java.awt.Image;

import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

/**
 * Node of a log file (.tle) read from the device's SD card; opening it shows the log lines.
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_LogFile_LOADER",
        mimeType = LogEventDataObject.LOGFILE_MIME_TYPE,
        extension = {"tle"})
public class LogFileDataNode extends DataNode {

    // The .tle registration on this class maps log files to LOGFILE_MIME_TYPE, which
    // LogEventDataObject's second registration uses.
    public LogFileDataNode(DataObject dataObject, Children children, Lookup lookup) {
        super(dataObject, children, lookup);
    }

    @Override
    public Image getIcon(int type) {
        // The same icon is returned for every type argument, opened or not.
        return ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_logevent_16.PNG");
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public boolean canDestroy() {
        return true;
    }
}

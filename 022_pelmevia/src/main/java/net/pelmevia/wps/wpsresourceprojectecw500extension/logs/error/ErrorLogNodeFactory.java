/*
 * Builds the project node for the error-log folder from its folder name, a localized display name,
 * closed and opened icons, and a localized read-command label.
 */
package net.pelmevia.wps.wpsresourceprojectecw500extension.logs.error;

import net.pelmevia.wps.wpsresourceprojectecw500extension.logs.LogController_ECW500;
import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

import org.openide.util.NbBundle;

public class ErrorLogNodeFactory extends LogNodeFactory {

    /**
     * ErrorLogController also returns this value as its log folder name, so both classes refer to
     * one folder.
     */
    public static final String LOG_FOLDER = "logs_error";
    /**
     * Resolved once at class load from the message bundle in LogController_ECW500's package.
     */
    public static final String LOG_FOLDER_DISPLAY_NAME = NbBundle.getMessage(LogController_ECW500.class, "LogCloneableTopComponent.LOG_EVENT");

    public ErrorLogNodeFactory() {
        super(LOG_FOLDER, LOG_FOLDER_DISPLAY_NAME, "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png", "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png", NbBundle.getMessage(LogController_ECW500.class, "LogCloneableTopComponent.READ_CMD"));
    }
}

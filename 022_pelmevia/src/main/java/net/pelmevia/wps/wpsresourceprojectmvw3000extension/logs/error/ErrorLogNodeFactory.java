/*
 * Sets up the project node for the error-log folder with its folder name, localized display name,
 * closed and opened icons and read action label.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000extension.logs.error;

import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

import org.openide.util.NbBundle;

public class ErrorLogNodeFactory extends LogNodeFactory {

    /**
     * Must match the folder name ErrorLogController returns, so both refer to the same folder.
     */
    public final static String LOG_FOLDER = "logs_error";

    /**
     * Read once from the bundle under the LOG_EVENT key when the class loads.
     */
    public final static String LOG_FOLDER_DISPLAY_NAME = NbBundle.getMessage(AbstractLogParameterController.class, "LOG_EVENT");

    public ErrorLogNodeFactory() {
        super(LOG_FOLDER, LOG_FOLDER_DISPLAY_NAME, "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",
                NbBundle.getMessage(AbstractLogParameterController.class, "READ_CMD"));
    }
}

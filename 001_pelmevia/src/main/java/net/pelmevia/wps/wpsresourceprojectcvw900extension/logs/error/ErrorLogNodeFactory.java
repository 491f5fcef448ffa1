/*
 * Sets up the generic log node factory for the error-log folder: folder name, display name, closed
 * and opened folder icons, and an action label.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class ErrorLogNodeFactory extends LogNodeFactory {

    public static final String LOG_FOLDER_DISPLAY_NAME = "Log de Erros";
    /**
     * Shared with ErrorLogController.getLogFolderName.
     */
    public static final String LOG_FOLDER = "logs_error";

    public ErrorLogNodeFactory() {
        super(LOG_FOLDER, LOG_FOLDER_DISPLAY_NAME, "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png", "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png", "Ler Log de Erros");
    }

}

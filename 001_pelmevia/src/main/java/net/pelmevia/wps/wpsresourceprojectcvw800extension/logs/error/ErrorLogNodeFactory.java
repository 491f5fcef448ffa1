/*
 * Supplies LogNodeFactory with the error-log folder name, its display label, closed and opened
 * folder icon resource paths, and the read-action label.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800extension.logs.error;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class ErrorLogNodeFactory extends LogNodeFactory {

    /**
     * Same folder name that ErrorLogController.getLogFolderName returns, defined separately in
     * each class.
     */
    public final static String LOG_FOLDER = "logs_error";
    public final static String LOG_FOLDER_DISPLAY_NAME = "Log de Erros";

    public ErrorLogNodeFactory(){
        super(LOG_FOLDER, LOG_FOLDER_DISPLAY_NAME, 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",
                "Ler Log de Erros");
    }
    
}

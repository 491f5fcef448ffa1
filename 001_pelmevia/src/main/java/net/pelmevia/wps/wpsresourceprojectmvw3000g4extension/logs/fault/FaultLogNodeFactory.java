/*
 * Creates the fault log folder node by passing LogNodeFactory the folder name, the localized
 * display name, the closed and open folder icons, and the read action label. LOG_FOLDER is shared
 * with FaultLogController, so both name the same folder.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.fault;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class FaultLogNodeFactory extends LogNodeFactory {

    public static final String LOG_FOLDER = "logs_fault";

    public FaultLogNodeFactory() {
        super(LOG_FOLDER,
                Bundle.FAULT_LOG_FOLDER_DISPLAY_NAME(),
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",
                Bundle.FAULT_LOG_READ_ACTION_NAME());
    }

}

/*
 * Registers the fault log folder with the generic log node factory, passing its folder name,
 * localized display name, closed and opened folder icons and read-action label.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.logs.fault;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class FaultLogNodeFactory extends LogNodeFactory {

    public static final String LOG_FOLDER = "logs_fault";

    public FaultLogNodeFactory() {
        super(LOG_FOLDER, Bundle.FAULT_LOG_FOLDER_DISPLAY_NAME(), "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png", "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png", Bundle.FAULT_LOG_READ_ACTION_NAME());
    }

}

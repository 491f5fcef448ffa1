/*
 * Registers the fault-log folder in the project tree, passing LogNodeFactory its folder name,
 * localized labels and the generic log icons rather than the alarm ones.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.fault;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Node Factory for show the fault log in the project tree.
 * 
 */
public class FaultLogNodeFactory extends LogNodeFactory {

    /**
     * Returned by getLogFolderName of both fault controllers.
     */
    public static final String LOG_FOLDER = "logs_fault";

    public FaultLogNodeFactory() {
        super(
                LOG_FOLDER,
                 Bundle.FAULT_LOG_FOLDER_DISPLAY_NAME(), 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",
                 Bundle.FAULT_LOG_READ_ACTION_NAME()
                );
    }
}

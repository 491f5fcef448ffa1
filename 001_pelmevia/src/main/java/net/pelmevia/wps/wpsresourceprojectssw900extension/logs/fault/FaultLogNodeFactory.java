/*
 * Sets up the shared log node factory for fault logs with folder name, localized title, icons and
 * read-action label. Unlike alarm and event, it uses the generic log folder icons.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.fault;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Estende a fábrica para FAULT log
 */
public class FaultLogNodeFactory extends LogNodeFactory{

    /**
     * FaultLogController.getLogFolderName returns this constant, keeping both sides on one folder.
     */
    public static final String LOG_FOLDER = "logs_fault"; // NOI18N
    
    public FaultLogNodeFactory(){
        super(LOG_FOLDER,
                Bundle.FAULT_LOG_FOLDER_DISPLAY_NAME(), 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",   // NOI18N
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",                                            // NOI18N
                Bundle.FAULT_LOG_READ_ACTION_NAME());    
    }
}

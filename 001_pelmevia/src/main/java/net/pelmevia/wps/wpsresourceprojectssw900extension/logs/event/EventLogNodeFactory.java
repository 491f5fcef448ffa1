/*
 * Sets up the shared log node factory for event logs. It passes the folder name, the localized
 * title, the event-specific closed and opened icons and the read-action label, in the order the
 * superclass constructor takes them.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Estende a fábrica para EVENT log
 */
public class EventLogNodeFactory extends LogNodeFactory{

    /**
     * EventLogController.getLogFolderName returns this constant, so the controller and the node
     * tree use the same folder name.
     */
    public static final String LOG_FOLDER = "logs_event"; // NOI18N
    
    public EventLogNodeFactory(){
        super(LOG_FOLDER,
                Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(), 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",                                                                         // NOI18N
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",                                            // NOI18N
                Bundle.EVENT_LOG_READ_ACTION_NAME());    
    }
}

/*
 * Builds the event log folder node by passing LogNodeFactory the folder name, localized display
 * name, closed and open icon paths, and read action label.
 */
package net.pelmevia.wps.wpsresourceprojectsiw750extension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory {
    
    /**
     * Must equal the folder name that EventLogController.getLogFolderName returns.
     */
    public static final String LOG_FOLDER = "logs_event"; //NOI18N
    
    public EventLogNodeFactory() {
        super(LOG_FOLDER,
              Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",//NOI18N
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",//NOI18N
             Bundle.EVENT_LOG_READ_ACTION_NAME()
             );  
    }  
}

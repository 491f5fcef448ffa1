/*
 * Configures the generic log node factory for event logs with the folder name, localized labels,
 * and closed and opened folder icon paths.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory
{
    
    /**
     * Same folder name that EventLogController.getLogFolderName returns.
     */
    public static final String LOG_FOLDER = "logs_event";

    public EventLogNodeFactory()
    {
        super(  LOG_FOLDER, 
                Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",
                Bundle.EVENT_LOG_READ_ACTION_NAME());
    }  
    
}

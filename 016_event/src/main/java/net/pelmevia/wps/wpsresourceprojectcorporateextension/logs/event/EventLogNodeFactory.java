/*
 * Configures the shared log node factory for event logs with the folder name, localized folder
 * label, closed and opened folder icons from the classpath, and the read action label.
 */
package net.pelmevia.wps.wpsresourceprojectcorporateextension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory {
    
    /**
     * Same value EventLogController.getLogFolderName returns; the two are separate literals, so
     * changing one means changing the other.
     */
    public static final String LOG_FOLDER = "logs_event";
        
    
    public EventLogNodeFactory() {
        super(
            LOG_FOLDER,
            Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
            "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",
            "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",
            Bundle.EVENT_LOG_READ_ACTION_NAME()
        );
    }

}

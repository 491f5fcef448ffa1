/*
 * Configures the shared log node factory for the event log folder by passing the folder name,
 * Bundle's display and read action names, and two folder icon paths.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory {

    /**
     * Public and static, so other code can use the folder name without an instance.
     */
    public static final String LOG_FOLDER = "logs_event";

    public EventLogNodeFactory() {
        // Icons are classpath resources: the closed folder icon comes before the opened one.
        super(
                LOG_FOLDER,
                Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",
                Bundle.EVENT_LOG_READ_ACTION_NAME());
    }
}

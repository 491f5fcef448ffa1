/*
 * Sets up the shared log node factory for the event-log folder with its folder name, localized
 * display name, closed and opened folder icons, and localized read action name.
 */
package net.pelmevia.wps.wpsresourceprojectrtdextension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory {

    public static final String LOG_FOLDER = "logs_event";

    public EventLogNodeFactory() {
        // Icon paths are classpath resource paths under the xmllogsfilesupport resources package.
        super(
                LOG_FOLDER,
                Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",
                Bundle.EVENT_LOG_READ_ACTION_NAME()
        );
    }
}

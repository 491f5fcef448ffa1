/*
 * Sets up the generic log node factory for event logs with a folder name, a localized folder
 * label, closed and opened folder icons and a localized read-action label.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

public class EventLogNodeFactory extends LogNodeFactory {

    /**
     * Repeats the literal that EventLogController.getLogFolderName returns; the two are kept equal
     * only by hand.
     */
    public final static String LOG_FOLDER = "logs_event";

    public EventLogNodeFactory() {
        super(LOG_FOLDER,
              Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(),
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png",
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png",
              Bundle.EVENT_LOG_READ_ACTION_NAME());
    }

}

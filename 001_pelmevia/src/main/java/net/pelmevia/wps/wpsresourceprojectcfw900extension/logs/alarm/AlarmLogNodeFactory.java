/*
 * Registers the alarm-log folder in the project tree by handing LogNodeFactory its folder name,
 * localized labels and alarm-specific folder icons.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.alarm;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Node Factory for show the alarm log in the project tree.
 * 
 */
public class AlarmLogNodeFactory extends LogNodeFactory {
    
    /**
     * Also returned by getLogFolderName of both alarm controllers, so they name the same folder.
     */
    public static final String LOG_FOLDER = "logs_alarm";
    
    public AlarmLogNodeFactory() {
        super(
                LOG_FOLDER,
                 Bundle.ALARM_LOG_FOLDER_DISPLAY_NAME(), 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_closed_16.png",
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_opened_16.png",
                 Bundle.ALARM_LOG_READ_ACTION_NAME()
                );
    }
}

/*
 * Sets up the shared log node factory for alarm logs. Its single constructor passes the folder
 * name, the localized folder title, the closed and opened folder icons and the read-action label,
 * in that order.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.alarm;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Estende a fábrica para alarm log
 */
public class AlarmLogNodeFactory extends LogNodeFactory{

    /**
     * AlarmLogController.getLogFolderName returns this constant, so renaming it moves both at
     * once.
     */
    public static final String LOG_FOLDER = "logs_alarm"; // NOI18N
    
    public AlarmLogNodeFactory(){
        super(LOG_FOLDER,
                Bundle.ALARM_LOG_FOLDER_DISPLAY_NAME(), 
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_closed_16.png",  // NOI18N
                "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_opened_16.png",                                            // NOI18N
                Bundle.ALARM_LOG_READ_ACTION_NAME());    
    }
    
}

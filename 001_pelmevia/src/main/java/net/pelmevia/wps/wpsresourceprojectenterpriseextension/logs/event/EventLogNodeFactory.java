package net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.event;

import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

/**
 * Classe criada para apresentar a pasta de logs de evento no gerenciador
 * de projetos.
 * 
 * @see net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory
 */
public class EventLogNodeFactory extends LogNodeFactory {

    /**
     * Same folder name as EventLogController.getLogFolderName(); both must change together.
     */
    public static final String LOG_FOLDER = "logs_event";
    
    public EventLogNodeFactory() {
        // The icon paths point into another module's resources; moving or renaming those files
        // leaves the folder without icons.
        super(LOG_FOLDER, 
              Bundle.EVENT_LOG_FOLDER_DISPLAY_NAME(), 
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_closed_16.png", 
              "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_eventlog_opened_16.png", 
              Bundle.EVENT_LOG_READ_ACTION_NAME());
    }
}

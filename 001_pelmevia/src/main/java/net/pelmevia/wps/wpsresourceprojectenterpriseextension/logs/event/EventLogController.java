package net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.LogController_Enterprise;

/**
 * Classe EventLogController, responsável pelos logs de eventos
 * gerados para o software WPS. Estende a classe LogController_Enterprise.
 */
public class EventLogController extends LogController_Enterprise {
    
    /**Variável responsável por aramzenar a informação de diretório referente     
     * aos logs de eventos
     *
     * @return nome do diretório dos logs de eventos
     */
    public String getLogFolderName() {
        // Must match EventLogNodeFactory.LOG_FOLDER; if the two differ, the project view shows a
        // folder that this controller does not write to.
        return "logs_event";
    }
    
    @Override
    public EventLogController createResourceLookup() {
        // A fresh controller is returned carrying only the shared resource, so it starts with an
        // empty data model of its own.
        EventLogController eventLogController = new EventLogController();
        eventLogController.setResource(resource);
        return eventLogController;
    }
    
    /**
     * Returns the inherited list itself, so changes made by callers affect this controller.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }
    
}

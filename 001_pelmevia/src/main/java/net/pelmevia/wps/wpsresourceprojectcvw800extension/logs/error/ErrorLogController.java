package net.pelmevia.wps.wpsresourceprojectcvw800extension.logs.error;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectcvw800extension.logs.LogController_CVW800;

public class ErrorLogController extends LogController_CVW800 {

    /**
     * Must equal ErrorLogNodeFactory.LOG_FOLDER, so the controller reads the same folder the
     * project tree shows.
     */
    public String getLogFolderName() {
        return "logs_error";
    }
    
    @Override
    public ErrorLogController createResourceLookup(){
        ErrorLogController controller = new ErrorLogController();
        controller.setResource(resource);
        return controller;
    }

    /**
     * Retorna o modelo que armazena os arquivos de log de erros.
     * @return Modelo que armazena os arquivos de log de erros.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }
    
}

/*
 * Points the inherited log controller at the error-log folder, using the same constant the node
 * factory registers, so both use one folder.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.error;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.LogController_CVW900;

public class ErrorLogController extends LogController_CVW900 {

    // *** Métodos de Recuperação *** //
    public String getLogFolderName() {
        return ErrorLogNodeFactory.LOG_FOLDER;
    }

    @Override
    public ErrorLogController createResourceLookup() {
        ErrorLogController errorLogController = new ErrorLogController();
        // Only the resource is carried over to the new controller.
        errorLogController.setResource(resource);
        return errorLogController;
    }

    public ArrayList getDataModel() {
        return this.dataModel;
    }

}

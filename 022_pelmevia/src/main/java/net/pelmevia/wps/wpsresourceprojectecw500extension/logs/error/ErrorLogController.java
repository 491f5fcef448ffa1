/*
 * Gives the ECW500 log controller its error-log variant: it takes its folder name from
 * ErrorLogNodeFactory and creates copies of itself bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectecw500extension.logs.error;

import net.pelmevia.wps.wpsresourceprojectecw500extension.logs.LogController_ECW500;

public class ErrorLogController extends LogController_ECW500 {

    public String getLogFolderName() {
        return ErrorLogNodeFactory.LOG_FOLDER;
    }

    @Override
    public ErrorLogController createResourceLookup() {
        ErrorLogController controller = new ErrorLogController();
        // Hands the current resource to the copy so both work on one resource.
        controller.setResource(resource);
        return controller;
    }
}

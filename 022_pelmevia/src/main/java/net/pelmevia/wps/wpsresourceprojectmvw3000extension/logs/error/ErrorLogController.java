/*
 * Controller for error logs: it reuses the shared log controller, adding the error folder name and
 * a way to build sibling instances.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000extension.logs.error;

import net.pelmevia.wps.wpsresourceprojectmvw3000extension.logs.LogController_MVW3000;

public class ErrorLogController extends LogController_MVW3000 {

    public String getLogFolderName() {
        return "logs_error";
    }

    @Override
    public ErrorLogController createResourceLookup() {
        ErrorLogController controllerTemp = new ErrorLogController();
        // The new instance gets this controller's resource, so lookups stay on the same resource.
        controllerTemp.setResource(resource);
        return controllerTemp;
    }
}

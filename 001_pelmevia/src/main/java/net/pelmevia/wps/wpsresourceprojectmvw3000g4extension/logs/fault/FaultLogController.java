/*
 * Controls the fault log: it points the base class at the fault log folder and a fixed address,
 * uses the folder's display name as its message, and can copy itself onto the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.fault;

import net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.LogController_MVW3000G4;

import org.openide.util.NbBundle;

public class FaultLogController extends LogController_MVW3000G4 {

    @Override
    public String getLogFolderName() {
        return FaultLogNodeFactory.LOG_FOLDER;
    }

    @Override
    public int getLogAddress() {
        return 0x1000000;
    }

    @Override
    protected String getLogMessage() {
        // NbBundle finds Bundle.properties by package, so this reads the same key as
        // Bundle.FAULT_LOG_FOLDER_DISPLAY_NAME.
        return NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
    }

    @Override
    public FaultLogController createResourceLookup() {
        FaultLogController controller = new FaultLogController();
        controller.setResource(resource);

        return controller;
    }

}

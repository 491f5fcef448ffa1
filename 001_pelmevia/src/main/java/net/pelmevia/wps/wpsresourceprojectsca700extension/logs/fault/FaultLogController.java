/*
 * Adapts the shared log controller to the fault log by supplying its folder name, log address and
 * localized message. createResourceLookup builds a fresh controller bound to the same resource
 * instead of returning this one.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.logs.fault;

import net.pelmevia.wps.wpsresourceprojectsca700extension.logs.LogController_SCA700;

import org.openide.util.NbBundle;

public class FaultLogController extends LogController_SCA700{

    public FaultLogController() {
        super();
    }

    @Override
    public String getLogFolderName() {
        // Same literal as FaultLogNodeFactory.LOG_FOLDER; keep the two in step.
        return "logs_fault";
    }

    @Override
    public int getLogAddress() {
        return 0x01000000;
    }

    @Override
    protected String getLogMessage() {
        return NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
    }    

    @Override
    public FaultLogController createResourceLookup() {
        FaultLogController faultLogController = new FaultLogController();
        faultLogController.setResource(resource);
        return faultLogController;
    }        
}

/*
 * Fault-log variant of LogController_CFW900_R2 with the same address, folder and message as
 * FaultLogController, differing only in its base class.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.fault;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.LogController_CFW900_R2;

import org.openide.util.NbBundle;

/**
 * Controller for read and export the fault log from a resource (device).
 * 
 */
public class FaultLogControllerR2 extends LogController_CFW900_R2 {

    @Override
    public String getLogFolderName() {
        return FaultLogNodeFactory.LOG_FOLDER;
    }

    @Override
    public int getLogAddress() {
        // This is the same value as FaultLogController, so both base variants target one log.
        return 0x1000000;
    }

    @Override
    protected String getLogMessage() {
        return NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
    }

    @Override
    public FaultLogControllerR2 createResourceLookup() {
        // The new instance shares only this one's resource reference.
        FaultLogControllerR2 controller = new FaultLogControllerR2();
        controller.setResource(resource);
        return controller;
    }
    
}

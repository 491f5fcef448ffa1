/*
 * Fault-log variant of LogController_CFW900 that overrides its hooks with a fixed log address, the
 * folder name shared with FaultLogNodeFactory, and a localized message.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.fault;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.LogController_CFW900;

import org.openide.util.NbBundle;

/**
 * Controller for read and export the fault log from a resource (device).
 * 
 */
public class FaultLogController extends LogController_CFW900 {

    @Override
    public String getLogFolderName() {
        return FaultLogNodeFactory.LOG_FOLDER;
    }

    @Override
    public int getLogAddress() {
        // Differs from the alarm log's 0x2000000.
        return 0x1000000;
    }

    @Override
    protected String getLogMessage() {
        return NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
    }

    @Override
    public FaultLogController createResourceLookup() {
        // The new controller shares only this one's resource reference, and no other state is
        // carried over.
        FaultLogController controller = new FaultLogController();
        controller.setResource(resource);
        return controller;
    }
    
}

/*
 * Alarm-log variant of LogController_CFW900 that overrides its hooks with a fixed log address, the
 * folder name shared with AlarmLogNodeFactory, and a localized message.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.alarm;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.LogController_CFW900;

import org.openide.util.NbBundle;

/**
 * Controller for read and export the alarm log from a resource (device).
 * 
 */
public class AlarmLogController extends LogController_CFW900 {

    @Override
    public int getLogAddress() {
        // Differs from the fault log's 0x1000000.
        return 0x2000000;
    }

    @Override
    public String getLogFolderName() {
        return AlarmLogNodeFactory.LOG_FOLDER;
    }

    @Override
    protected String getLogMessage() {
        return NbBundle.getMessage(AlarmLogNodeFactory.class, "ALARM_LOG_FOLDER_DISPLAY_NAME");
    }

    @Override
    public AlarmLogController createResourceLookup() {
        // The new controller shares only this one's resource reference, and no other state is
        // carried over.
        AlarmLogController controller = new AlarmLogController();
        controller.setResource(resource);
        return controller;
    }
    
}

/*
 * Alarm-log variant of LogController_CFW900_R2 with the same address, folder and message as
 * AlarmLogController, differing only in its base class.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.alarm;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.LogController_CFW900_R2;

import org.openide.util.NbBundle;

/**
 * Controller for read and export the alarm log from a resource (device).
 * 
 */
public class AlarmLogControllerR2 extends LogController_CFW900_R2 {

    @Override
    public int getLogAddress() {
        // This is the same value as AlarmLogController, so both base variants target one log.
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
    public AlarmLogControllerR2 createResourceLookup() {
        // The new instance shares only this one's resource reference.
        AlarmLogControllerR2 controller = new AlarmLogControllerR2();
        controller.setResource(resource);
        return controller;
    }
    
}

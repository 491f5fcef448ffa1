/*
 * Log controller for event logs that names the folder holding them and exposes the inherited data
 * model.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.LogController_BIW750;

public class EventLogController extends LogController_BIW750
{

    public String getLogFolderName()
    {
        return "logs_event";
    }

    /**
     * Returns a fresh controller bound to the same resource instead of this instance.
     */
    @Override
    public EventLogController createResourceLookup()
    {
        EventLogController logController = new EventLogController();
        logController.setResource(resource);
        return logController;
    }

    public ArrayList getDataModel()
    {
        return dataModel;
    }
    
}

/*
 * Event log controller whose logs live in the "logs_event" folder and which can produce a copy
 * bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectcorporateextension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectcorporateextension.logs.LogController_Corporate;

public class EventLogController extends LogController_Corporate {

    @Override
    public String getLogFolderName() {
        return "logs_event";
    }
    
    @Override
    public EventLogController createResourceLookup() {
        EventLogController elc = new EventLogController();
        elc.setResource(resource);

        return elc;
    }
    
    /**
     * Returns the inherited dataModel list itself, not a copy, so callers' changes reach this
     * controller.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }
}

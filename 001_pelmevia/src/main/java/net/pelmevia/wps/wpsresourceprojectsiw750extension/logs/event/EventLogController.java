/*
 * Event log controller that works on the logs_event folder and reuses the resource and data model
 * inherited from LogController_SIW750.
 */
package net.pelmevia.wps.wpsresourceprojectsiw750extension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectsiw750extension.logs.LogController_SIW750;

public class EventLogController extends LogController_SIW750 {
    public EventLogController() {
    }
    

    

    @Override
    public String getLogFolderName() {
        // Same literal as EventLogNodeFactory.LOG_FOLDER; keep the two in step.
        return "logs_event";
    }

    @Override
    public EventLogController createResourceLookup() {
        // Returns a new controller bound to this one's resource instead of returning this
        // instance.
        EventLogController controllerEvent = new EventLogController();
        controllerEvent.setResource(super.resource);
        return controllerEvent;
    }

    public ArrayList getDataModel() {
        // Returns the inherited list itself rather than a copy, so changes made by callers show up
        // in this controller.
        return super.dataModel;
    }
}

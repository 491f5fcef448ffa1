/*
 * Ties the shared RTDW log controller to the event log folder and exposes its data model.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectrtdwextension.logs.LogController_RTDW;

public class EventLogController extends LogController_RTDW {

    @Override
    public String getLogFolderName() {
        // Same name as EventLogNodeFactory.LOG_FOLDER, written as a separate literal.
        return "logs_event";
    }

    @Override
    public EventLogController createResourceLookup() {
        // Creates a fresh controller bound to the same resource instead of returning this
        // instance.
        EventLogController controller = new EventLogController();
        controller.setResource(resource);
        return controller;
    }

    public ArrayList getDataModel() {
        // Returns the inherited list itself, not a copy.
        return dataModel;
    }
}

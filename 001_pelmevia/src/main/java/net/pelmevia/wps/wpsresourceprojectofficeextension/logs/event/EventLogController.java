/*
 * Adapts the shared office log controller to event logs by naming their folder and exposing the
 * inherited data model.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectofficeextension.logs.LogController_Office;

public class EventLogController extends LogController_Office {

    @Override
    public String getLogFolderName() {
        return "logs_event";
    }

    @Override
    public EventLogController createResourceLookup() {
        EventLogController r = new EventLogController();
        r.setResource(resource);
        return r;
    }

    /**
     * Hands back the inherited list itself, not a copy, so callers and controller share it.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }

}

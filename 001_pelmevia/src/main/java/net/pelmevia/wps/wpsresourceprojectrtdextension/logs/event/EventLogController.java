/*
 * Gives the shared log controller the event-log folder name and makes new controllers bound to the
 * same resource.
 */
package net.pelmevia.wps.wpsresourceprojectrtdextension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectrtdextension.logs.LogController_RTD;

public class EventLogController extends LogController_RTD {

    /**
     * Same literal as EventLogNodeFactory.LOG_FOLDER.
     */
    public String getLogFolderName() {
        return "logs_event";
    }

    @Override
    public EventLogController createResourceLookup() {
        // The new controller gets only this one's resource copied over.
        EventLogController lkup = new EventLogController();
        lkup.setResource(this.resource);

        return lkup;
    }

    /**
     * Returns the inherited dataModel field as a raw ArrayList.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }

}

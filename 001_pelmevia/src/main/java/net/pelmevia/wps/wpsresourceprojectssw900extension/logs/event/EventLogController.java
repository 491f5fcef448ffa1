/*
 * Supplies the event-log details to the shared SSW900 log controller: a fixed log address, plus a
 * message and folder name that come from EventLogNodeFactory so that controller and node tree
 * match.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.event;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.LogController_SSW900;

import org.openide.util.NbBundle;

public class EventLogController extends LogController_SSW900 {
    
    /**
     * Fixed address for the event log; the alarm and fault controllers return different values.
     */
    @Override public int getLogAddress() {return 301989888;}
    
    @Override protected String getLogMessage() { return NbBundle.getMessage(EventLogNodeFactory.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");}
    public String getLogFolderName() { return EventLogNodeFactory.LOG_FOLDER; }
    /**
     * The new controller gets only this one's resource, so each lookup is a fresh event controller
     * bound to the same resource.
     */
    @Override public EventLogController createResourceLookup() {
        EventLogController controller = new EventLogController();
        controller.setResource(resource);
        return controller;
    }
    @Override public ArrayList getDataModel(){
        return dataModel;
    }
}

/*
 * Supplies the alarm-log details to the shared SSW900 log controller: a fixed log address, plus a
 * message and folder name that come from AlarmLogNodeFactory so that controller and node tree
 * match.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.alarm;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.LogController_SSW900;

import org.openide.util.NbBundle;

public class AlarmLogController extends LogController_SSW900 {
    
    /**
     * Fixed address for the alarm log; the event and fault controllers return different values.
     */
    @Override public int getLogAddress() {return 285212672;}
    
    @Override protected String getLogMessage() { return NbBundle.getMessage(AlarmLogNodeFactory.class, "ALARM_LOG_FOLDER_DISPLAY_NAME");}
    public String getLogFolderName() { return AlarmLogNodeFactory.LOG_FOLDER; }
    /**
     * The new controller gets only this one's resource, so each lookup is a fresh alarm controller
     * bound to the same resource.
     */
    @Override public AlarmLogController createResourceLookup() {
        AlarmLogController controller = new AlarmLogController();
        controller.setResource(resource);
        return controller;
    }
    @Override public ArrayList getDataModel(){
        return dataModel;
    }
}

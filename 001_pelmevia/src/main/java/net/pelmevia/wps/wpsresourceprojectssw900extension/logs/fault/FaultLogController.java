/*
 * Supplies the fault-log details to the shared SSW900 log controller: a fixed log address, plus a
 * message and folder name that come from FaultLogNodeFactory so that controller and node tree
 * match.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.fault;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.LogController_SSW900;

import org.openide.util.NbBundle;

public class FaultLogController extends LogController_SSW900 {
    
    /**
     * Fixed address for the fault log; the alarm and event controllers return different values.
     */
    @Override public int getLogAddress() {return 268435456;}
    
    @Override protected String getLogMessage() { return NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");}
    public String getLogFolderName() { return FaultLogNodeFactory.LOG_FOLDER; }
    /**
     * The new controller gets only this one's resource, so each lookup is a fresh fault controller
     * bound to the same resource.
     */
    @Override public FaultLogController createResourceLookup() {
        FaultLogController controller = new FaultLogController();
        controller.setResource(resource);
        return controller;
    }
    @Override public ArrayList getDataModel(){
        return dataModel;
    }
}

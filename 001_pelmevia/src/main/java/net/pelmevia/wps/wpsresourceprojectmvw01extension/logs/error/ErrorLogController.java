/*
 * Supplies the error-log form of the inherited log controller. It names the "logs_error" folder,
 * creates new instances that share this one's resource, and exposes the inherited data model list.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension.logs.error;

import java.util.ArrayList;

import net.pelmevia.wps.wpsresourceprojectmvw01extension.logs.LogController_MVW01;

/**
 * Fault log controller.
 */
public class ErrorLogController extends LogController_MVW01 {
	
		

	// Methods
	public String getLogFolderName() {
		return "logs_error";
	}
	
	@Override
	public ErrorLogController createResourceLookup(){
		ErrorLogController copy = new ErrorLogController();
		// Only the resource is carried over. Any other field of the copy stays as the no-argument
		// constructor left it.
		copy.setResource(resource);
		return copy;
	}
	
	@SuppressWarnings("rawtypes")
	public ArrayList getDataModel(){
		return dataModel;
	}
}

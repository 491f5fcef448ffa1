/*
 * Sets up the inherited log node factory for error logs. It passes a folder name, a display name,
 * closed and opened folder icons, and a read-command label.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension.logs.error;

import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsfilesupport.project.LogNodeFactory;

import org.openide.util.NbBundle;

/**
 * Generate error log nodes.
 */
public class ErrorLogNodeFactory extends LogNodeFactory {

	// Constants
	public static final String LOG_FOLDER = "logs_error";
	/**
	 * This is resolved once, when the class is initialized. It comes from the bundle of
	 * AbstractLogParameterController, not from this package's Bundle.
	 */
	public static final String LOG_FOLDER_DISPLAY_NAME = NbBundle.getMessage(AbstractLogParameterController.class, "LOG_EVENT");

	/**
	 * Builds a new node factory.
	 */
	public ErrorLogNodeFactory() {
		super(LOG_FOLDER, LOG_FOLDER_DISPLAY_NAME,
			  "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_closed_16.png",
			  "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_log_opened_16.png",
			  NbBundle.getMessage(AbstractLogParameterController.class, "READ_CMD"));
	}
}

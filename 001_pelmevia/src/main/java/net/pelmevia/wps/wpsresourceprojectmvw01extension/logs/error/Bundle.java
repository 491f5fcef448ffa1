package net.pelmevia.wps.wpsresourceprojectmvw01extension.logs.error;

import org.openide.util.NbBundle;

/** 
 * Contains {@code Name} constants for File System
 * declarations.
 *
 */
@SuppressWarnings("PublicInnerClass")
class Bundle {

	/**
	 * Private so the class is never instantiated; it only serves static lookups of localized
	 * names.
	 */
	private Bundle() {
	}

	/**
	 * Name constants
	 */
	static String FAULT_LOG_FOLDER_DISPLAY_NAME() {
		// Looks up the key in this package's Bundle resource on every call, so changing the locale
		// takes effect.
		return NbBundle.getMessage(Bundle.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
	}

	static String FAULT_LOG_READ_ACTION_NAME() {
		return NbBundle.getMessage(Bundle.class, "FAULT_LOG_READ_ACTION_NAME");
	}
}

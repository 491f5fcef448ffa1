/*
 * Provides static accessors that look up localized trace labels by key in the resource bundle tied
 * to Bundle.class.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension.trace;

import org.openide.util.NbBundle;

/** 
 * Contains {@code Name} constants for File System
 * declarations.
 *
 */
@SuppressWarnings("PublicInnerClass")
class Bundle {

	private Bundle() {
	}

	/**
	 * Name constants
	 */
	static String START_TRACE() {
		// Each call repeats the lookup. NbBundle.getMessage throws MissingResourceException when
		// the key is absent.
		return NbBundle.getMessage(Bundle.class, "START_TRACE");
	}

	static String FORCE_TRIGGER() {
		return NbBundle.getMessage(Bundle.class, "FORCE_TRIGGER");
	}

	static String WRITE_CFG() {
		return NbBundle.getMessage(Bundle.class, "WRITE_CFG");
	}

	static String READ_CFG() {
		return NbBundle.getMessage(Bundle.class, "READ_CFG");
	}

	static String READ_DATA() {
		return NbBundle.getMessage(Bundle.class, "READ_DATA");
	}

	static String ACQUIRING_DATA() {
		return NbBundle.getMessage(Bundle.class, "ACQUIRING_DATA");
	}
}

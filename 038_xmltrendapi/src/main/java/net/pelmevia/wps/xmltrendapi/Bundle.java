/*
 * Looks up localized channel status texts by key through NbBundle on each call; the status enum in
 * ChannelProvider takes these strings as its descriptions.
 */
package net.pelmevia.wps.xmltrendapi;

import org.openide.util.NbBundle;

/**
 * Bundle messages class.
 *
 */
class Bundle {

	static String MONITORING_VARIABLE_READ_FAILURE() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_READ_FAILURE");
	}

	static String MONITORING_VARIABLE_STATUS_DEVICE() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_DEVICE");
	}

	static String MONITORING_VARIABLE_STATUS_OK() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_OK");
	}

	private Bundle() {
	
	}

}

/*
 * Supplies localized message text for this package: each static method looks up one fixed key in
 * the resource bundle that NbBundle resolves for this class's package, and the methods taking
 * arguments substitute them into the message's numbered placeholders. The class is package-private
 * and cannot be instantiated, so it is used only through these static calls.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import org.openide.util.NbBundle;

class Bundle {


	/**
	 * Private so no instance is ever created; all access goes through the static lookups.
	 */
	private Bundle() {
	}


	static String CTL_ReadVariables() {
		// A key absent from the bundle makes NbBundle throw MissingResourceException instead of
		// returning a default text.
		return NbBundle.getMessage(
			Bundle.class,
			"CTL_ReadVariables"
		);
	}


	static String CTL_WriteVariables() {
		return NbBundle.getMessage(
			Bundle.class,
			"CTL_WriteVariables"
		);
	}


	/**
	 * Keys containing dots are exposed with underscores in the method name; these four share one
	 * prefix and differ only in the last segment.
	 */
	static String CommunicationVarmap_verifyModificationAndFillInitialValue_added() {
		return NbBundle.getMessage(
			Bundle.class,
			"CommunicationVarmap.verifyModificationAndFillInitialValue.added"
		);
	}


	static String CommunicationVarmap_verifyModificationAndFillInitialValue_init() {
		return NbBundle.getMessage(
			Bundle.class,
			"CommunicationVarmap.verifyModificationAndFillInitialValue.init"
		);
	}


	static String CommunicationVarmap_verifyModificationAndFillInitialValue_modified() {
		return NbBundle.getMessage(
			Bundle.class,
			"CommunicationVarmap.verifyModificationAndFillInitialValue.modified"
		);
	}


	static String CommunicationVarmap_verifyModificationAndFillInitialValue_removed() {
		return NbBundle.getMessage(
			Bundle.class,
			"CommunicationVarmap.verifyModificationAndFillInitialValue.removed"
		);
	}


	static String Fail_Run_Mode() {
		return NbBundle.getMessage(
			Bundle.class,
			"Fail_Run_Mode"
		);
	}


	static String LoadMonitoringVariablesFinished() {
		return NbBundle.getMessage(
			Bundle.class,
			"LoadMonitoringVariablesFinished"
		);
	}


	static String LoadMonitoringVariablesStart() {
		return NbBundle.getMessage(
			Bundle.class,
			"LoadMonitoringVariablesStart"
		);
	}


	/**
	 * @param variable_name Variable name
	 */
	static String ReadMonitoringVariablesValueError(Object variable_name) {
		// The variable name is the first format argument, so it fills the {0} placeholder of the
		// bundle text.
		return NbBundle.getMessage(
			Bundle.class,
			"ReadMonitoringVariablesValueError",
			variable_name
		);
	}


	/**
	 * @param variable_name Variable name
	 * @param filename Varmap file name
	 */
	static String ReadMonitoringVariablesVarmapError(Object variable_name, Object filename) {
		// Argument order matters: the variable name fills {0} and the file name fills {1}.
		return NbBundle.getMessage(
			Bundle.class,
			"ReadMonitoringVariablesVarmapError",
			variable_name,
			filename
		);
	}


	/**
	 * @param variable_name Variable name
	 */
	static String ReadVariablesError(Object variable_name) {
		return NbBundle.getMessage(
			Bundle.class,
			"ReadVariablesError",
			variable_name
		);
	}


	static String ReadVariablesFinished() {
		return NbBundle.getMessage(
			Bundle.class,
			"ReadVariablesFinished"
		);
	}


	static String ReadVariablesStart() {
		return NbBundle.getMessage(
			Bundle.class,
			"ReadVariablesStart"
		);
	}


	static String WriteParametersFinished() {
		return NbBundle.getMessage(
			Bundle.class,
			"WriteParametersFinished"
		);
	}


	static String WriteParametersStart() {
		return NbBundle.getMessage(
			Bundle.class,
			"WriteParametersStart"
		);
	}


	/**
	 * @param variable_name Variable name
	 */
	static String WriteVariablesError(Object variable_name) {
		// The variable name fills {0}, as in the read error message.
		return NbBundle.getMessage(
			Bundle.class,
			"WriteVariablesError",
			variable_name
		);
	}


	static String WriteVariablesFinished() {
		return NbBundle.getMessage(
			Bundle.class,
			"WriteVariablesFinished"
		);
	}


	static String WriteVariablesStart() {
		return NbBundle.getMessage(
			Bundle.class,
			"WriteVariablesStart"
		);
	}


}

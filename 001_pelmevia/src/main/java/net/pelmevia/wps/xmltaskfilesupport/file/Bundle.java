/*
 * Looks up this package's localized labels and warnings: each static method fetches one fixed key
 * through NbBundle.getMessage against this class, and the private constructor keeps the class from
 * being instantiated.
 */
package net.pelmevia.wps.xmltaskfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {
	static String PouNode_OpenAction_name() {
		return NbBundle.getMessage(Bundle.class, "PouNode.OpenAction.name");
	}
	static String PouNode_DeleteAction_name() {
		return NbBundle.getMessage(Bundle.class, "PouNode.DeleteAction.name");
	}
	static String LBL_Task_LOADER() {
		return NbBundle.getMessage(Bundle.class, "LBL_Task_LOADER");
	}
	static String PouNode_DeleteAction_warning() {
		return NbBundle.getMessage(Bundle.class, "PouNode.DeleteAction.warning");
	}
	static String TaskDataNode_warning() {
		return NbBundle.getMessage(Bundle.class, "TaskDataNode.warning");
	}
	private Bundle() {
	}
}

/*
 * Gives typed static access to the localized strings of this package. Each method passes one fixed
 * key to NbBundle.getMessage, which looks the key up in the package's Bundle resource bundle,
 * resolved relative to Bundle.class. The key prefixes group the strings by where they are shown:
 * channel and device table columns, scope panel tool tips, controller dialog titles and file
 * errors. The status enum in ChannelProvider reads its three descriptions from here. A key missing
 * from the properties file is only found at run time, as a MissingResourceException thrown by the
 * call.
 */
package net.pelmevia.wps.engineeringscope;

import org.openide.util.NbBundle;

/**
 * Bundle of localized messages of this package.
 */
class Bundle {

	/**
	 * Each accessor does a fresh lookup on every call. The text returned therefore follows the
	 * resource bundle for the current default locale at the moment of the call.
	 */
	static String CTL_ScopeAction() {
		return NbBundle.getMessage(Bundle.class, "CTL_ScopeAction");
	}

	static String CTL_ScopeTopComponent() {
		return NbBundle.getMessage(Bundle.class, "CTL_ScopeTopComponent");
	}

	/**
	 * Method names mirror the properties keys with every dot replaced by an underscore, so the key
	 * ChannelTableModel.ADDRESS is read by ChannelTableModel_ADDRESS. Renaming a key means
	 * changing both the properties file and the string literal here.
	 */
	static String ChannelTableModel_ADDRESS() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.ADDRESS");
	}

	static String ChannelTableModel_AUTO_SCALE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.AUTO_SCALE");
	}

	static String ChannelTableModel_AXIS_VISIBLE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.AXIS_VISIBLE");
	}

	static String ChannelTableModel_COLOR() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.COLOR");
	}

	static String ChannelTableModel_DELTA() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.DELTA");
	}

	static String ChannelTableModel_DEVICE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.DEVICE");
	}

	static String ChannelTableModel_MAXIMUM() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.MAXIMUM");
	}

	static String ChannelTableModel_MINIMUM() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.MINIMUM");
	}

	static String ChannelTableModel_NUMBER() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.NUMBER");
	}

	static String ChannelTableModel_OFFSET() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.OFFSET");
	}

	static String ChannelTableModel_POINT_A() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.POINT_A");
	}

	static String ChannelTableModel_POINT_B() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.POINT_B");
	}

	static String ChannelTableModel_SCALE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.SCALE");
	}

	static String ChannelTableModel_STATUS() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.STATUS");
	}

	static String ChannelTableModel_THICKNESS() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.THICKNESS");
	}

	static String ChannelTableModel_UNIT() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.UNIT");
	}

	static String ChannelTableModel_VARIABLE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.VARIABLE");
	}

	static String ChannelTableModel_VISIBLE() {
		return NbBundle.getMessage(Bundle.class, "ChannelTableModel.VISIBLE");
	}

	/**
	 * These three keys end in lower-case words, unlike the upper-case ChannelTableModel keys.
	 * Resource keys are case-sensitive, so the literal must match the file exactly.
	 */
	static String DeviceTableModel_id() {
		return NbBundle.getMessage(Bundle.class, "DeviceTableModel.id");
	}

	static String DeviceTableModel_unit() {
		return NbBundle.getMessage(Bundle.class, "DeviceTableModel.unit");
	}

	static String DeviceTableModel_variable() {
		return NbBundle.getMessage(Bundle.class, "DeviceTableModel.variable");
	}

	static String HINT_ScopeTopComponent() {
		return NbBundle.getMessage(Bundle.class, "HINT_ScopeTopComponent");
	}

	/**
	 * These three entries are read by the MONITORING_VARIABLE_STATUS constants when that enum is
	 * initialised. After that their text stays fixed in the enum and is not looked up again.
	 */
	static String MONITORING_VARIABLE_READ_FAILURE() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_READ_FAILURE");
	}

	static String MONITORING_VARIABLE_STATUS_DEVICE() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_DEVICE");
	}

	static String MONITORING_VARIABLE_STATUS_OK() {
		return NbBundle.getMessage(Bundle.class, "MONITORING_VARIABLE_STATUS_OK");
	}

	static String ScopeController_devicePanelTitle() {
		return NbBundle.getMessage(Bundle.class, "ScopeController.devicePanelTitle");
	}

	static String ScopeController_editDeviceTitle() {
		return NbBundle.getMessage(Bundle.class, "ScopeController.editDeviceTitle");
	}

	static String ScopeController_removeDeviceTitle() {
		return NbBundle.getMessage(Bundle.class, "ScopeController.removeDeviceTitle");
	}

	static String ScopeController_samplingChangeMsgAlert() {
		return NbBundle.getMessage(Bundle.class, "ScopeController.samplingChangeMsgAlert");
	}

	static String ScopeController_samplingChangeTitle() {
		return NbBundle.getMessage(Bundle.class, "ScopeController.samplingChangeTitle");
	}

	static String ScopeFile_invalidFile() {
		return NbBundle.getMessage(Bundle.class, "ScopeFile.invalidFile");
	}

	static String ScopeMenuAction_name() {
		return NbBundle.getMessage(Bundle.class, "ScopeMenuAction.name");
	}

	/**
	 * The ScopePanel keys follow a component.property pattern, here btnAddDevice.toolTipText, so
	 * each method name carries both the button and the property it supplies.
	 */
	static String ScopePanel_btnAddDevice_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnAddDevice.toolTipText");
	}

	static String ScopePanel_btnEditDevice_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnEditDevice.toolTipText");
	}

	static String ScopePanel_btnErase_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnErase.toolTipText");
	}

	static String ScopePanel_btnExport_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnExport.toolTipText");
	}

	static String ScopePanel_btnFitAuto_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnFitAuto.toolTipText");
	}

	static String ScopePanel_btnFitRange_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnFitRange.toolTipText");
	}

	static String ScopePanel_btnForward_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnForward.toolTipText");
	}

	static String ScopePanel_btnImport_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnImport.toolTipText");
	}

	static String ScopePanel_btnMeasuringDual_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnMeasuringDual.toolTipText");
	}

	static String ScopePanel_btnMeasuring_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnMeasuring.toolTipText");
	}

	static String ScopePanel_btnPause_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnPause.toolTipText");
	}

	static String ScopePanel_btnRemoveDevice_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnRemoveDevice.toolTipText");
	}

	static String ScopePanel_btnStart_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnStart.toolTipText");
	}

	static String ScopePanel_btnStop_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnStop.toolTipText");
	}

	static String ScopePanel_btnZoomIn_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnZoomIn.toolTipText");
	}

	static String ScopePanel_btnZoomOut_toolTipText() {
		return NbBundle.getMessage(Bundle.class, "ScopePanel.btnZoomOut.toolTipText");
	}

	/**
	 * This is the only accessor with a parameter. NbBundle formats the message with MessageFormat,
	 * so the argument replaces the {0} placeholder in the property text. For example, passing
	 * "Dev1" puts Dev1 where {0} stands. Any single quote in that property text must be doubled to
	 * appear literally.
	 */
	static String Scope_disconnection(Object argument) {
		return NbBundle.getMessage(Bundle.class, "Scope.disconnection", argument);
	}

	/**
	 * Not instantiable; all members are static.
	 */
	private Bundle() {
	}

}

/*
 * Supplies localized texts for the plc300 package: each static accessor returns the string stored
 * under one fixed key in this package's NetBeans resource bundle. NbBundle.getMessage resolves the
 * key against the Bundle properties beside this class and picks the variant for the current
 * locale. Accessors that take arguments fill the {0}, {1} and later placeholders of the stored
 * pattern in parameter order. The class is package-private and has a private constructor, so only
 * code in the same package can use its static methods.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import org.openide.util.NbBundle;

/**
 * Passing Bundle.class to getMessage is what selects this package's properties file. Moving the
 * class to another package would change which file is read.
 */
class Bundle {

    /**
     * Worked mapping: the key AbstractDownloadDataExchange.uploadVarmap.error1 becomes this method
     * name once its two dots are replaced by underscores. The literal must match the properties
     * entry exactly, because NbBundle throws MissingResourceException when the key is absent.
     */
    static String AbstractDownloadDataExchange_uploadVarmap_error1() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error1");
    }

    /**
     * Shares its prefix with the accessor above. The numeric suffix only tells the keys apart and
     * is never passed into the message.
     */
    static String AbstractDownloadDataExchange_uploadVarmap_error2() {
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error2");
    }

    /**
     * This key already contains underscores in Compiler_PLC300_430, so the method name alone
     * cannot show which underscores were dots. Read the string literal to find the real key.
     */
    static String Compiler_PLC300_430_LBL_CANBUSCOMPILEINIT() {
        return NbBundle.getMessage(Bundle.class, "Compiler_PLC300_430.LBL_CANBUSCOMPILEINIT");
    }

    /**
     * LBL_CANBUSDISABLE comes after the dot in the key, so it is a single key segment, not two.
     */
    static String Compiler_PLC300_430_LBL_CANBUSDISABLE() {
        return NbBundle.getMessage(Bundle.class, "Compiler_PLC300_430.LBL_CANBUSDISABLE");
    }

    static String Compiler_PLC300_430_LBL_INVALIDCOBID() {
        return NbBundle.getMessage(Bundle.class, "Compiler_PLC300_430.LBL_INVALIDCOBID");
    }

    static String Compiler_PLC300_430_LBL_NOCANBUSFILE() {
        return NbBundle.getMessage(Bundle.class, "Compiler_PLC300_430.LBL_NOCANBUSFILE");
    }

    /**
     * Lookups without arguments return the stored text as is, with no MessageFormat processing, so
     * braces and apostrophes in it appear literally.
     */
    static String ConfirmDownloadPanel_CAN_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CAN_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_CLEAN_ALARM_HISTORY() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.CLEAN_ALARM_HISTORY");
    }

    static String ConfirmDownloadPanel_DISABLE_CAN() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.DISABLE_CAN");
    }

    /**
     * This class holds no fields. Each call goes back to NbBundle and returns whatever the bundle
     * yields at that moment.
     */
    static String ConfirmDownloadPanel_DOWNLOAD_RECIPE_INTERNAL() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL");
    }

    static String ConfirmDownloadPanel_INITIALIZE_VARIABLES() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.INITIALIZE_VARIABLES");
    }

    static String ConfirmDownloadPanel_SETUP_CONFIGURATION() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SETUP_CONFIGURATION");
    }

    static String ConfirmDownloadPanel_SOURCE_CODE_DOWNLOAD() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.SOURCE_CODE_DOWNLOAD");
    }

    static String ConfirmDownloadPanel_STOP_RUN_AUTO() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadPanel.STOP_RUN_AUTO");
    }

    /**
     * BATTERY_STATUS, BATTERY_STATUS_LOW and BATTERY_STATUS_OK are three separate entries; no code
     * here derives one from another.
     */
    static String ConnectedDeviceInformation_BATTERY_STATUS() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.BATTERY_STATUS");
    }

    static String ConnectedDeviceInformation_BATTERY_STATUS_LOW() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.BATTERY_STATUS_LOW");
    }

    static String ConnectedDeviceInformation_BATTERY_STATUS_OK() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.BATTERY_STATUS_OK");
    }

    static String ConnectedDeviceInformation_MAC_ADDRESS() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.MAC_ADDRESS");
    }

    static String ConnectedDeviceInformation_SCAN_CYCLE_MAX() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SCAN_CYCLE_MAX");
    }

    static String ConnectedDeviceInformation_SCAN_CYCLE_MIN() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SCAN_CYCLE_MIN");
    }

    static String ConnectedDeviceInformation_SDCARD_STATUS() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SDCARD_STATUS");
    }

    static String ConnectedDeviceInformation_SDCARD_STATUS_ERR() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SDCARD_STATUS_ERR");
    }

    static String ConnectedDeviceInformation_SDCARD_STATUS_OK() {
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SDCARD_STATUS_OK");
    }

    /**
     * DeviceNumberPanel.title is the only key with that prefix in this class.
     */
    static String DeviceNumberPanel_title() {
        return NbBundle.getMessage(Bundle.class, "DeviceNumberPanel.title");
    }

    /**
     * The key has three dot-separated segments, DowloadAllAction, nd and message, and each dot
     * appears as an underscore in the method name.
     */
    static String DowloadAllAction_nd_message() {
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.message");
    }

    /**
     * The four compareVolatileArea keys differ only in the trailing errorN, and each is looked up
     * on its own.
     */
    static String DownloadDataExchange_PLC300_230_compareVolatileArea_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.compareVolatileArea.error1");
    }

    static String DownloadDataExchange_PLC300_230_compareVolatileArea_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.compareVolatileArea.error2");
    }

    static String DownloadDataExchange_PLC300_230_compareVolatileArea_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.compareVolatileArea.error3");
    }

    static String DownloadDataExchange_PLC300_230_compareVolatileArea_error4() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.compareVolatileArea.error4");
    }

    /**
     * The one argument is formatted into {0} of the stored pattern by MessageFormat. For example,
     * a pattern such as "Failed: {0}" with the argument "timeout" yields "Failed: timeout".
     * Because the pattern goes through MessageFormat, a literal apostrophe in it must be written
     * as two apostrophes.
     */
    static String DownloadDataExchange_PLC300_230_hotdownload(Object hot_download_failure_message) {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.hotdownload", hot_download_failure_message);
    }

    static String DownloadDataExchange_PLC300_230_memoryAreasSizeAndCrc_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.memoryAreasSizeAndCrc.error");
    }

    /**
     * verifyAsrSaving has two numbered keys. writeAsrSave, further down, is a different prefix and
     * a separate entry.
     */
    static String DownloadDataExchange_PLC300_230_verifyAsrSaving_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyAsrSaving.error1");
    }

    static String DownloadDataExchange_PLC300_230_verifyAsrSaving_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyAsrSaving.error2");
    }

    /**
     * The verifyLadderArea group has both an _error key and a _message key. They are distinct
     * entries, and either one may be requested alone.
     */
    static String DownloadDataExchange_PLC300_230_verifyLadderArea_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyLadderArea.error");
    }

    static String DownloadDataExchange_PLC300_230_verifyLadderArea_message() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyLadderArea.message");
    }

    static String DownloadDataExchange_PLC300_230_verifyMemoryAreas_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyMemoryAreas.error");
    }

    static String DownloadDataExchange_PLC300_230_verifyMemoryAreas_message() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyMemoryAreas.message");
    }

    static String DownloadDataExchange_PLC300_230_verifySourceCodeArea_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifySourceCodeArea.error");
    }

    static String DownloadDataExchange_PLC300_230_verifySourceCodeArea_message() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifySourceCodeArea.message");
    }

    /**
     * verifyVariablesMap has only an error key here, unlike the neighbouring verify groups, which
     * also have a message key.
     */
    static String DownloadDataExchange_PLC300_230_verifyVariablesMap_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyVariablesMap.error");
    }

    static String DownloadDataExchange_PLC300_230_verifyVarmapArea_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyVarmapArea.error");
    }

    static String DownloadDataExchange_PLC300_230_verifyVarmapArea_message() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.verifyVarmapArea.message");
    }

    static String DownloadDataExchange_PLC300_230_writeAsrSave_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.writeAsrSave.error");
    }

    /**
     * writeVariables uses four numbered keys, error1 to error4, and none of them takes arguments.
     */
    static String DownloadDataExchange_PLC300_230_writeVariables_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.writeVariables.error1");
    }

    static String DownloadDataExchange_PLC300_230_writeVariables_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.writeVariables.error2");
    }

    static String DownloadDataExchange_PLC300_230_writeVariables_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.writeVariables.error3");
    }

    static String DownloadDataExchange_PLC300_230_writeVariables_error4() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300_230.writeVariables.error4");
    }

    /**
     * Keys under DownloadDataExchange_PLC300 without _230 form a separate prefix. Sorted by method
     * name, they come after all the _230 accessors because '2' sorts before 'd'.
     */
    static String DownloadDataExchange_PLC300_disableCANopenMaster_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.disableCANopenMaster.error1");
    }

    static String DownloadDataExchange_PLC300_disableCANopenMaster_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.disableCANopenMaster.error2");
    }

    static String DownloadDataExchange_PLC300_enableCANopenMaster_error() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.enableCANopenMaster.error");
    }

    /**
     * The three arguments map by position: devicename to {0}, resource_version to {1} and
     * device_version to {2}. Reordering the parameters would change which value each placeholder
     * shows.
     */
    static String DownloadDataExchange_PLC300_verifyDeviceId_message1(Object devicename, Object resource_version, Object device_version) {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.verifyDeviceId.message1", devicename, resource_version, device_version);
    }

    /**
     * Two resource-ID keys, error1 and error2, both plain text.
     */
    static String DownloadDataExchange_PLC300_verifyResourceID_error1() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.verifyResourceID.error1");
    }

    static String DownloadDataExchange_PLC300_verifyResourceID_error2() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.verifyResourceID.error2");
    }

    /**
     * filename fills {0}; a null argument is rendered by MessageFormat as the text null.
     */
    static String DownloadDataExchange_PLC300_writeSdFile_error(Object filename) {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange_PLC300.writeSdFile.error", filename);
    }

    /**
     * The suffix numbers belong to each key's name; nothing here treats them as indexes.
     */
    static String MemoryAreaCustomizerPanel_error1() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error1");
    }

    static String MemoryAreaCustomizerPanel_error2() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error2");
    }

    static String MemoryAreaCustomizerPanel_error3() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error3");
    }

    static String MemoryAreaCustomizerPanel_error5() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.error5");
    }

    static String MemoryAreaCustomizerPanel_warning1() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.warning1");
    }

    static String MemoryAreaCustomizerPanel_warning2() {
        return NbBundle.getMessage(Bundle.class, "MemoryAreaCustomizerPanel.warning2");
    }

    /**
     * This prefix groups keys under the dialogDescriptor, onlineCommand and restore sub-segments,
     * with dots separating the levels.
     */
    static String ProgramControl_PLC300_140_dialogDescriptor_error1() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.dialogDescriptor.error1");
    }

    static String ProgramControl_PLC300_140_dialogDescriptor_error2() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.dialogDescriptor.error2");
    }

    static String ProgramControl_PLC300_140_dialogDescriptor_error3() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.dialogDescriptor.error3");
    }

    static String ProgramControl_PLC300_140_dialogDescriptor_information() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.dialogDescriptor.information");
    }

    static String ProgramControl_PLC300_140_dialogDescriptor_passwordTitle() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.dialogDescriptor.passwordTitle");
    }

    /**
     * onlineCommand keys have four segments, for example
     * ProgramControl_PLC300_140.onlineCommand.backup.firmware, so the method name carries three
     * converted dots after the prefix.
     */
    static String ProgramControl_PLC300_140_onlineCommand_backup_firmware() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.backup.firmware");
    }

    static String ProgramControl_PLC300_140_onlineCommand_backup_resource() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.backup.resource");
    }

    static String ProgramControl_PLC300_140_onlineCommand_backup_setup() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.backup.setup");
    }

    static String ProgramControl_PLC300_140_onlineCommand_restore_firmware() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.restore.firmware");
    }

    static String ProgramControl_PLC300_140_onlineCommand_restore_resource() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.restore.resource");
    }

    static String ProgramControl_PLC300_140_onlineCommand_restore_setup() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.onlineCommand.restore.setup");
    }

    /**
     * command_name fills {0} and can be any Object. MessageFormat uses its default formatting:
     * toString for plain objects and number formatting for Number values.
     */
    static String ProgramControl_PLC300_140_restore_firmware_status(Object command_name) {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.restore.firmware.status", command_name);
    }

    /**
     * The status key under this prefix takes no argument, unlike restore.firmware.status just
     * above.
     */
    static String ProgramControl_PLC300_140_status() {
        return NbBundle.getMessage(Bundle.class, "ProgramControl_PLC300_140.status");
    }

    /**
     * ResourceDownloadController keys are split into the downloadResource, fullDownload,
     * onlineChanges and sdCardDownload segments.
     */
    static String ResourceDownloadController_downloadResource_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.downloadResource.title");
    }

    static String ResourceDownloadController_fullDownload_download_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.download.title");
    }

    static String ResourceDownloadController_fullDownload_startprogram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.startprogram.message");
    }

    static String ResourceDownloadController_fullDownload_stopProgram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.stopProgram.message");
    }

    static String ResourceDownloadController_onlineChanges_descriptor() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.onlineChanges.descriptor");
    }

    /**
     * The two sdCardDownload errors are looked up separately, and neither receives arguments.
     */
    static String ResourceDownloadController_sdCardDownload_error1() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.error1");
    }

    static String ResourceDownloadController_sdCardDownload_error2() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.error2");
    }

    static String ResourceDownloadController_sdCardDownload_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.sdCardDownload.title");
    }

    /**
     * Accessors are ordered by method name as text, which puts DI10 between DI1 and DI2. The order
     * has no effect on lookup.
     */
    static String TaskConfig_DI1() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI1");
    }

    static String TaskConfig_DI10() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI10");
    }

    static String TaskConfig_DI2() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI2");
    }

    static String TaskConfig_DI3() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI3");
    }

    static String TaskConfig_DI4() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI4");
    }

    static String TaskConfig_DI5() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI5");
    }

    static String TaskConfig_DI6() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI6");
    }

    static String TaskConfig_DI7() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI7");
    }

    static String TaskConfig_DI8() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI8");
    }

    static String TaskConfig_DI9() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DI9");
    }

    /**
     * Underscores inside the final segment belong to the key itself, as in DIR_PULSE_DI9_DI10;
     * only the dot after TaskConfig became an underscore.
     */
    static String TaskConfig_DIR_PULSE_DI9_DI10() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.DIR_PULSE_DI9_DI10");
    }

    /**
     * PULSE_A, PULSE_B and PULSE_Z are three separate keys.
     */
    static String TaskConfig_PULSE_A() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.PULSE_A");
    }

    static String TaskConfig_PULSE_B() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.PULSE_B");
    }

    static String TaskConfig_PULSE_Z() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.PULSE_Z");
    }

    /**
     * QUADRATURE_AB and QUADRATURE_DI9_DI10 share a prefix but are distinct keys.
     */
    static String TaskConfig_QUADRATURE_AB() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.QUADRATURE_AB");
    }

    static String TaskConfig_QUADRATURE_DI9_DI10() {
        return NbBundle.getMessage(Bundle.class, "TaskConfig.QUADRATURE_DI9_DI10");
    }

    /**
     * The private constructor blocks instantiation. The class serves only as a holder for static
     * accessors and as the Class argument that tells NbBundle which package's bundle to load.
     */
    private Bundle() {
    }
}

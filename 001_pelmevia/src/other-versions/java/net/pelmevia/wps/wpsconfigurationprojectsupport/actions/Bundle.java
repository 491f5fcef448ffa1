/*
 * Typed accessors for the localized strings of this actions package. Each method passes one key to
 * NbBundle.getMessage with Bundle.class, which reads it from the Bundle properties resource of the
 * same package for the current locale. Methods that take an argument hand it to the message as its
 * {0} parameter. Dots in keys become underscores in method names. A key missing from the resource
 * makes the call throw MissingResourceException instead of returning a fallback.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import org.openide.util.NbBundle;

class Bundle {
    /**
     * Title of the dialog where function blocks are chosen before their files are copied into the
     * selected folder.
     */
    static String AddDefaultFunctionBlockAction_dialog_title() {
        return NbBundle.getMessage(Bundle.class, "AddDefaultFunctionBlockAction.dialog.title");
    }

    /**
     * Wizard action names use the .name key suffix, as do the calibration and startup ones further
     * down.
     */
    static String AutoTuningWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "AutoTuningWizardAction.name");
    }

    static String CTL_AddDefaultFunctionBlockAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AddDefaultFunctionBlockAction");
    }

    static String CTL_BackupFirmwareAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BackupFirmwareAction");
    }

    static String CTL_BackupResourceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BackupResourceAction");
    }

    static String CTL_BackupSetupAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BackupSetupAction");
    }

    static String CTL_BuildAllAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_BuildAllAction");
    }

    static String CTL_CompareDeviceCrcAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CompareDeviceCrcAction");
    }

    /**
     * Name shown for the connect toggle action, returned from its getName.
     */
    static String CTL_Connect() {
        return NbBundle.getMessage(Bundle.class, "CTL_Connect");
    }

    static String CTL_ConnectedDeviceInformation() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConnectedDeviceInformation");
    }

    static String CTL_Connecting() {
        return NbBundle.getMessage(Bundle.class, "CTL_Connecting");
    }

    /**
     * Logged when a second click on the connect button aborts an attempt that is still running.
     */
    static String CTL_ConnectingEnding() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConnectingEnding");
    }

    static String CTL_Customizer() {
        return NbBundle.getMessage(Bundle.class, "CTL_Customizer");
    }

    static String CTL_DeleteProject() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteProject");
    }

    static String CTL_DeleteResourceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteResourceAction");
    }

    static String CTL_DeviceNumberAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeviceNumberAction");
    }

    static String CTL_Disconnecting() {
        return NbBundle.getMessage(Bundle.class, "CTL_Disconnecting");
    }

    static String CTL_DownloadAllAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadAllAction");
    }

    static String CTL_FindAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FindAction");
    }

    /**
     * Short label for the hot download delete check; the longer confirm and warning texts below
     * take the file name.
     */
    static String CTL_HotDownloadCheckDelete() {
        return NbBundle.getMessage(Bundle.class, "CTL_HotDownloadCheckDelete");
    }

    static String CTL_OpenConfigurationInExplorer() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenConfigurationInExplorer");
    }

    static String CTL_PrintAllAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_PrintAllAction");
    }

    static String CTL_PrintConfigurationAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_PrintConfigurationAction");
    }

    static String CTL_PrintResourceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_PrintResourceAction");
    }

    static String CTL_ProgramStartAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProgramStartAction");
    }

    static String CTL_ProgramStopAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ProgramStopAction");
    }

    static String CTL_ReplaceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ReplaceAction");
    }

    static String CTL_RestoreFirmwareAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RestoreFirmwareAction");
    }

    static String CTL_RestoreResourceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RestoreResourceAction");
    }

    static String CTL_RestoreSetupAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RestoreSetupAction");
    }

    static String CTL_SaveAsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveAsAction");
    }

    static String CTL_SetMainResource() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainResource");
    }

    static String CTL_UploadAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UploadAction");
    }

    static String CTL_UploadAllAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_UploadAllAction");
    }

    static String CalibrationWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "CalibrationWizardAction.name");
    }

    /**
     * Header text for the CRC comparison panel used when no comparison result is available.
     */
    static String CompareDeviceCrcAction_headerName() {
        return NbBundle.getMessage(Bundle.class, "CompareDeviceCrcAction.headerName");
    }

    /**
     * The project name fills the {0} slot; MessageFormat writes a null argument as the text null.
     */
    static String DeleteProject_message(Object project_name) {
        return NbBundle.getMessage(Bundle.class, "DeleteProject.message", project_name);
    }

    /**
     * Confirmation shown by the CRC comparison when the resource is not compiled; choosing OK
     * there starts a full build.
     */
    static String DowloadAllAction_nd_edit() {
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.edit");
    }

    /**
     * Warning shown instead of device information when the communication provider works by file
     * transfer.
     */
    static String DownloadDataExchange_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange.verifyAsrSaving.error3");
    }

    /**
     * Name of the find panel, separate from the CTL_FindAction label.
     */
    static String FindAction_panel_name() {
        return NbBundle.getMessage(Bundle.class, "FindAction.panel.name");
    }

    /**
     * The confirm and warning variants both take the file name as their single {0} argument.
     */
    static String HotDownloadCheckDelete_confirm(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "HotDownloadCheckDelete.confirm", file_name);
    }

    static String HotDownloadCheckDelete_warning(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "HotDownloadCheckDelete.warning", file_name);
    }

    /**
     * The four SD card upload messages differ only in whether a folder name, a file name or
     * nothing is substituted.
     */
    static String SDCardUploadAction_EmptyFolder(Object folder_name) {
        return NbBundle.getMessage(Bundle.class, "SDCardUploadAction.EmptyFolder", folder_name);
    }

    static String SDCardUploadAction_FailedUpload(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "SDCardUploadAction.FailedUpload", file_name);
    }

    static String SDCardUploadAction_SDCardError() {
        return NbBundle.getMessage(Bundle.class, "SDCardUploadAction.SDCardError");
    }

    static String SDCardUploadAction_SuccessfulUpload(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "SDCardUploadAction.SuccessfulUpload", file_name);
    }

    static String StartupWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "StartupWizardAction.name");
    }

    /**
     * Upload-all strings: one confirmation and four failure descriptions, each a fixed text
     * without parameters.
     */
    static String UploadAllAction_confirm() {
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.confirm");
    }

    static String UploadAllAction_descriptor_crcFailed() {
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.crcFailed");
    }

    static String UploadAllAction_descriptor_invalidDevice() {
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.invalidDevice");
    }

    static String UploadAllAction_descriptor_unzipFailed() {
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.unzipFailed");
    }

    static String UploadAllAction_descriptor_uploadFailed() {
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.uploadFailed");
    }

    /**
     * The private constructor keeps this a static holder that is never instantiated.
     */
    private Bundle() {
    }
}

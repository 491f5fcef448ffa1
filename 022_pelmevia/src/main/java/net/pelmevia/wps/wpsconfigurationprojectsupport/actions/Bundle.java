/*
 * Supplies the localized user-interface strings for the actions in this package. Each static
 * method fetches one message through NbBundle.getMessage, looked up by a fixed key against the
 * resource bundle of this class's package. The methods hold no state and can be called in any
 * order. A method with an Object parameter passes it to the message as its first format argument.
 * Each method name is its key with every dot replaced by an underscore.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import org.openide.util.NbBundle;

/**
 * Parameter names such as project_name and file_name contain underscores, and this suppression
 * stops the PMD naming rule from flagging them.
 */
@SuppressWarnings("PMD.FormalParameterNamingConventions")
class Bundle {

    /**
     * The private constructor limits the class to its static methods, and the class is
     * package-private, so only code in this package can call them.
     */
    private Bundle() {
    }

    static String AddDefaultFunctionBlockAction_dialog_title() {
        // The lookup goes through the class, so the key must exist in this package's resource
        // bundle; if it is missing, NbBundle throws MissingResourceException when the method is
        // called, not at build time.
        return NbBundle.getMessage(Bundle.class, "AddDefaultFunctionBlockAction.dialog.title");
    }

    static String AutoTuningWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "AutoTuningWizardAction.name");
    }

    static String CTL_AddDefaultFunctionBlockAction() {
        // Keys with the CTL_ prefix already use an underscore, so these method names match their
        // keys exactly.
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

    static String CTL_Connect() {
        return NbBundle.getMessage(Bundle.class, "CTL_Connect");
    }

    static String CTL_ConnectedDeviceInformation() {
        return NbBundle.getMessage(Bundle.class, "CTL_ConnectedDeviceInformation");
    }

    static String CTL_Connecting() {
        return NbBundle.getMessage(Bundle.class, "CTL_Connecting");
    }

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

    static String CTL_HotDownloadCheckDelete() {
        return NbBundle.getMessage(Bundle.class, "CTL_HotDownloadCheckDelete");
    }

    static String CTL_OpenConfiguration() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenConfiguration");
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

    static String CompareDeviceCrcAction_headerName() {
        return NbBundle.getMessage(Bundle.class, "CompareDeviceCrcAction.headerName");
    }

    static String DeleteProject_message(Object project_name) {
        // The argument is passed to NbBundle as a format argument, so wherever the stored pattern
        // contains {0}, the formatted argument appears in its place.
        return NbBundle.getMessage(Bundle.class, "DeleteProject.message", project_name);
    }

    static String DowloadAllAction_nd_edit() {
        // DownloadAllAction.downloadAll uses this as the text of its OK/Cancel confirmation; the
        // key and the method name share the spelling Dowload, so both must be renamed together or
        // the lookup fails.
        return NbBundle.getMessage(Bundle.class, "DowloadAllAction.nd.edit");
    }

    static String DownloadDataExchange_verifyAsrSaving_error3() {
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange.verifyAsrSaving.error3");
    }

    static String FindAction_panel_name() {
        return NbBundle.getMessage(Bundle.class, "FindAction.panel.name");
    }

    static String HotDownloadCheckDelete_confirm(Object file_name) {
        // Follows the same single-argument pattern as DeleteProject_message; confirm and warning
        // take the same file_name argument but read different keys.
        return NbBundle.getMessage(Bundle.class, "HotDownloadCheckDelete.confirm", file_name);
    }

    static String HotDownloadCheckDelete_warning(Object file_name) {
        return NbBundle.getMessage(Bundle.class, "HotDownloadCheckDelete.warning", file_name);
    }

    static String MSG_ErrorOpeningConfiguration() {
        // CustomOpenConfigurationAction shows this when finding or opening the project throws
        // IOException or IllegalArgumentException.
        return NbBundle.getMessage(Bundle.class, "MSG_ErrorOpeningConfiguration");
    }

    static String MSG_InvalidConfigurationFolder() {
        // CustomOpenConfigurationAction reports this both when no folder on the path up from the
        // selection holds configuration/configuration.properties and when the found folder yields
        // no FileObject.
        return NbBundle.getMessage(Bundle.class, "MSG_InvalidConfigurationFolder");
    }

    static String MSG_ProjectMarkerFoundButProjectNotRecognized() {
        // Reported when the marker file exists but ProjectManager returns no project for that
        // folder.
        return NbBundle.getMessage(Bundle.class, "MSG_ProjectMarkerFoundButProjectNotRecognized");
    }

    static String SDCardUploadAction_EmptyFolder(Object folder_name) {
        // The folder name is formatted into the message in place of {0}.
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

    static String UploadAllAction_confirm() {
        // The upload-all messages take no arguments, so their text cannot name the file or device
        // involved.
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
}

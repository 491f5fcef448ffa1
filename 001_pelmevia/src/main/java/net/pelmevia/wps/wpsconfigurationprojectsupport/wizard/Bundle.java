package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import org.openide.util.NbBundle;

/**
 * Message accessors for this package's Bundle.properties keys; each method name is its key, with
 * dots turned into underscores.
 */
class Bundle {

    /**
     * @return the value of AppTemplateListBuilder.EmptyTemplateTitle
     */
    static String AppTemplateListBuilder_EmptyTemplateTitle() {
        // Title text for the empty application template entry.
        return NbBundle.getMessage(Bundle.class, "AppTemplateListBuilder.EmptyTemplateTitle");
    }

    /**
     * @return the value of AppTemplateListBuilder.EmptyTemplateDescription
     */
    static String AppTemplateListBuilder_EmptyTemplateDescription() {
        // Description text for the empty application template entry.
        return NbBundle.getMessage(Bundle.class, "AppTemplateListBuilder.EmptyTemplateDescription");
    }

    /**
     * @param Backup_extension
     * @return the value of BackupFileDescription
     */
    static String BackupFileDescription(Object Backup_extension) {
        // The argument is put into the message's {0} placeholder.
        return NbBundle.getMessage(Bundle.class, "BackupFileDescription", Backup_extension);
    }

    /**
     * @param Backup_extension
     * @return the value of BinaryBackupFileDescription
     */
    static String BinaryBackupFileDescription(Object Backup_extension) {
        // The argument is put into the message's {0} placeholder, as in BackupFileDescription.
        return NbBundle.getMessage(Bundle.class, "BinaryBackupFileDescription", Backup_extension);
    }

    /**
     * @return the value of CloudServiceWizardAction.name
     */
    static String CloudServiceWizardAction_name() {
        // Display name of the cloud service wizard action.
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardAction.name");
    }

    /**
     * @return the value of CloudServiceWizardPanelComm.downloadNow
     */
    static String CloudServiceWizardPanelComm_downloadNow() {
        // Label for the option to download now on the communication panel of the cloud service
        // wizard.
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelComm.downloadNow");
    }

    /**
     * @return the value of ConfigurationWizardAction.name
     */
    static String ConfigurationWizardAction_name() {
        // Display name of the configuration wizard action.
        return NbBundle.getMessage(Bundle.class, "ConfigurationWizardAction.name");
    }

    /**
     * @return the value of ConfirmDownloadController.SelectFiles
     */
    static String ConfirmDownloadController_SelectFiles() {
        // Prompt used when asking which files to download.
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadController.SelectFiles");
    }

    /**
     * @return the value of ExportBinaryWizardAction.name
     */
    static String ExportBinaryWizardAction_name() {
        // Display name of the export binary wizard action.
        return NbBundle.getMessage(Bundle.class, "ExportBinaryWizardAction.name");
    }

    /**
     * @return the value of ExportBinaryWizardMenu.name
     */
    static String ExportBinaryWizardMenu_name() {
        // Menu name of the export binary wizard.
        return NbBundle.getMessage(Bundle.class, "ExportBinaryWizardMenu.name");
    }

    /**
     * @return the value of ExportConfigurationWizardAction.name
     */
    static String ExportConfigurationWizardAction_name() {
        // Display name of the export configuration wizard action.
        return NbBundle.getMessage(Bundle.class, "ExportConfigurationWizardAction.name");
    }

    /**
     * @return the value of ExportConfigurationWizardMenu.name
     */
    static String ExportConfigurationWizardMenu_name() {
        // Menu name of the export configuration wizard.
        return NbBundle.getMessage(Bundle.class, "ExportConfigurationWizardMenu.name");
    }

    /**
     * @return the value of ExportDataWizardMenu.name
     */
    static String ExportDataWizardMenu_name() {
        // Menu name of the export data wizard.
        return NbBundle.getMessage(Bundle.class, "ExportDataWizardMenu.name");
    }

    /**
     * @return the value of ExportFunctionBlockWizardMenu.name
     */
    static String ExportFunctionBlockWizardMenu_name() {
        // Menu name of the export function block wizard.
        return NbBundle.getMessage(Bundle.class, "ExportFunctionBlockWizardMenu.name");
    }

    /**
     * @return the value of FirmwareWizardAction.name
     */
    static String FirmwareWizardAction_name() {
        // Display name of the firmware wizard action.
        return NbBundle.getMessage(Bundle.class, "FirmwareWizardAction.name");
    }

    /**
     * @return the value of ImportBinaryWizardAction.dialogDisplayer1
     */
    static String ImportBinaryWizardAction_dialogDisplayer1() {
        // Dialog text used by the import binary wizard action.
        return NbBundle.getMessage(Bundle.class, "ImportBinaryWizardAction.dialogDisplayer1");
    }

    /**
     * @return the value of ImportBinaryWizardMenu.name
     */
    static String ImportBinaryWizardMenu_name() {
        // Menu name of the import binary wizard.
        return NbBundle.getMessage(Bundle.class, "ImportBinaryWizardMenu.name");
    }

    /**
     * @return the value of ImportConfigurationWizardAction.dialogDisplayer1
     */
    static String ImportConfigurationWizardAction_dialogDisplayer1() {
        // Dialog text used by the import configuration wizard action.
        return NbBundle.getMessage(Bundle.class, "ImportConfigurationWizardAction.dialogDisplayer1");
    }

    /**
     * @return the value of ImportConfigurationWizardMenu.name
     */
    static String ImportConfigurationWizardMenu_name() {
        // Menu name of the import configuration wizard.
        return NbBundle.getMessage(Bundle.class, "ImportConfigurationWizardMenu.name");
    }

    /**
     * @return the value of ImportFunctionBlockWizardAction.name
     */
    static String ImportFunctionBlockWizardAction_name() {
        // Display name of the import function block wizard action.
        return NbBundle.getMessage(Bundle.class, "ImportFunctionBlockWizardAction.name");
    }

    /**
     * @return the value of NewFileWizardAction.name
     */
    static String NewFileWizardAction_name() {
        // Display name of the new file wizard action.
        return NbBundle.getMessage(Bundle.class, "NewFileWizardAction.name");
    }

    /**
     * @return the value of NewFolderWizardAction.name
     */
    static String NewFolderWizardAction_name() {
        // Display name of the new folder wizard action.
        return NbBundle.getMessage(Bundle.class, "NewFolderWizardAction.name");
    }

    /**
     * @return the value of ResourceVisualPanel2.BinFileFilter.description
     */
    static String ResourceVisualPanel2_BinFileFilter_description() {
        // Description shown for the bin file filter on the second resource panel.
        return NbBundle.getMessage(Bundle.class, "ResourceVisualPanel2.BinFileFilter.description");
    }

    /**
     * @return the value of ResourceVisualPanel2.stepName
     */
    static String ResourceVisualPanel2_stepName() {
        // Step name of the second resource panel.
        return NbBundle.getMessage(Bundle.class, "ResourceVisualPanel2.stepName");
    }

    /**
     * @return the value of ResourceWizardAction.name
     */
    static String ResourceWizardAction_name() {
        // Display name of the resource wizard action.
        return NbBundle.getMessage(Bundle.class, "ResourceWizardAction.name");
    }

    /**
     * Only static accessors are offered, so no instances are made.
     */
    private Bundle() {
    }
}

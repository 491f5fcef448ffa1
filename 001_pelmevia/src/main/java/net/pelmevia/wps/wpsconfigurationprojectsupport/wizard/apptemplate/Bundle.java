/*
 * Supplies the localized UI texts for the application-template wizard and the WLP import. Each
 * static method looks up one key in the Bundle.properties resource of this package through
 * NbBundle.getMessage, resolved against the current locale. The key matches the method name with
 * its first underscore turned into a dot. A missing key surfaces as a runtime
 * MissingResourceException from NbBundle rather than a compile error.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import org.openide.util.NbBundle;

class Bundle {

    static String AppTemplateListBuilder_EmptyTemplateDescription() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateListBuilder.EmptyTemplateDescription");
    }

    static String AppTemplateListBuilder_EmptyTemplateTitle() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateListBuilder.EmptyTemplateTitle");
    }

    static String AppTemplateWizardViewImpl_CTL_FoldersAndBkpFiles() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.CTL_FoldersAndBkpFiles");
    }

    static String AppTemplateWizardViewImpl_LBL_ApplicationTemplate() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.LBL_ApplicationTemplate");
    }

    static String AppTemplateWizardViewImpl_LBL_ChooseApp() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.LBL_ChooseApp");
    }

    static String AppTemplateWizardViewImpl_LBL_FilePath() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.LBL_FilePath");
    }

    static String AppTemplateWizardViewImpl_LBL_ImportWlpBackup() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.LBL_ImportWlpBackup");
    }

    static String AppTemplateWizardViewImpl_LBL_Print() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.LBL_Print");
    }

    static String AppTemplateWizardViewImpl_StepName() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWizardViewImpl.StepName");
    }

    static String AppTemplateWlp_errorImport() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.errorImport");
    }

    /**
     * The generic failure line that AppTemplateWlp adds on every unsuccessful path, sometimes
     * followed by the not-a-WLP-project text.
     */
    static String AppTemplateWlp_failImport() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.failImport");
    }

    static String AppTemplateWlp_filesImport() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.filesImport");
    }

    static String AppTemplateWlp_notWlpProject() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.notWlpProject");
    }

    static String AppTemplateWlp_okImport() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.okImport");
    }

    static String AppTemplateWlp_warningsImport() {
        return NbBundle.getMessage(Bundle.class, "AppTemplateWlp.warningsImport");
    }

    /**
     * The private constructor means the class is used only through its static accessors.
     */
    private Bundle() {
    }
}

/*
 * Supplies the display names of this package's actions and the warning used by
 * TaskOptionController. Each static method reads one fixed key through NbBundle.getMessage against
 * this class, and the private constructor prevents instances.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_TaskDIsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_TaskDIsAction");
    }

    static String CTL_TaskExportWizard() {
        return NbBundle.getMessage(Bundle.class, "CTL_TaskExportWizard");
    }

    static String CTL_TaskImportWizard() {
        return NbBundle.getMessage(Bundle.class, "CTL_TaskImportWizard");
    }

    static String CTL_TaskSelectionAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_TaskSelectionAction");
    }

    static String CTL_TaskSequenceAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_TaskSequenceAction");
    }

    /**
     * Shown in the sequence dialog when hot download is on and the execution list differs from the
     * list that was loaded.
     */
    static String TaskOptionController_warning() {
        return NbBundle.getMessage(Bundle.class, "TaskOptionController.warning");
    }

    private Bundle() {
    }
}

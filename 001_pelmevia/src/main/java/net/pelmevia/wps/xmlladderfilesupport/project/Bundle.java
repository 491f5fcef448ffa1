/*
 * Looks up three localized strings of this package by key through NbBundle.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import org.openide.util.NbBundle;

/**
 * Accessors for the localized messages of this package.
 */
class Bundle {

    /**
     * Label text the password wizard panel shows beside its encrypt option.
     */
    static String NewFileWizardPanel2_encryptText() {
        return NbBundle.getMessage(Bundle.class, "NewFileWizardPanel2.encryptText");
    }

    /**
     * Warning shown by the task wizard panel when tasks are selected while hot download is
     * enabled.
     */
    static String NewFileWizardPanel3_warning() {
        return NbBundle.getMessage(Bundle.class, "NewFileWizardPanel3.warning");
    }

    static String TaskPanel_name() {
        return NbBundle.getMessage(Bundle.class, "TaskPanel.name");
    }

    /**
     * Private constructor, so the class is used only through its static accessors.
     */
    private Bundle() {
    }

}

/*
 * Static accessors that return localized strings from this package's message bundle, one method
 * per key, so callers don't repeat key literals.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import org.openide.util.NbBundle;

/**
 * NbBundle message accessors.
 */
class Bundle {

    static String AutoTuningWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "AutoTuningWizardAction.name");
    }

    static String StartupWizardAction_checkMainResource() {
        return NbBundle.getMessage(Bundle.class, "StartupWizardAction.checkMainResource");
    }

    static String StartupWizardAction_name() {
        return NbBundle.getMessage(Bundle.class, "StartupWizardAction.name");
    }
    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private Bundle() {
    }
}

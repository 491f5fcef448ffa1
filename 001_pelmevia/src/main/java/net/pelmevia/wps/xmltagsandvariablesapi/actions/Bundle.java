/*
 * Fetches the localized texts for the variables window's import, export and warning messages from
 * this package's resource bundle; the private constructor prevents instances.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import org.openide.util.NbBundle;

class Bundle {

    static String VariablesTopComponent_exportVariables() {
        return NbBundle.getMessage(Bundle.class, "VariablesTopComponent.exportVariables");
    }

    static String VariablesTopComponent_importVariables() {
        return NbBundle.getMessage(Bundle.class, "VariablesTopComponent.importVariables");
    }

    static String VariablesTopComponent_warning() {
        return NbBundle.getMessage(Bundle.class, "VariablesTopComponent.warning");
    }

    private Bundle() {
    }
}

/*
 * Supplies the localized message strings for the unused-variable deletion listener. Each method
 * looks up one fixed key in the properties bundle next to this class through NbBundle.getMessage.
 */
package net.pelmevia.wps.wpscompiler.extra;

import org.openide.util.NbBundle;

class Bundle {

    static String DeleteUnusedVariablesOutputListener_actionCannotBeReverted_message() {
        return NbBundle.getMessage(Bundle.class, "DeleteUnusedVariablesOutputListener.actionCannotBeReverted.message");
    }

    static String DeleteUnusedVariablesOutputListener_allUnusedVariablesDeleted() {
        return NbBundle.getMessage(Bundle.class, "DeleteUnusedVariablesOutputListener.allUnusedVariablesDeleted");
    }

    static String DeleteUnusedVariablesOutputListener_confirmDeleteAllUnusedVariables_message() {
        return NbBundle.getMessage(Bundle.class, "DeleteUnusedVariablesOutputListener.confirmDeleteAllUnusedVariables.message");
    }

    /**
     * The private constructor keeps this holder of static lookups from being instantiated.
     */
    private Bundle() { }
}

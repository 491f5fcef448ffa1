/*
 * Gives static accessors that fetch the fault log folder display name and read-action name from
 * this package's NetBeans message bundle.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.logs.fault;

import org.openide.util.NbBundle;

class Bundle {

    static String FAULT_LOG_FOLDER_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String FAULT_LOG_READ_ACTION_NAME() {
        return NbBundle.getMessage(Bundle.class, "FAULT_LOG_READ_ACTION_NAME");
    }

    private Bundle() {
    }
}

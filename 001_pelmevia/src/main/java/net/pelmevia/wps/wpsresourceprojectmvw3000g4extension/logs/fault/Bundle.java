/*
 * Accessors that look up the fault log folder display name and the read action name by key in this
 * package's NetBeans message bundle.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.logs.fault;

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

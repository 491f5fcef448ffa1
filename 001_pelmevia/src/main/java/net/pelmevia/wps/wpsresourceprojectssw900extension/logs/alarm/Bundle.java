/*
 * Resolves the alarm-log folder title and read-action label from this package's NbBundle
 * resources; the private constructor keeps it static-only.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs.alarm;

import org.openide.util.NbBundle;

class Bundle {

    static String ALARM_LOG_FOLDER_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "ALARM_LOG_FOLDER_DISPLAY_NAME");
    }

    static String ALARM_LOG_READ_ACTION_NAME() {
        return NbBundle.getMessage(Bundle.class, "ALARM_LOG_READ_ACTION_NAME");
    }

    private Bundle() {
    }
}

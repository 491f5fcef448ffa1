/*
 * Fetches localized display strings for the event log folder and its read action through NbBundle,
 * each looked up by key against this class.
 */
package net.pelmevia.wps.wpsresourceprojectsiw750extension.logs.event;

import org.openide.util.NbBundle;

class Bundle {

    static String EVENT_LOG_FOLDER_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String EVENT_LOG_READ_ACTION_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_READ_ACTION_NAME");
    }

    private Bundle() {
    }

}

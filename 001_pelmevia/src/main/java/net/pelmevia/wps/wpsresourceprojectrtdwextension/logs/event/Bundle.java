/*
 * Supplies localized strings for the event log folder by looking up keys in the NbBundle resource
 * bundle tied to this class's package.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension.logs.event;

import org.openide.util.NbBundle;

class Bundle {

    static String EVENT_LOG_FOLDER_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String EVENT_LOG_READ_ACTION_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_READ_ACTION_NAME");
    }

    /**
     * Private constructor, so the class only serves its static lookups.
     */
    private Bundle() {
    }
}

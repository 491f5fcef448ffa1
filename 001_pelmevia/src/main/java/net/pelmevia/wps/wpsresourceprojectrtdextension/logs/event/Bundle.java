/*
 * Returns localized event-log strings by key through NetBeans NbBundle, which resolves them
 * relative to this class's package.
 */
package net.pelmevia.wps.wpsresourceprojectrtdextension.logs.event;

import org.openide.util.NbBundle;

class Bundle {
    static String EVENT_LOG_FOLDER_DISPLAY_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String EVENT_LOG_READ_ACTION_NAME() {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_READ_ACTION_NAME");
    }

    /**
     * Private constructor, so only the static accessors are used.
     */
    private Bundle() {
    }
}

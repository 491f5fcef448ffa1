/*
 * Supplies localized text for the event log folder and its read action by looking up same-named
 * keys in this package's resource bundle.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension.logs.event;

import org.openide.util.NbBundle;

class Bundle
{

    static String EVENT_LOG_FOLDER_DISPLAY_NAME()
    {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String EVENT_LOG_READ_ACTION_NAME()
    {
        return NbBundle.getMessage(Bundle.class, "EVENT_LOG_READ_ACTION_NAME");
    }

    private Bundle()
    {
    }
    
}

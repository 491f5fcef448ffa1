/*
 * Typed accessors for this package's localized strings, each looked up through NbBundle by key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.alarm;

class Bundle {
    static String ALARM_LOG_FOLDER_DISPLAY_NAME() {return org.openide.util.NbBundle.getMessage(Bundle.class, "ALARM_LOG_FOLDER_DISPLAY_NAME");}
    static String ALARM_LOG_READ_ACTION_NAME() {return org.openide.util.NbBundle.getMessage(Bundle.class, "ALARM_LOG_READ_ACTION_NAME");}
    /**
     * The private constructor blocks instantiation.
     */
    private Bundle() {}
}

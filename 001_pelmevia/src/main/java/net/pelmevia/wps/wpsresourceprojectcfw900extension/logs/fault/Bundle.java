/*
 * Typed accessors for the fault package's localized strings, each read through NbBundle by key.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.fault;

class Bundle {
    static String FAULT_LOG_FOLDER_DISPLAY_NAME() {return org.openide.util.NbBundle.getMessage(Bundle.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");}
    static String FAULT_LOG_READ_ACTION_NAME() {return org.openide.util.NbBundle.getMessage(Bundle.class, "FAULT_LOG_READ_ACTION_NAME");}
    /**
     * The private constructor keeps this a static-only holder.
     */
    private Bundle() {}
}

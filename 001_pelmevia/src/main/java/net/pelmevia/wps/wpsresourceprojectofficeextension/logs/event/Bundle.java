/*
 * Looks up localized strings by key through NetBeans NbBundle, which reads them from the Bundle
 * properties in this package.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension.logs.event;

class Bundle {

    static String EVENT_LOG_FOLDER_DISPLAY_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
    }

    static String EVENT_LOG_READ_ACTION_NAME() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "EVENT_LOG_READ_ACTION_NAME");
    }

    /**
     * Private so the class serves only as a holder of static lookups.
     */
    private Bundle() {

    }
}

/*
 * Looks up the localized title for the monitoring table window from the module's message bundle.
 */
package net.pelmevia.wps.stfilesupport.monitoring;

class Bundle {

    static String MONITORING_TABLE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "MONITORING_TABLE");
    }
    private Bundle() {
    }
}

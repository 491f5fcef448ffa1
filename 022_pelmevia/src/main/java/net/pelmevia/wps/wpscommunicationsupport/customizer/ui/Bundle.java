/*
 * Static accessors for the localized text used by the customizer panels. Each method passes one
 * fixed key to NbBundle.getMessage with Bundle.class, so the text comes from the resource bundle
 * of this package. Callers name a key by method rather than by string literal.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

/**
 * Package-private with a private constructor, so it serves only as a key catalogue for classes in
 * this package. A key missing from the bundle makes NbBundle.getMessage throw a
 * MissingResourceException when the method is called, not at compile time.
 */
class Bundle {

    static String CommunicationConfigurationBlePane_unknown() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationBlePane.unknown");
    }

    /**
     * Headers for the eight discovery-table columns, Column1 through Column8. The method suffix
     * matches the key suffix, so adding a column means adding both a bundle key and a matching
     * method.
     */
    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column1() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column1");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column2() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column2");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column3() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column3");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column4() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column4");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column5() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column5");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column6() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column6");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column7() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column7");
    }

    static String CommunicationConfigurationEthernetDiscoveryController_Jtable_Column8() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryController.Jtable.Column8");
    }

    /**
     * Display names for the three parity choices, looked up on each call so the text follows the
     * current locale.
     */
    static String SERIAL_PARITY_EVEN() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SERIAL_PARITY_EVEN");
    }

    static String SERIAL_PARITY_NONE() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SERIAL_PARITY_NONE");
    }

    static String SERIAL_PARITY_ODD() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SERIAL_PARITY_ODD");
    }

    private Bundle() {
    }
}

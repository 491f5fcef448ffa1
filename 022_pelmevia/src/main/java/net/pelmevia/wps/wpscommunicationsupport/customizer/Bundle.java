/*
 * Supplies localized display names for the customizer panels by looking up keys in this package's
 * resource bundle through NbBundle; the private constructor keeps it from being instantiated.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import org.openide.util.NbBundle;

class Bundle {
    static String CommunicationConfigurationCustomizerPanel_name() {
        return NbBundle.getMessage(Bundle.class, "CommunicationConfigurationCustomizerPanel.name");
    }
    static String ConfigAuthenticationCustomizarPanel_name() {
        return NbBundle.getMessage(Bundle.class, "ConfigAuthenticationCustomizarPanel.name");
    }
    private Bundle() {
    }
}

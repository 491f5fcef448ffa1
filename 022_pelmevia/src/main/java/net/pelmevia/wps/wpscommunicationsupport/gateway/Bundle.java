/*
 * Supplies the localized title for the discovery dialog and the message shown when discovery finds
 * nothing, looking each up by key in this package's resource bundle.
 */
package net.pelmevia.wps.wpscommunicationsupport.gateway;

import org.openide.util.NbBundle;

class Bundle {
    static String CommunicationConfigurationEthernetDiscoveryPanel_title() {
        return NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscoveryPanel.title");
    }
    static String CommunicationConfigurationEthernetDiscovery_empty() {
        return NbBundle.getMessage(Bundle.class, "CommunicationConfigurationEthernetDiscovery.empty");
    }
    private Bundle() {
    }
}

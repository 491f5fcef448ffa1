/*
 * Looks up localized column labels: each method asks NbBundle for the message stored under the key
 * of the same name in the resource bundle belonging to this class's package. The private
 * constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import org.openide.util.NbBundle;

class Bundle {
    static String CONNECTION_PASSWORD() {
        return NbBundle.getMessage(Bundle.class, "CONNECTION_PASSWORD");
    }
    static String DEVICE_PASSWORD() {
        return NbBundle.getMessage(Bundle.class, "DEVICE_PASSWORD");
    }
    static String FIRMWARE_OPTION() {
        return NbBundle.getMessage(Bundle.class, "FIRMWARE_OPTION");
    }
    static String ROLE_NAME() {
        return NbBundle.getMessage(Bundle.class, "ROLE_NAME");
    }
    static String TRANSFER() {
        return NbBundle.getMessage(Bundle.class, "TRANSFER");
    }
    static String TRANSFER_OPTION() {
        return NbBundle.getMessage(Bundle.class, "TRANSFER_OPTION");
    }
    static String USERNAME() {
        return NbBundle.getMessage(Bundle.class, "USERNAME");
    }
    static String WPS_OPTION() {
        return NbBundle.getMessage(Bundle.class, "WPS_OPTION");
    }

    private Bundle() {
    }
}

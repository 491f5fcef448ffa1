package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import org.openide.util.NbBundle;

/**
 * Convenience class to avoid typos in bundle keys. Contains accessors which use
 * the static method NbBundle#getMessage(java.lang.Class, java.lang.String) to
 * load the message using the right bundle.
 */
class Bundle {

    /**
     * Each accessor looks up the key of the same name in this package's bundle. Renaming a method
     * without renaming the key breaks the lookup.
     */
    static String CTL_DisableMainMqtt() {
        return NbBundle.getMessage(Bundle.class, "CTL_DisableMainMqtt");
    }

    static String CTL_SetMainMqtt() {
        return NbBundle.getMessage(Bundle.class, "CTL_SetMainMqtt");
    }

    static String LBL_Mqtt_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Mqtt_LOADER");
    }

    /**
     * Private constructor; the class is only a holder for static accessors.
     */
    private Bundle() {
    }
}

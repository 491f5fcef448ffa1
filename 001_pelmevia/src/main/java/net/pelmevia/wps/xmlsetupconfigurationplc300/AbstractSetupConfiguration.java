/*
 * Contract for objects that supply the bound setup configuration, with BIN naming "setup.bin".
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300;

import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;

public interface AbstractSetupConfiguration {

    String BIN = "setup.bin";

    SetupConfigurationBinding getSetupConfiguration();

}

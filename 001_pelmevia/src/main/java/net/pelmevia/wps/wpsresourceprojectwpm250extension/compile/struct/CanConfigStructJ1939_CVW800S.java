package net.pelmevia.wps.wpsresourceprojectwpm250extension.compile.struct;

import net.pelmevia.wps.xmlcanbusapi.structs.CanConfigJ1939Struct;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.CanJ1939;

/**
 * J1939 image of this device, with 32-bit (DWord) message words like its CAN bus image.
 */
public class CanConfigStructJ1939_CVW800S extends CanConfigJ1939Struct {

    public CanConfigStructJ1939_CVW800S(CanJ1939 canConfig) {
        super(canConfig);
        // DWord mode is set once here, so every instance of this class writes 32-bit message
        // words.
        setDWord(true);
    }
}

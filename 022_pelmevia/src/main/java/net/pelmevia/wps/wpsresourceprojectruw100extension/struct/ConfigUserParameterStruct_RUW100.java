package net.pelmevia.wps.wpsresourceprojectruw100extension.struct;

import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct.ConfigUserParameterStruct_SCA06_210;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;

/**
 * User parameter image of the RUW100; it runs the SCA06 program runtime and keeps its user
 * parameter layout (flag words, then minimum/maximum pairs, then defaults, with a CRC).
 */
public class ConfigUserParameterStruct_RUW100 extends ConfigUserParameterStruct_SCA06_210 {

    public ConfigUserParameterStruct_RUW100(ConfigUserParameters parameters) {
        // The layout and the CRC come entirely from the SCA06 2.10 parent, so a change there
        // changes the RUW100 image too.
        super(parameters);
    }
}

/*
 * Supplies a PROFILE, and the profile extension, which resolves to ".xcp" through the qualified
 * constant reference.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;

public interface CamProfileProvider {
    public static final String CAM_PROFILE_EXTENSION = "." + CamProfileProvider.CAM_PROFILE_EXT;
    public static final String CAM_PROFILE_EXT = "xcp";

    PROFILE getProfile();
}

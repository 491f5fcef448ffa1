/*
 * Declares the names used for the cam profile folder, the list file and the two binary files, and
 * the methods that open and return a PROFILELIST.
 */
package net.pelmevia.wps.xmlcamprofileapi;

import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;

public interface CamProfileListProvider {
    public static final String CAM_PROFILE_FOLDER = "camprofile";
    /**
     * The qualified forward references are compile-time constants, so this resolves to
     * "profile_list.xpl".
     */
    public static final String CAM_PROFILE_LIST_FILE = "profile_list" + CamProfileListProvider.CAM_PROFILE_LIST_EXTENSION;
    public static final String CAM_PROFILE_LIST_EXTENSION = "." + CamProfileListProvider.CAM_PROFILE_LIST_EXT;
    public static final String CAM_PROFILE_LIST_EXT = "xpl";
    public static final String CAM_PROFILE_FIX_BIN = "camprofiles_fix.bin";
    public static final String CAM_PROFILE_CALC_BIN = "camprofiles_calc.bin";

    void openProfileList();

    PROFILELIST getProfileList();
}

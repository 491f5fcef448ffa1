/*
 * Fetches the localized default_conversion message through NbBundle, filling in the argument name,
 * block version and block name.
 */
package net.pelmevia.wps.ladderpaletteitemapi.api;

import org.openide.util.NbBundle;

 class Bundle {

    static String default_conversion(Object argument_name, Object block_version, Object block_name) {
        return NbBundle.getMessage(Bundle.class, "default_conversion", argument_name, block_version, block_name);
    }

    private Bundle() {
    }
}

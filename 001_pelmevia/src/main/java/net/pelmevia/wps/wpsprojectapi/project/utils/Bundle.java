/*
 * Static accessors returning the localized folder descriptions shown by the file-chooser filters,
 * each read by fixed key through NbBundle.
 */
package net.pelmevia.wps.wpsprojectapi.project.utils;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfigurationFolder() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationFolder");
    }

    static String ResourceFolder() {
        return NbBundle.getMessage(Bundle.class, "ResourceFolder");
    }

    private Bundle() {
    }
}

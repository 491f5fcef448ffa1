/*
 * Holds the localized message lookup for the task open dialog title.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.support;

import org.openide.util.NbBundle;

class Bundle {

    static String TaskOpenSupport_title() {
        return NbBundle.getMessage(Bundle.class, "TaskOpenSupport.title");
    }
    private Bundle() {
    }
}

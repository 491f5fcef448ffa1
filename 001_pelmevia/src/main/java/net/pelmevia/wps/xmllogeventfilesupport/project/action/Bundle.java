/*
 * Looks up localized strings from this package's resource bundle through NbBundle: the action's
 * display name, and a limit message formatted with one argument.
 */
package net.pelmevia.wps.xmllogeventfilesupport.project.action;

import org.openide.util.NbBundle;

class Bundle {

    private Bundle() {
    }

    static String CTL_NewLogFileAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NewLogFileAction");
    }

    static String ShowLogEventController_mapLimit(Object lines_limit) {
        return NbBundle.getMessage(Bundle.class, "ShowLogEventController.mapLimit", lines_limit);
    }
}

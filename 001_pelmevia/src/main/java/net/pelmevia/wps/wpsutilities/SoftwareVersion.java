/*
 * Finds the specification version of an installed NetBeans module by its code name, searching the
 * update manager's units; the no-argument form asks about one fixed module.
 */
package net.pelmevia.wps.wpsutilities;

import org.netbeans.api.autoupdate.UpdateElement;
import org.netbeans.api.autoupdate.UpdateManager;
import org.netbeans.api.autoupdate.UpdateUnit;

public class SoftwareVersion {

    public static String getVersion() {
        String codename = "net.pelmevia.wps.wpsconfigurationprojectsupport";
        return getVersion(codename);
    }

    public static String getVersion(String codename) {
        String version = "unknown";
        for (UpdateUnit updateUnit : UpdateManager.getDefault().getUpdateUnits()) {
            UpdateElement updateElement = updateUnit.getInstalled();
            if (updateElement != null && codename.equals(updateElement.getCodeName())) {
                version = updateElement.getSpecificationVersion();
                // The first installed match wins, and units with nothing installed are skipped; if
                // nothing matches, the result is "unknown".
                break;
            }
        }
        return version;
    }
}

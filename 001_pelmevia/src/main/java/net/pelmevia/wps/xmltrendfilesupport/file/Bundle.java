/*
 * Looks up the localized names of the data file node's Load, Clear and Delete actions from this
 * package's resource bundle through NbBundle, using the keys shown.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {

    static String DataFileNode_ClearAction_name() {
        return NbBundle.getMessage(Bundle.class, "DataFileNode.ClearAction.name");
    }

    static String DataFileNode_DeleteAction_name() {
        return NbBundle.getMessage(Bundle.class, "DataFileNode.DeleteAction.name");
    }

    static String DataFileNode_LoadAction_name() {
        return NbBundle.getMessage(Bundle.class, "DataFileNode.LoadAction.name");
    }

    private Bundle() {
    }
}

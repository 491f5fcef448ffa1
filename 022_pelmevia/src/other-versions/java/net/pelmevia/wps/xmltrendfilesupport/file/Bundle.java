/*
 * Supplies the localized labels of the DataFileNode actions, each method looking up one fixed key
 * through NbBundle, with Bundle.class anchoring the lookup to this package's resource bundle.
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

    static String DataFileNode_ShowInfo_name() {
        return NbBundle.getMessage(Bundle.class, "DataFileNode.ShowInfo.name");
    }

    private Bundle() {
    }
}

/*
 * Supplies the package's localized strings, each static method reading one key of the package
 * resource bundle through NbBundle; the private constructor keeps the holder from being
 * instantiated.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_DeleteNode() {
        return NbBundle.getMessage(Bundle.class, "CTL_DeleteNode");
    }

    static String DeleteNode_message() {
        return NbBundle.getMessage(Bundle.class, "DeleteNode.message");
    }

    static String LBL_Struct_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Struct_LOADER");
    }

    static String LBL_Tags_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Tags_LOADER");
    }

    static String StructDataNode_warning() {
        return NbBundle.getMessage(Bundle.class, "StructDataNode.warning");
    }

    private Bundle() {
    }
}

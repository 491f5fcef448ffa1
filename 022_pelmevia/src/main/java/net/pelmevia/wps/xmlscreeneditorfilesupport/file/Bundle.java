/*
 * Returns localized texts by looking up fixed keys in this package's resource bundle through
 * NbBundle. UpdateModelWarningMessage passes the resource name as the message's format argument.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_AlarmTable_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_AlarmTable_LOADER");
    }
    static String LBL_Screen_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Screen_LOADER");
    }
    static String PasswordMessage() {
        return NbBundle.getMessage(Bundle.class, "PasswordMessage");
    }
    static String UpdateModelWarningMessage(Object resource_name) {
        return NbBundle.getMessage(Bundle.class, "UpdateModelWarningMessage", resource_name);
    }
    private Bundle() {
    }
}

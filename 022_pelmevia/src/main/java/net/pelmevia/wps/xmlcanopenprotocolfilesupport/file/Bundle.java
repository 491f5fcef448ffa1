/*
 * Looks up the CANopen loader label by key in this package's bundle through NbBundle; the class
 * cannot be instantiated.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.file;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return the message
     */
    static String LBL_CanOpen_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_CanOpen_LOADER");
    }

    private Bundle() {
    }
}

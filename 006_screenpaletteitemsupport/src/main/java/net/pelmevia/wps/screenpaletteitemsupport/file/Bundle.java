/*
 * Looks up the loader label text from this package's localized NbBundle messages.
 */
package net.pelmevia.wps.screenpaletteitemsupport.file;

import org.openide.util.NbBundle;

class Bundle {
    
    static String LBL_ScreenItem_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_ScreenItem_LOADER");
    }
    
    private Bundle() {}
}

/*
 * Returns the localized memory-area compile-success message, passing its three arguments to
 * NbBundle as format values.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import org.openide.util.NbBundle;

class Bundle {

    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_in_bytes, Object area_occupied_in_bytes, Object area_occupied_in_) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_in_bytes, area_occupied_in_bytes, area_occupied_in_);
    }

    private Bundle() {
    }
}

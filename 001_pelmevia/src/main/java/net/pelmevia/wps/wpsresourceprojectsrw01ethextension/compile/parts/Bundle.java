/*
 * Gives the memory-area success message from this package's NetBeans bundle, passing its three
 * arguments in order; the private constructor keeps the class from being instantiated.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts;

import org.openide.util.NbBundle;

@SuppressWarnings("unused")
// Use this class to access your NetBeans (sub)module bundle:
class Bundle {

    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_in_bytes, Object area_occupied_in_bytes, Object area_occupied_in_) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_in_bytes, area_occupied_in_bytes, area_occupied_in_);
    }
    private Bundle() {
    }
}

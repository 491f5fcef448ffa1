package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Message for a memory area that fits within its size.
     */
    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_in_bytes, Object area_occupied_in_bytes, Object area_occupied_in_) {
        // The three arguments fill the message placeholders in order: the area name, the bytes
        // occupied, and the occupied percentage already formatted as text.
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_in_bytes, area_occupied_in_bytes, area_occupied_in_);
    }

    /**
     * Title of the memory area report.
     */
    static String LBL_MEMORYAREASHOW() {
        // The text comes from the bundle key of the same name in this package.
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREASHOW");
    }

    private Bundle() {
    }

}

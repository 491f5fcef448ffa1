/*
 * Typed accessors for this package's localized messages. Each method looks up one key through
 * NbBundle relative to this class and fills its arguments, in order, into that message's numbered
 * placeholders.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.parts;

import org.openide.util.NbBundle;

class Bundle {
    static String LBL_MEMORYAREASHOW() {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREASHOW");
    }
    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_name, Object area_occupied_in_bytes, Object area_occupied_in_) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_name, area_occupied_in_bytes, area_occupied_in_);
    }
    /**
     * Takes the memory kind, the bytes used, the limit and a preformatted percentage string, as
     * the flash and RAM totals pass them.
     */
    static String LBL_MEMORYAREA_COMPILE_RESULT(Object RAM_FLASH_memory, Object memory_occupied, Object max_memory_size, Object percent_occupied) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREA_COMPILE_RESULT", RAM_FLASH_memory, memory_occupied, max_memory_size, percent_occupied);
    }
    private Bundle() {
    }
}

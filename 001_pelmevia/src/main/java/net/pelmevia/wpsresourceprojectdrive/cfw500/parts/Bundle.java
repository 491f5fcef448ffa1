/*
 * Gives typed access to localized message texts looked up through NbBundle under keys matching
 * each method name, with the arguments filled into the message's numbered placeholders in order.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.parts;

class Bundle {

    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_name, Object area_occupied_in_bytes, Object area_occupied_in_) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_name, area_occupied_in_bytes, area_occupied_in_);
    }

    static String LBL_MEMORYAREASHOW() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREASHOW");
    }

    static String LBL_MEMORYAREA_COMPILE_RESULT(Object RAM_FLASH_memory, Object memory_occupied, Object max_memory_size, Object percent_occupied) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREA_COMPILE_RESULT", RAM_FLASH_memory, memory_occupied, max_memory_size, percent_occupied);
    }

    /**
     * Private so the class is only used through its static methods.
     */
    private Bundle() {
    }
}

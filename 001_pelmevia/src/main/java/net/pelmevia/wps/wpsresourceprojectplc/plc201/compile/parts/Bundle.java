package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import org.openide.util.NbBundle;

/**
 * Message accessors for keys in this package's NbBundle resource, one per key, with arguments
 * filled into the message in order.
 */
class Bundle {

    /**
     * Size in bytes of addressable variable area and usage in %.
     *
     * @param addressable_variable_area_size_in_bytes addressable_variable_area_size_in_bytes
     * @param addressable_variable_area_usage_in_ addressable_variable_area_usage_in_
     * @return the string
     */
    static String LBL_MEMORYAREAADDRESSABLE(Object addressable_variable_area_size_in_bytes,
                                            Object addressable_variable_area_usage_in_) {
        // Two arguments, the area size in bytes and the usage percentage, fill the message in that
        // order.
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREAADDRESSABLE", addressable_variable_area_size_in_bytes, addressable_variable_area_usage_in_);
    }


    /**
     * Compile success message with the area size, the occupied bytes and the
     * occupied percentage.
     *
     * @param area_size_in_bytes area_size_in_bytes
     * @param area_occupied_in_bytes area_occupied_in_bytes
     * @param area_occupied_in_ area_occupied_in_
     * @return the string
     */
    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object area_size_in_bytes,
                                                  Object area_occupied_in_bytes,
                                                  Object area_occupied_in_) {
        // Three arguments fill the message in order: total size, occupied bytes and occupied
        // percentage.
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", area_size_in_bytes, area_occupied_in_bytes, area_occupied_in_);
    }


    /**
     * <p>
     * Size in bytes of dynamic variable area and usage in %.
     *
     * @param dynamcic_variable_area_size_in_bytes dynamcic_variable_area_size_in_bytes
     * @param dynamcic_variable_area_usage_in_ dynamcic_variable_area_usage_in_
     * @return the string
     */
    static String LBL_MEMORYAREADYNAMIC(Object dynamcic_variable_area_size_in_bytes,
                                        Object dynamcic_variable_area_usage_in_) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREADYNAMIC", dynamcic_variable_area_size_in_bytes, dynamcic_variable_area_usage_in_);
    }

    /**
     * Only static accessors exist, so the class is never instantiated.
     */
    private Bundle() {
    }

}

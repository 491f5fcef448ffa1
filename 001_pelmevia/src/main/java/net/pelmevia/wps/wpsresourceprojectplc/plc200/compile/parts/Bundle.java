/*
 * Provides typed accessors for three localized memory-area report messages. Each static method
 * passes its arguments, in order, to NbBundle.getMessage under the key with the same name. The key
 * is looked up in the bundle of this class's package, and the arguments fill that message's
 * numbered placeholders.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * The private constructor prevents instances, so the class is used only through its static
     * methods.
     */
    private Bundle() {
    }

    /**
     * The arguments fill placeholders {0}, {1} and {2} of the message, so their order must match
     * the bundle text.
     */
    static String LBL_MEMORYAREACOMPILESUCESSFULL(Object areaSizeInBytes, Object areaOccupiedInBytes, Object areaOccupiedIn) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREACOMPILESUCESSFULL", areaSizeInBytes, areaOccupiedInBytes, areaOccupiedIn);
    }

    static String LBL_MEMORYAREADYNAMIC(Object dynamicVariableAreaSizeInBytes, Object dynamicVariableAreaUsageIn) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREADYNAMIC", dynamicVariableAreaSizeInBytes, dynamicVariableAreaUsageIn);
    }

    static String LBL_MEMORYAREAADDRESSABLE(Object addressableVariableAreaSizeInBytes, Object addressableVariableAreaUsageIn) {
        return NbBundle.getMessage(Bundle.class, "LBL_MEMORYAREAADDRESSABLE", addressableVariableAreaSizeInBytes, addressableVariableAreaUsageIn);
    }
}

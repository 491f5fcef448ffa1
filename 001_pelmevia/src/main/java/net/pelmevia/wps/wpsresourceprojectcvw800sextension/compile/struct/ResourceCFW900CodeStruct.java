package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct;

import java.nio.ByteOrder;

/**
 * Resource header of the CVW "big" drives: the CFW900 resource header, written big-endian.
 */
public class ResourceCFW900CodeStruct extends net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.ResourceCFW900CodeStruct {

    /**
     * Fixed to big-endian. The simple name matches the CFW900 superclass, so imports must name the
     * right package.
     */
    public ResourceCFW900CodeStruct() {
        super(ByteOrder.BIG_ENDIAN);
    }
}

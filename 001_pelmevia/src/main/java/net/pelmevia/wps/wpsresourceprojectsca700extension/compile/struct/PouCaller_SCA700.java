package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PouCaller_CFW900;

/**
 * Entry of the POU call table of this device; it has the layout of the CFW900 entry.
 */
public class PouCaller_SCA700 extends PouCaller_CFW900 {

    /**
     * This adds no fields, so its size and byte layout are those of PouCaller_CFW900.
     */
    public PouCaller_SCA700() {
        super();
    }

    public PouCaller_SCA700(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}

package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PouCaller_CFW900;

/**
 * Entry of the POU call table of the CVW "big" drives: the CFW900 entry in the given byte order.
 */
public class PouCaller_CVW_Big extends PouCaller_CFW900 {

    /**
     * The byte order is the caller's choice, handed unchanged to the CFW900 entry.
     */
    public PouCaller_CVW_Big(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}

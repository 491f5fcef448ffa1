package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct;

import java.nio.ByteOrder;

/**
 * Info area of the CVW "big" drives: the drive info block (header, text sizes, texts), written
 * big-endian.
 */
public class InfoBuffer extends net.pelmevia.wpsresourceprojectdrive.cfw300.struct.InfoBuffer {

    public InfoBuffer() {
        // Set before anything is written, so the whole block is big-endian.
        setCurrentByteOrder(ByteOrder.BIG_ENDIAN);
    }
}

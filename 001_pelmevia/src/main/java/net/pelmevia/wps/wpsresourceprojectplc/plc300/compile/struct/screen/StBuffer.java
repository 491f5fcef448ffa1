/*
 * Wraps one UTF8String whose length is the requested size rounded up to a multiple of four.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StBuffer extends CodeStruct {

    public final UTF8String buffer;

    public StBuffer(int size) {
        // round the size up to a multiple of 4
        size = (size % 4) > 0 ? (4*(size / 4) + 4) : size;
        buffer = new UTF8String(size);
    }

    @Override
    public String getName() {
        return getClass().getName();
    }
}

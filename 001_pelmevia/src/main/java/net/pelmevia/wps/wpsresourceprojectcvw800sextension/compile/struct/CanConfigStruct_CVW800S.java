package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.xmlcanbusapi.structs.CanConfigStruct;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;

/**
 * CAN bus image of this drive: the message words are 32-bit (DWord records), marked by
 * version 140 in the header.
 */
public class CanConfigStruct_CVW800S extends CanConfigStruct {

    public CanConfigStruct_CVW800S(CanConfig canConfig) {
        super(canConfig);
        // Set right after the base constructor, before any record is built, so every message word
        // is written as a DWord.
        setDWord(true);
    }

    @Override
    protected ByteBuffer header() {
        // The header is 4 bytes, little-endian: the version short, then the configuration size
        // short.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(VERSION_140);
        // Only the low 16 bits of the size are kept.
        buffer.putShort((short) canConfigSize());
        // Rewound so the caller reads the header from byte 0.
        buffer.rewind();
        return buffer;
    }
}

package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

import net.pelmevia.wps.functionblocks.modbus.readbinary_v3.CodeStructImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import org.junit.Test;

/**
 * The fields a function block declares with {@code new BYTE(this)} etc. are laid out, in
 * declaration order, in the block's own struct, next to its inner CODEVARs.
 */
public class CodeStructLayoutTest {

    @Test
    public void readBinaryV3FieldsAreLaidOutInTheirStruct() throws Exception {
        CodeStructImpl s = new CodeStructImpl();
        // Multi-byte fields are written in this order, so FB's 0x11223344 comes out as 44 33 22 11
        // at bytes 0..3.
        s.setCurrentByteOrder(ByteOrder.LITTLE_ENDIAN);
        // FB(4) SlaveAddress(8) Function _nu1.._nu3 InitialDataAddress(8) NumberOfData(8)
        // Timeout(2) Offset _nu4, then six CODEVARs of 8 bytes.
        assertEquals(84, s.size());
        // FB takes 4 bytes and SlaveAddress 8, so Function starts at 4 + 8 = 12.
        assertEquals(12, s.Function.offset());
        assertEquals(32, s.Timeout.offset());
        assertEquals(35, s._nu4.offset());
        // The fixed fields end at 36, so the sixth 8-byte CODEVAR starts at 36 + 5 * 8 = 76 and
        // ends at 84.
        assertEquals(76, s.Instance.getByteBufferPosition());

        s.FB.set(0x11223344L);
        s.Function.set((short) 3);
        s.Timeout.set(0xABCD);
        s.Instance.offset.set(0x55667788L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.write(out);
        // Every byte outside the four fields set above must stay zero.
        byte[] expected = new byte[84];
        expected[0] = 0x44; expected[1] = 0x33; expected[2] = 0x22; expected[3] = 0x11;
        expected[12] = 3;
        expected[32] = (byte) 0xCD; expected[33] = (byte) 0xAB;
        expected[76] = (byte) 0x88; expected[77] = 0x77; expected[78] = 0x66; expected[79] = 0x55;
        assertArrayEquals(expected, out.toByteArray());
    }
}

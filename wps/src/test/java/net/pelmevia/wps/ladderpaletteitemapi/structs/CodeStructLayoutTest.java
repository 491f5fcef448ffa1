package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.functionblocks.modbus.readbinary_v3.CodeStructImpl;
import net.pelmevia.wps.functionblocks.motion.MC_Halt.IecStructImpl;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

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
        s.setCurrentByteOrder(ByteOrder.LITTLE_ENDIAN);
        // FB(4) SlaveAddress(8) Function _nu1.._nu3 InitialDataAddress(8) NumberOfData(8)
        // Timeout(2) Offset _nu4, then six CODEVARs of 8 bytes.
        assertEquals(84, s.size());
        assertEquals(12, s.Function.offset());
        assertEquals(32, s.Timeout.offset());
        assertEquals(35, s._nu4.offset());
        assertEquals(76, s.Instance.getByteBufferPosition());

        s.FB.set(0x11223344L);
        s.Function.set((short) 3);
        s.Timeout.set(0xABCD);
        s.Instance.offset.set(0x55667788L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.write(out);
        byte[] expected = new byte[84];
        expected[0] = 0x44; expected[1] = 0x33; expected[2] = 0x22; expected[3] = 0x11;
        expected[12] = 3;
        expected[32] = (byte) 0xCD; expected[33] = (byte) 0xAB;
        expected[76] = (byte) 0x88; expected[77] = 0x77; expected[78] = 0x66; expected[79] = 0x55;
        assertArrayEquals(expected, out.toByteArray());
    }

    /** The file system block ends with its CRC16, over every byte before it, and reads back whole. */
    @Test
    public void filesystemStructCrcIsTheLastWordAndReadsBack() throws Exception {
        FilesystemStruct s = new FilesystemStruct(0x1000);
        s.setSizes(List.of(16, 32));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.writeObject(out);
        byte[] bytes = out.toByteArray();
        assertEquals(s.size(), bytes.length);
        short crc = (short) CRC.calculateCRC16(bytes, 0, bytes.length - 2);
        assertEquals(crc, (short) ((bytes[bytes.length - 2] & 0xFF) | (bytes[bytes.length - 1] << 8)));

        FilesystemStruct read = new FilesystemStruct(0x1000);
        read.readObject(new ByteArrayInputStream(bytes));
        assertEquals(List.of(16, 32), read.getSizes());
        assertEquals(crc, read.crc16());
    }

    /** A BOOL at bit 0 reads as itself, not with the bits of its neighbours in the same byte. */
    @Test
    public void retainBoolAtBitZeroIsReadAlone() {
        RetainCodeStructR2 s = RetainCodeStructR2.createPLC300();
        s.setGlobalVariables(new byte[]{0x03});
        assertArrayEquals(new byte[]{1}, s.getGlobalVariable(0, (byte) 4, (byte) 0, (short) 1));
    }

    /** A REAL member holding 0.1 shows as 0.1 while monitoring, not rounded up to 0.101. */
    @Test
    public void realMemberShowsItsNearestValue() {
        IecStructImpl s = new IecStructImpl();
        s.Deceleration.set(0.1f);
        assertEquals("0.1", s.getNormalizeStr("Deceleration"));
    }

    /** A STRING value made from its datatype name keeps its text: the bytes it is read from, then a text set. */
    @Test
    public void stringValueMadeFromItsDatatypeNameKeepsItsText() throws Exception {
        IecValue value = new IecValue("Mix".getBytes(StandardCharsets.ISO_8859_1), "STRING");
        assertEquals("Mix", value.getStrValue());
        value.setStrValue("Conveyor");
        assertEquals("Conveyor", value.getStrValue());
    }
}

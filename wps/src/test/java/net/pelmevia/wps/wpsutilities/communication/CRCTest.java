package net.pelmevia.wps.wpsutilities.communication;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

/**
 * The device CRC16 is the Modbus CRC, stored least significant byte first.
 */
public class CRCTest {

    /**
     * The usual CRC check input; its CRC-16/MODBUS value is 0x4B37.
     */
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void modbusCheckValue() {
        assertEquals(0x4B37, CRC.calculateCRC16(CHECK, 0, CHECK.length));
    }

    @Test
    public void dataWithItsCrcAppendedLittleEndianGivesZero() {
        int crc = CRC.calculateCRC16(CHECK, 0, CHECK.length);
        byte[] file = Arrays.copyOf(CHECK, CHECK.length + 2);
        // Low byte first. Appending the CRC this way makes the CRC of the whole come out 0.
        file[CHECK.length] = (byte) crc;
        file[CHECK.length + 1] = (byte) (crc >> 8);
        assertEquals(0, CRC.calculateCRC16(file, 0, file.length));
    }

    @Test
    public void swapExchangesTheTwoBytes() {
        assertEquals(0x374B, CRC.calculateCRC16(CHECK, 0, CHECK.length, true));
    }

    @Test
    public void thirdArgumentIsTheEndIndex() {
        // Four zero header bytes. The range 4..13 is start and end index, not start and length.
        byte[] withHeader = new byte[4 + CHECK.length];
        System.arraycopy(CHECK, 0, withHeader, 4, CHECK.length);
        assertEquals(0x4B37, CRC.calculateCRC16(withHeader, 4, withHeader.length));
    }

    @Test
    public void chainedCrcEqualsCrcOfTheWhole() {
        // 0xFFFF is the Modbus initial value. The second call continues from the first 4 bytes'
        // CRC, ending at index 4.
        int first = CRC.calculateCRC16(CHECK, 0, 4, false, 0xFFFF);
        assertEquals(0x4B37, CRC.calculateCRC16(CHECK, 4, CHECK.length, false, first));
    }
}

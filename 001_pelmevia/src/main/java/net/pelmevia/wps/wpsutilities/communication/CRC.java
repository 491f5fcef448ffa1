package net.pelmevia.wps.wpsutilities.communication;

/**
 * The CRC16 of the device files and frames: the Modbus CRC (polynomial 0x8005 reflected, that is
 * 0xA001, initial value 0xFFFF, no final XOR). Stored least significant byte first after the
 * data it covers, it makes the CRC over data plus CRC equal 0.
 */
public class CRC {

    private CRC() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * CRC16 of buffer[start] up to buffer[end - 1].
     */
    public static int calculateCRC16(byte[] buffer, int start, int end) {
        return calculateCRC16(buffer, start, end, false);
    }

    /**
     * With swap the two bytes of the result are exchanged, for a CRC written with a big-endian
     * putShort that must still reach the file least significant byte first.
     */
    public static int calculateCRC16(byte[] buffer, int start, int end, boolean swap) {
        return calculateCRC16(buffer, start, end, swap, 0xFFFF);
    }

    /**
     * Continues a CRC16 from crc: passing the result of a previous call (without swap) gives the
     * CRC of both ranges one after the other. 0xFFFF starts a new one.
     */
    public static int calculateCRC16(byte[] buffer, int start, int end, boolean swap, int crc) {
        // The seed is masked, so one with bits above 16 still gives a 16-bit CRC.
        crc &= 0xFFFF;
        // An empty range, with start equal to end, returns the seed: 0xFFFF for a new CRC.
        for (int i = start; i < end; i++) {
            // & 0xFF undoes Java's sign extension, so each byte adds 0 to 255.
            crc ^= buffer[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // With swap, 0x1234 becomes 0x3412.
        return swap ? ((crc & 0xFF) << 8) | (crc >>> 8) : crc;
    }
}

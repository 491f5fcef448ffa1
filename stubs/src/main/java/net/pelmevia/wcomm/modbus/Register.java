// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus;

/** One 16-bit Modbus register. */
public class Register {

    private final short value;

    public Register(short value) {
        this.value = value;
    }

    /** The two bytes as sent on the wire: high byte first. */
    public byte[] toByteArray() {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[][] convertRegistersToByteArrays(Register[] registers) {
        byte[][] bytes = new byte[registers.length][];
        for (int i = 0; i < registers.length; i++) {
            bytes[i] = registers[i].toByteArray();
        }
        return bytes;
    }
}

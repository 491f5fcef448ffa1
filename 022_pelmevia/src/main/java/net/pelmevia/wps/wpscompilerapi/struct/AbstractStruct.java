package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class AbstractStruct {

    /**
     * Returns the length of the struct in bytes.
     *
     * @return the length of the struct in bytes.
     */
    protected abstract int size();

    /**
     * Writes the binary representation of the struct to the specified {@link OutputStream}.
     *
     * @param os the {@link OutputStream}.
     * @throws IOException if some I/O error occurs.
     */
    protected abstract void writeObject(OutputStream os) throws IOException;

    /**
     * Reads the binary representation of the struct from the specified {@link InputStream}.
     *
     * @param is the {@link InputStream}.
     * @throws IOException if some I/O error occurs.
     */
    protected abstract void readObject(InputStream is) throws IOException;

    protected abstract short crc16();

    /**
     * Aligns the size of a {@link String} to the offset.
     *
     * @param str the {@link String} reference.
     * @return the aligned {@link String}.
     */
    protected final String alignString(String str) {
        // Pads with NUL characters up to the next multiple of 4. A length already divisible by 4
        // still gets four NULs, so "abcd" becomes eight characters.
        int num = str.length() % 4;
        str = str + String.valueOf(new char[4 - num]);
        return str;
    }

    /**
     * Aligns the size of an integer to a {@code dword} offset.
     *
     * @param n integer to align.
     * @return the aligned size.
     */
    protected final int alignDword(int n) {
        // Always adds between 1 and 4, so an already aligned value also grows by a full dword: 8
        // gives 12 and 5 gives 8.
        return n + 4 - (n % 4);
    }

    /**
     * Aligns the binary representation of the struct.
     *
     * @param buffer binary representation of the struct.
     * @return the aligned binary.
     */
    protected final byte[] align(byte[] buffer) {
        // Pads with zero bytes to the length from alignDword, so an aligned buffer also gains four
        // zero bytes.
        return Arrays.copyOf(buffer, alignDword(buffer.length));
    }
}

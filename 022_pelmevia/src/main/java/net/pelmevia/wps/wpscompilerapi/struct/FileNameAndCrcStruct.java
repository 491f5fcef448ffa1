/*
 * Maps file names to CRC16 checksums of their contents and converts the map to and from a
 * little-endian, 4-byte aligned block. The block holds an int total size, an int count, the
 * NUL-terminated names, padding, then one short CRC per name in the same order. setFiles fills the
 * map, size and writeObject must agree on the byte count, and readObject replaces the map from a
 * stream.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class FileNameAndCrcStruct extends AbstractStruct {

    public final Map<String, Short> crcData;

    public FileNameAndCrcStruct() {
        crcData = new HashMap<>();
    }

    /**
     * Each CRC covers all of a file's bytes and is keyed by name plus extension; a repeated name
     * overwrites the earlier entry, and a file that fails to read is skipped after its trace is
     * printed.
     */
    public void setFiles(FileObject... files) {
        for (FileObject fo : files) {
            try {
                short crc16 = (short) CRC.calculateCRC16(fo.asBytes(), 0, (int) fo.getSize());
                crcData.put(fo.getName() + (fo.getExt().isEmpty() ? "" : "." + fo.getExt()), crc16);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    public Map<String, Short> getData() {
        return crcData;
    }

    @Override
    public int size() {
        int size;

        assert !crcData.isEmpty();

        // 8 covers the size and count ints. Example with names a.c and main.h: 8 + 4 + 7 = 19,
        // padded to 20, plus two CRCs is 24, already aligned.
        size = 8;
        for (String key : crcData.keySet()) {
            size += key.getBytes().length + 1;
        }

        int n = (size % 4);
        if (n > 0) {
            size += (4 - n);
        }
        size += (crcData.size() * 2);

        n = (size % 4);
        if (n > 0) {
            size += (4 - n);
        }

        return size;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt((short) buffer.capacity());
        buffer.putInt((short) crcData.size());
        // Names and CRCs come from keySet and values of the same unmodified HashMap, so their
        // orders match; padding bytes stay zero because allocate zero-fills the buffer.
        for (String fileName : crcData.keySet()) {
            buffer.put(fileName.getBytes());
            buffer.put((byte) 0);
        }

        int n = (buffer.position() % 4);
        if (n > 0) {
            buffer.position(buffer.position() + 4 - n);
        }

        for (short crc : crcData.values()) {
            buffer.putShort(crc);
        }
        os.write(buffer.array());
    }

    @Override
    public void readObject(InputStream is) throws IOException {
        // The map is cleared first, so a failed read leaves it empty or partly filled.
        crcData.clear();

        byte[] bSize = new byte[4];
        is.read(bSize, 0, bSize.length);
        ByteBuffer buffer = ByteBuffer.wrap(bSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        int structureSize = buffer.getInt();
        // At least 8 bytes are needed for the size and count ints.
        if (structureSize < 8) {
            throw new IOException("Invalid structure size: " + structureSize);
        }

        buffer = ByteBuffer.wrap(readBody(is, structureSize - 4));
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int numFiles = buffer.getInt();
        // Every name takes at least its NUL byte, so a count beyond the remaining bytes cannot
        // fit.
        if (numFiles < 0 || numFiles > buffer.remaining()) {
            throw new IOException("Invalid number of files: " + numFiles);
        }
        List<String> files = new ArrayList<>();
        try {
            int countBytes = 0;
            for (int i = 0; i < numFiles; i++) {
                byte b;
                ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
                do {
                    // Bytes are collected and decoded together with the charset used by getBytes.
                    // The NUL terminator is kept in the text until trim removes it.
                    b = buffer.get();
                    nameBytes.write(b);
                    countBytes++;
                } while (b != 0);
                files.add(new String(nameBytes.toByteArray()).trim());
            }

            // countBytes starts at offset 8, which is already aligned, so it matches the writer's
            // padding; for example 11 name bytes skip one pad byte.
            int align = (countBytes % 4);
            while (align > 0 && align < 4) {
                buffer.get();
                align++;
            }

            // Names pair with CRCs by position; a duplicate name keeps only its last CRC.
            for (int i = 0; i < numFiles; i++) {
                crcData.put(files.get(i), buffer.getShort());
            }
        } catch (BufferUnderflowException ex) {
            throw new IOException("Structure data is shorter than declared", ex);
        }
    }

    /**
     * Reads exactly length bytes or throws EOFException; the output buffer starts at no more than
     * 8192 bytes, so a large declared length is not allocated up front.
     */
    private static byte[] readBody(InputStream is, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException("Unexpected end of stream");
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

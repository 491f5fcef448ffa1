/*
 * Builds a binary recipe block: a header with id, revision and total size, then the raw recipe
 * bytes, then a little-endian CRC-16 in the final two bytes. setRecipeData must be called before
 * size or writeObject, and crc16 returns the value from the last write, or zero before any write.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RecipeStruct extends AbstractStruct {

    public static final int RECIPES_ID_PLC300 = 0x50523350;
    public static final int RECIPES_ID_PLC200 = 0x50523250;

    private static final short REVISION = 1;

    private final HeaderStruct headerStruct = new HeaderStruct();
    protected byte[] recipeData;
    protected short crc16;

    public RecipeStruct() {
        this("PLC300");
    }
    
    public RecipeStruct(String product) {
        // Names starting with PLC200 get the PLC200 id; all others, including the default PLC300,
        // get the PLC300 id.
        if (product.startsWith("PLC200")) {
            headerStruct.setId(RECIPES_ID_PLC200);
        } else {
            headerStruct.setId(RECIPES_ID_PLC300);
        }
        headerStruct.setRevision(REVISION);
    }

    public HeaderStruct getHeaderStruct() {
        return headerStruct;
    }

    public byte[] getRecipeData() {
        return recipeData;
    }

    public void setRecipeData(byte[] recipeData) {
        this.recipeData = recipeData;
    }

    private int recipeSize() {
        // The four bytes beyond header and data are two bytes left at zero followed by the
        // two-byte CRC.
        return headerStruct.size() + recipeData.length + 4;
    }

    @Override
    public int size() {
        return recipeSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert recipeData != null;

        final int size = recipeSize();
        // The size is stored in the header before the header is serialized, so the written header
        // matches the buffer length.
        headerStruct.setSize(size);

        final ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.put(recipeData);
        // With h header bytes and 10 data bytes, the data ends at h+10; jumping to h+12 leaves two
        // zero bytes, the CRC covers bytes 0 to h+11, and the CRC fills the last two bytes.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public short crc16() {
        return crc16;
    }

}

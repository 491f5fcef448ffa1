/*
 * Writes the same recipe layout as its parent, but framed with a revision 2 header of the
 * HeaderStructR2 type. That header replaces the parent header in getHeaderStruct, size and
 * writeObject. The checksum goes into the inherited crc16 field, so the inherited crc16 method
 * reports it.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RecipeStructR2 extends RecipeStruct {

    private static final short REVISION_R2 = 2;

    protected final HeaderStructR2 headerStructR2;

    public RecipeStructR2() {
        this("PLC300");
    }
    
    public RecipeStructR2(String product) {
        // A PLC200 prefix selects the PLC200 id and any other name selects the PLC300 id; either
        // way the revision is set to 2.
        if (product.startsWith("PLC200")) {
            this.headerStructR2 = new HeaderStructR2();
            this.headerStructR2.setId(RECIPES_ID_PLC200);
        } else {
            this.headerStructR2 = new HeaderStructR2();
            this.headerStructR2.setId(RECIPES_ID_PLC300);
        }
        this.headerStructR2.setRevision(REVISION_R2);
    }

    @Override
    public HeaderStructR2 getHeaderStruct() {
        return headerStructR2;
    }

    private int recipeSize() {
        // Same plus-four rule as the parent, two zero bytes and then the CRC, but sized from the
        // revision 2 header.
        return headerStructR2.size() + recipeData.length + 4;
    }

    @Override
    public int size() {
        return recipeSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        assert recipeData != null;

        final int size = recipeSize();
        headerStructR2.setSize(size);

        final ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (final ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);
            buffer.put(output.toByteArray());
        }

        buffer.put(recipeData);
        // Jumps over the two reserved bytes, so the checksum covers the header, the data and the
        // zeros and is written last.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

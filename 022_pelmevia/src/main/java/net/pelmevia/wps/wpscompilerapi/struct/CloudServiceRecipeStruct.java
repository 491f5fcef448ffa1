package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed 8000-byte buffer holding up to 200 entries of 40 bytes each (8 bytes of shorts plus a
 * 32-byte description), so 200 × 40 fills the buffer exactly.
 */
public class CloudServiceRecipeStruct extends AbstractStruct {

    public static final int DSCAN_DATA_LIST_MAX_ITEM = 200;
    public static final int DSCAN_DATA_LIST_BUFFER_SIZE = 8000;
    private final List<RecipeStruct> recipeList;
    private final int size;

    public CloudServiceRecipeStruct() {
        recipeList = new ArrayList<>();
        this.size = DSCAN_DATA_LIST_BUFFER_SIZE;
    }

    /**
     * Adds a register to the recipe list.
     *
     * @param regAddr is the {@code "register address"} to add.
     * @param dataType is the {@code "data type"}.
     * @param dataDecimal is the {@code "decimal representation"}.
     * @param dataProp is the {@code "data property"}.
     * @param description is the {@code "register description"}. The maximum
     * size is 32 byte. Longer values will be truncated.
     * @return {@code true} if the {@code regAddr} was added successfully,
     * {@code false} otherwise.
     */
    public boolean addRecipeData(short regAddr, short dataType, short dataDecimal, short dataProp, byte[] description) {
        boolean success = true;
        // The cap keeps writeObject inside the buffer. Without it, entry 201 would overflow the
        // ByteBuffer.
        if (recipeList.size() >= DSCAN_DATA_LIST_MAX_ITEM) {
            success = false;
        } else {
            recipeList.add(new RecipeStruct(regAddr, dataType, dataDecimal, dataProp, description));
        }
        return success;
    }

    /**
     * Obtains the number of {@code "registers addresses"} currently stored in
     * the recipe list.
     *
     * @return the number of {@code "registers addresses"} currently stored in
     * the recipe list.
     */
    public int getRealNumberOfItems() {
        return recipeList.size();
    }

    public int getMaxNumberOfItems() {
        return DSCAN_DATA_LIST_MAX_ITEM;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public void writeObject(OutputStream os) throws IOException {
        // Unused space stays zero, so the written block is always 8000 bytes no matter how many
        // entries it holds.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (RecipeStruct recipeData : recipeList) {
            buffer.putShort(recipeData.regAddr());
            buffer.putShort(recipeData.dataType());
            buffer.putShort(recipeData.dataDecimal());
            buffer.putShort(recipeData.dataProp());
            buffer.put(recipeData.description());
        }
        os.write(buffer.array());
    }

    @Override
    protected void readObject(InputStream is) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private class RecipeStruct {

        protected static final int DESCRIPTION_SIZE = 32;
        private final short regAddr;
        private final short dataType;
        private final short dataDecimal;
        private final short dataProp;
        private final byte[] description = new byte[DESCRIPTION_SIZE];
        protected static final int DSCAN_STRUCT_SIZE = 32 + 8;

        protected RecipeStruct(short regAddr, short dataType, short dataDecimal, short dataProp, byte[] description) {
            this.regAddr = regAddr;
            this.dataType = dataType;
            this.dataDecimal = dataDecimal;
            this.dataProp = dataProp;
            // Longer descriptions are cut to 32 bytes. Shorter ones are zero-filled up to 32, so
            // every entry has the same width.
            int arraySize = description.length > DESCRIPTION_SIZE ? DESCRIPTION_SIZE : description.length;
            System.arraycopy(description, 0, this.description, 0, arraySize);
        }

        protected short regAddr() {
            return regAddr;
        }

        protected short dataType() {
            return dataType;
        }

        protected short dataProp() {
            return dataProp;
        }

        protected short dataDecimal() {
            return dataDecimal;
        }

        protected byte[] description() {
            return description;
        }

    }

}

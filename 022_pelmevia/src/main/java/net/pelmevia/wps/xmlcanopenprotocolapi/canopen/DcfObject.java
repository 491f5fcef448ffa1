/*
 * Holds one dictionary entry as a numeric index, sub-index, byte size and little-endian data
 * bytes. The CanOpenObject constructor parses the hex index and sub-index strings. It then fills a
 * zeroed array of the object's size from the hex actual value, turning the big-endian text into
 * little-endian byte order.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpenObject;

public class DcfObject {

    private final int index;
    private final int subIndex;
    private final int size;
    private byte[] data;

    public DcfObject(int index, int subIndex, int size, byte[] data) {
        this.index = index;
        this.subIndex = subIndex;
        this.size = size;
        this.data = data;
    }

    public DcfObject(CanOpenObject obj) {
        // Convert hex to int
        index = Integer.parseInt(obj.getIndex(), 16);
        subIndex = Integer.parseInt(obj.getSubIndex(), 16);
        size = obj.getSize();
        data = new byte[size];
        populateData(obj.getActualValue());
    }

    /**
     * Fills data starting from the least significant hex pair, so "0x1234" with size 2 gives
     * {0x34, 0x12}, and "0x123" is first padded to "0123". Digits beyond size are ignored and
     * missing bytes stay zero, as do all bytes for null, blank or bare "0x" values.
     */
    private void populateData(String value) {
        if (value == null || value.isBlank()) {
            return;
        }

        String hex = value.trim();

        // remove 0x / 0X
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }

        if (hex.isEmpty()) {
            return;
        }

        // garante número par de dígitos
        if ((hex.length() & 1) != 0) {
            hex = "0" + hex;
        }

        int byteCount = hex.length() / 2;

        for (int i = 0; i < byteCount && i < size; i++) {
            // little endian: least significant byte first
            int pos = hex.length() - (i + 1) * 2;

            String byteStr = hex.substring(pos, pos + 2);
            data[i] = (byte) Integer.parseInt(byteStr, 16);
        }
    }

    public int getIndex() {
        return index;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getSize() {
        return size;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Replaces the array, while size stays as constructed.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}

package net.pelmevia.wps.wpsutilities;

public class StringDecodeInteger {

    private StringDecodeInteger() {

        throw new IllegalStateException("Utility class");
    }
    
    /**
     * Null or blank input gives 0. Integer.decode accepts "0x1F", "#1F" or "31", and malformed
     * text throws NumberFormatException.
     */
    public static Integer unmarshal(String value) {
        Integer result = 0;
        if (value != null && !value.isBlank()) {
            result = Integer.decode(value);
        }
        return result;
    }
    
    /**
     * Writes hex with a "0x" prefix, so 31 becomes "0x1f" and -31 becomes "-0x1f"; unmarshal reads
     * either back as the same value.
     */
    public static String marshal(Integer value) {
        String result = "";
        if (value != null) {
            result = (value < 0 ? "-0x" : "0x") + Integer.toHexString(Math.abs(value));
        }
        return result;
    }
}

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
     * Writes hex without a prefix, so 31 becomes "1f"; unmarshal would read "1f" back as an error
     * and "10" as ten.
     */
    public static String marshal(Integer value) {
        String result = "";
        if (value != null) {
            result = Integer.toHexString(value);
        }
        return result;
    }
}

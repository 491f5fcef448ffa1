package net.pelmevia.wps.xmlladderapi.enums;

/**
 * This class is implemented for allow the insertion of empty values on double fields.
 **/
public class DoubleWithEmptyString implements Comparable<DoubleWithEmptyString> {

    /**
     * Kept as the raw text so an empty value survives round trips; toString returns it unchanged.
     */
    private final String value;

    /**
     * A null value throws NullPointerException here, because isEmpty is called on it.
     */
    public DoubleWithEmptyString(String value) {
        this.value = value;
        if (!value.isEmpty()) {
        }
    }

    /**
     * This method is overrode for allow the insertion of the toString method on value parameter
     * without converting your return.
     **/
    @Override
    public String toString() {
        return value;
    }

    /**
     * Empty or unparsable text yields -1, so "" and "abc" both read as -1 and "-1" cannot be told
     * apart from them.
     */
    public double doubleValue() {
        double doubleValue = -1d;
        if (!value.isEmpty()) {
            try {
                doubleValue = Double.parseDouble(value);
            } catch (NumberFormatException exception) {
            }
        }
        return doubleValue;
    }

    /**
     * This method is overrode for know if the double value is smaller than, equals to,
     * or greater than the specified double value. Empty or unparsable values count as -1.
     **/
    @Override
    public int compareTo(DoubleWithEmptyString value) {
        // A null argument is rejected explicitly rather than treated as -1.
        if (value == null) {
            throw new NullPointerException();
        }
        int comparison = -1;
        // Compares parsed numbers, so "2" and "2.0" compare as equal while their strings differ.
        if (doubleValue() < value.doubleValue()) {
            comparison = -1;
        } else if (doubleValue() > value.doubleValue()) {
            comparison = 1;
        } else {
            comparison = 0;
        }
        return comparison;
    }
}

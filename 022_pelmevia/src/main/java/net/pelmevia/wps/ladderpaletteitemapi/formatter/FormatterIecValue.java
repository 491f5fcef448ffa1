/*
 * Converts between text and IecValue objects for a Swing formatted field, with every conversion
 * using the data type name fixed at construction. valueToString turns null, String, Double or
 * IecValue input into an IecValue and shows its string form, while stringToValue wraps text in a
 * new IecValue.
 */
package net.pelmevia.wps.ladderpaletteitemapi.formatter;

import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;

/**
 *
 * Used to format physical values using data type just like 8bit, INT, DINT and REAL.
 */
public class FormatterIecValue extends DefaultFormatter {

    private final String datatype;

    public FormatterIecValue(final String datatype) {
        super();
        this.datatype = datatype;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        IecValue iecValue = null;
        // A null value is shown as 0.0 in the configured type, not as empty text.
        if (value == null) {
            iecValue = new IecValue(0.0, datatype);
        } else if (value instanceof String) {
            // Text goes back through stringToValue, so it is re-parsed as the configured type.
            iecValue = (IecValue) stringToValue((String) value);
        } else if (value instanceof Double) {
            iecValue = new IecValue((Double) value, datatype);
        } else if (value instanceof IecValue) {
            iecValue = (IecValue) value;
        } else {
            // Any other class gives null instead of throwing.
            return null;
        }

        return iecValue.getStrValue();
    }

    @Override
    public Object stringToValue(String value) throws ParseException {
        return new IecValue(value, datatype);
    }

    @Override
    public Class<?> getValueClass() {
        return Double.class;
    }

}

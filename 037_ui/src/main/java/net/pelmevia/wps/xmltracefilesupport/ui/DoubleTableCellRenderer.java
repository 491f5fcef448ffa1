package net.pelmevia.wps.xmltracefilesupport.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows Double cells right-aligned with up to three decimals and no grouping, e.g. 1234.5 as
 * "1234.5" and 0.33333 as "0.333".
 */
public class DoubleTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * US symbols make the decimal separator always ".", whatever the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US));

    public DoubleTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        // Any Number is formatted through doubleValue, so the Integer 7 shows as "7". Null and
        // other values fall back to the default text.
        if (value instanceof Number) {
            setText(format.format(((Number) value).doubleValue()));
        } else {
            super.setValue(value);
        }
    }
}

package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Variable, limits and format of a numeric input; the range label previews the limits as the
 * display shows them.
 */
public class NumericInputPanel extends VariableFormPanel {

    /**
     * The same key is also fired when the leading-zeros box is toggled, so a listener has to read
     * both the digits and the leading zeros. The string equals NumericOutputPanel's key, so a
     * listener matching on the string alone cannot tell the two panels apart.
     */
    public static final String PROP_DECIMAL_DIGITS = "PropDecimalDigits";
    public static final String PROP_MAXIMUM = "PropMaximum";
    public static final String PROP_MINIMUM = "PropMinimum";
    public static final String PROP_LEADING_ZEROS = "PropLeadingZeros";

    private final JTextField minimum = new JTextField(10);
    private final JTextField maximum = new JTextField(10);
    private final JTextField decimalDigits = new JTextField(4);
    private final JCheckBox leadingZeros = new JCheckBox(NbBundle.getMessage(NumericInputPanel.class, "NumericInputPanel.leadingZeros"));
    private final JLabel range = new JLabel();

    public NumericInputPanel() {
        // The superclass adds the variable chooser row first. The rows below then appear in the
        // order of these calls.
        super("NumericInputPanel.title");
        addRow("NumericInputPanel.minimum", minimum);
        addRow("NumericInputPanel.maximum", maximum);
        addRow("NumericInputPanel.decimalDigits", decimalDigits);
        addRow(null, leadingZeros);
        addRow("NumericInputPanel.range", range);
        fireOnEdit(minimum, PROP_MINIMUM);
        fireOnEdit(maximum, PROP_MAXIMUM);
        fireOnEdit(decimalDigits, PROP_DECIMAL_DIGITS);
        // The leading zeros change the range preview as much as the digits do.
        leadingZeros.addActionListener(e -> firePropertyChange(PROP_DECIMAL_DIGITS, false, true));
    }

    public String getMaximum() {
        return maximum.getText();
    }

    public void setMaximum(String value) {
        maximum.setText(value);
    }

    public String getMinimum() {
        return minimum.getText();
    }

    public void setMinimum(String value) {
        minimum.setText(value);
    }

    public String getDecimalDigits() {
        return decimalDigits.getText();
    }

    public void setDecimalDigits(String value) {
        decimalDigits.setText(value);
    }

    public boolean isLeadingZeros() {
        return leadingZeros.isSelected();
    }

    public void setLeadingZeros(boolean value) {
        leadingZeros.setSelected(value);
    }

    /**
     * The panel never computes this text itself. Whoever listens for the limit and digit events
     * sets it.
     */
    public void setRange(String text) {
        range.setText(text);
    }
}

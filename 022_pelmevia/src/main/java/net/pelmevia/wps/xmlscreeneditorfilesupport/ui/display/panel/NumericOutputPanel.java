package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.openide.util.NbBundle;

/**
 * Variable, format and refresh of a numeric output.
 */
public class NumericOutputPanel extends VariableFormPanel {

    public static final String PROP_DECIMAL_DIGITS = "PropDecimalDigits";
    public static final String PROP_UPDATE = "PropUpdate";
    /**
     * One key for both check boxes, so a listener must re-read both states.
     */
    public static final String PROP_OPTIONS = "PropOptions";

    private final JTextField decimalDigits = new JTextField(4);
    private final JTextField update = new JTextField(6);
    private final JCheckBox leadingZeros = new JCheckBox(NbBundle.getMessage(NumericOutputPanel.class, "NumericOutputPanel.leadingZeros"));
    private final JCheckBox blink = new JCheckBox(NbBundle.getMessage(NumericOutputPanel.class, "NumericOutputPanel.blink"));

    public NumericOutputPanel() {
        super("NumericOutputPanel.title");
        addRow("NumericOutputPanel.decimalDigits", decimalDigits);
        addRow("NumericOutputPanel.update", update);
        addRow(null, leadingZeros);
        addRow(null, blink);
        fireOnEdit(decimalDigits, PROP_DECIMAL_DIGITS);
        fireOnEdit(update, PROP_UPDATE);
        // Component fires a boolean property change only when old and new differ. The fixed
        // false/true pair makes every click fire, whatever the box's actual state.
        leadingZeros.addActionListener(e -> firePropertyChange(PROP_OPTIONS, false, true));
        blink.addActionListener(e -> firePropertyChange(PROP_OPTIONS, false, true));
    }

    public String getDecimalDigits() {
        return decimalDigits.getText();
    }

    public void setDecimalDigits(String value) {
        decimalDigits.setText(value);
    }

    /**
     * This is the raw field text, unparsed, so it may be empty or non-numeric.
     */
    public String getUpdate() {
        return update.getText();
    }

    public void setUpdate(String value) {
        update.setText(value);
    }

    public boolean isLeadingZeros() {
        return leadingZeros.isSelected();
    }

    public void setLeadingZeros(boolean value) {
        leadingZeros.setSelected(value);
    }

    public boolean isBlink() {
        return blink.isSelected();
    }

    public void setBlink(boolean value) {
        blink.setSelected(value);
    }
}

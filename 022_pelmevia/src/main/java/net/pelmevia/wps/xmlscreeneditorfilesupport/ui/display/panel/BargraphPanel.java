package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import javax.swing.JTextField;

/**
 * Variable and value range of a bargraph.
 */
public class BargraphPanel extends VariableFormPanel {

    public static final String PROP_MAXIMUM = "PropMaximum";
    public static final String PROP_MINIMUM = "PropMinimum";

    private final JTextField maximum = new JTextField(10);
    private final JTextField minimum = new JTextField(10);

    public BargraphPanel() {
        super("BargraphPanel.title");
        // Both values are kept as raw text. Empty or non-numeric input is not rejected here, and
        // every edit fires its property.
        addRow("BargraphPanel.minimum", minimum);
        addRow("BargraphPanel.maximum", maximum);
        fireOnEdit(minimum, PROP_MINIMUM);
        fireOnEdit(maximum, PROP_MAXIMUM);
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
}

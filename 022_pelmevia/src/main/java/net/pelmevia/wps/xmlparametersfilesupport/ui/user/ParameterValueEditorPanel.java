package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog content to type a parameter value: the function, the limits and the factory setting are
 * shown, the value is typed, and a message tells why it is not accepted. Each edit of the value is
 * reported as the property "PropTextUpdated".
 */
public class ParameterValueEditorPanel extends JPanel {

    /**
     * Listeners match on this name, so it must stay equal to the text in the class comment.
     */
    public static final String PROP_TEXT_UPDATED = "PropTextUpdated";

    private final JLabel functionLabel = new JLabel();
    private final JLabel minimumLabel = new JLabel();
    private final JLabel maximumLabel = new JLabel();
    private final JLabel factorySettingsLabel = new JLabel();
    private final JTextField userValueField = new JTextField(20);
    private final JLabel messageLabel = new JLabel(" ");

    public ParameterValueEditorPanel() {
        super(new GridBagLayout());
        addRow(0, Bundle.FUNCTION(), functionLabel);
        addRow(1, Bundle.MINIMUM(), minimumLabel);
        addRow(2, Bundle.MAXIMUM(), maximumLabel);
        addRow(3, Bundle.FACTORY_SETTINGS(), factorySettingsLabel);
        addRow(4, Bundle.USER(), userValueField);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        // The message spans both columns, under the rows.
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(8, 8, 8, 8);
        messageLabel.setForeground(Color.RED);
        add(messageLabel, c);
        // setUserValue goes through this listener too. Since setText replaces the text with a
        // remove and then an insert, a programmatic set can report twice, first with the empty
        // text.
        userValueField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // The old value is null, so the event fires on every edit, even when the text
                // equals the last reported text.
                firePropertyChange(PROP_TEXT_UPDATED, null, getUserValue());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TEXT_UPDATED, null, getUserValue());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                firePropertyChange(PROP_TEXT_UPDATED, null, getUserValue());
            }
        });
    }

    /**
     * Column 0 holds the label and column 1 the component. The component takes all spare width.
     */
    private void addRow(int row, String label, java.awt.Component component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(4, 8, 4, 8);
        add(new JLabel(label + ":"), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
    }

    public void setFunction(String function) {
        functionLabel.setText(function);
    }

    public void setMinimum(String minimum) {
        minimumLabel.setText(minimum);
    }

    public void setMaximum(String maximum) {
        maximumLabel.setText(maximum);
    }

    public void setFactorySettings(String factorySettings) {
        factorySettingsLabel.setText(factorySettings);
    }

    public void setUserValue(String userValue) {
        userValueField.setText(userValue);
    }

    public String getUserValue() {
        return userValueField.getText();
    }

    public void setMessage(String message) {
        // An empty JLabel has no height. A single space keeps the row's height, so the dialog does
        // not jump when a message appears or clears.
        messageLabel.setText(message == null || message.isEmpty() ? " " : message);
    }
}

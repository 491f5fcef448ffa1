package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.NumericBase;

import org.openide.util.NbBundle;

/**
 * Dialog body for correcting a monitored value: shows the datatype and limits, lets the user pick
 * the view base and type the value, and fires "PropTextUpdated" on every change.
 */
public class StMonitoringValueEditorPanel extends JPanel {

    public static final String PROP_TEXT_UPDATED = "PropTextUpdated";

    private final JLabel datatypeValue = new JLabel();
    private final JLabel minimumValue = new JLabel();
    private final JLabel maximumValue = new JLabel();
    private final JComboBox<NumericBase> viewOption = new JComboBox<>();
    private final JTextField userValue = new JTextField(20);
    /**
     * A single space keeps the label's height when there is no message.
     */
    private final JLabel message = new JLabel(" ");

    private String datatype = "";
    private long minimum;
    private long maximum;
    /**
     * The character limit of a text variable. Zero leaves the minimum and maximum labels as they
     * were set.
     */
    private int variableSize;

    public StMonitoringValueEditorPanel() {
        super(new GridBagLayout());
        message.setForeground(Color.RED);
        addRow(0, "StMonitoringValueEditorPanel.datatype.text", datatypeValue);
        addRow(1, "StMonitoringValueEditorPanel.minimum.text", minimumValue);
        addRow(2, "StMonitoringValueEditorPanel.maximum.text", maximumValue);
        addRow(3, "StMonitoringValueEditorPanel.viewOption.text", viewOption);
        addRow(4, "StMonitoringValueEditorPanel.userValue.text", userValue);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        add(message, c);

        // Every edit fires PropTextUpdated, so a listener can revalidate on each keystroke. A
        // setText that replaces existing text fires a remove and then an insert.
        userValue.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireTextUpdated();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireTextUpdated();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireTextUpdated();
            }
        });
        // Changing the base revalidates the same text, because the same digits mean another number
        // in another base.
        viewOption.addActionListener(e -> fireTextUpdated());
    }

    private void addRow(int row, String key, java.awt.Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        add(new JLabel(NbBundle.getMessage(StMonitoringValueEditorPanel.class, key)), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);
        add(field, c);
    }

    private void fireTextUpdated() {
        // A null old value makes every firing reach listeners, even when the text is unchanged.
        firePropertyChange(PROP_TEXT_UPDATED, null, userValue.getText());
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
        datatypeValue.setText(datatype);
    }

    public String getDatatype() {
        return datatype;
    }

    public void setViewOptions(NumericBase[] options, NumericBase selected) {
        viewOption.setModel(new DefaultComboBoxModel<>(options));
        viewOption.setSelectedItem(selected);
    }

    public NumericBase getViewOption() {
        return (NumericBase) viewOption.getSelectedItem();
    }

    public void setMaximum(long maximum) {
        this.maximum = maximum;
        maximumValue.setText(String.valueOf(maximum));
    }

    /**
     * Minimum and maximum are kept in decimal whatever view base is selected.
     */
    public long getDecimalMaximum() {
        return maximum;
    }

    public void setMinimum(long minimum) {
        this.minimum = minimum;
        minimumValue.setText(String.valueOf(minimum));
    }

    public long getDecimalMinimum() {
        return minimum;
    }

    public void setVariableSize(int variableSize) {
        this.variableSize = variableSize;
        // Call this after setMinimum and setMaximum, which would otherwise overwrite these labels.
        // The stored minimum and maximum are not changed here.
        if (variableSize > 0) {
            minimumValue.setText("0");
            maximumValue.setText(String.valueOf(variableSize));
        }
    }

    public int getVariableSize() {
        return variableSize;
    }

    public void setUserValue(String value) {
        userValue.setText(value);
        // Fired even when the new text equals the old one, so listeners always revalidate after a
        // set from code.
        fireTextUpdated();
    }

    public String getUserValue() {
        return userValue.getText();
    }

    public void setMessage(String text) {
        // Null or empty text becomes a single space so the message line keeps its height.
        message.setText(text == null || text.isEmpty() ? " " : text);
    }
}

package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltrendapi.ui.ColorCellRenderer;

import org.openide.util.NbBundle;

/**
 * Dialog content to add or edit a trend channel: index, variable (picked with the button), color,
 * description, unit, multiplier and axis limits. Each edit is reported as "PropValueUpdated" and
 * the variable button as "PropAddVariable".
 */
public class ChannelEditor extends JPanel {

    public static final String PROP_VALUE_UPDATED = "PropValueUpdated";
    public static final String PROP_ADD_VARIABLE = "PropAddVariable";

    private final JComboBox<Integer> channelIndex = new JComboBox<>();
    private final JTextField variableName = new JTextField(20);
    private final JButton variableButton = new JButton("...");
    private final JComboBox<Color> color = new JComboBox<>();
    private final JTextField description = new JTextField(20);
    private final JTextField unit = new JTextField(8);
    private final JTextField multiplier = new JTextField(8);
    private final JTextField minimumAxis = new JTextField(8);
    private final JTextField maximumAxis = new JTextField(8);
    private final JLabel warning = new JLabel(" ");

    public ChannelEditor() {
        super(new GridBagLayout());
        // Read-only: the text changes only through setVariableName, e.g. after PROP_ADD_VARIABLE.
        variableName.setEditable(false);
        JPanel variablePanel = new JPanel(new java.awt.BorderLayout());
        variablePanel.add(variableName, java.awt.BorderLayout.CENTER);
        variablePanel.add(variableButton, java.awt.BorderLayout.EAST);
        color.setRenderer(new ColorCellRenderer());

        addRow(0, "ChannelEditor.channelIndex.text", channelIndex);
        addRow(1, "ChannelEditor.variable.text", variablePanel);
        addRow(2, "ChannelEditor.color.text", color);
        addRow(3, "ChannelEditor.description.text", description);
        addRow(4, "ChannelEditor.unit.text", unit);
        addRow(5, "ChannelEditor.multiplier.text", multiplier);
        addRow(6, "ChannelEditor.minimum.text", minimumAxis);
        addRow(7, "ChannelEditor.maximum.text", maximumAxis);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 8;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(8, 8, 8, 8);
        warning.setForeground(Color.RED);
        add(warning, c);

        // A null old value guarantees delivery on every click.
        variableButton.addActionListener(e -> firePropertyChange(PROP_ADD_VARIABLE, null, Boolean.TRUE));
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                valueUpdated();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                valueUpdated();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                valueUpdated();
            }
        };
        // Document events also fire for setText from the setters, so loading a channel reports
        // PROP_VALUE_UPDATED. Replacing non-empty text fires a remove and an insert, so two events
        // arrive.
        for (JTextField field : new JTextField[]{variableName, description, unit, multiplier, minimumAxis, maximumAxis}) {
            field.getDocument().addDocumentListener(listener);
        }
        // These also fire for selections made in code, such as setChannelIndex and setColor.
        channelIndex.addActionListener(e -> valueUpdated());
        color.addActionListener(e -> valueUpdated());
    }

    private void addRow(int row, String labelKey, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(4, 8, 4, 8);
        add(new JLabel(NbBundle.getMessage(ChannelEditor.class, labelKey)), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(component, c);
    }

    private void valueUpdated() {
        // With both values null the event is always delivered; listeners must re-read the fields.
        firePropertyChange(PROP_VALUE_UPDATED, null, null);
    }

    public void setChannelIndexEnabled(boolean enabled) {
        channelIndex.setEnabled(enabled);
    }

    public void setVariableEditEnabled(boolean enabled) {
        variableButton.setEnabled(enabled);
    }

    public void setUnitEnabled(boolean enabled) {
        unit.setEnabled(enabled);
    }

    public void setChannelIndexModel(List<Integer> indexes) {
        // Replacing the model selects its first index, or none for an empty list.
        channelIndex.setModel(new DefaultComboBoxModel<>(indexes.toArray(new Integer[0])));
    }

    public void setChannelIndex(int index) {
        // The int is boxed to an Integer. An index not in the model is ignored by the non-editable
        // box, and the selection stays.
        channelIndex.setSelectedItem(index);
    }

    /**
     * The selected index, 0 when none is offered.
     */
    public int getChannelIndex() {
        Object selected = channelIndex.getSelectedItem();
        // Null only when the model is empty.
        return selected == null ? 0 : (Integer) selected;
    }

    public String getVariableName() {
        return variableName.getText();
    }

    public void setVariableName(String name) {
        variableName.setText(name);
    }

    /**
     * Offers the palette colors; the names are shown by the palette renderer, so they may be left
     * empty.
     */
    public void setColorModel(Color[] colors, String[] names) {
        color.setModel(new DefaultComboBoxModel<>(colors));
    }

    public Color getColor() {
        return (Color) color.getSelectedItem();
    }

    public void setColor(Color value) {
        color.setSelectedItem(value);
    }

    public String getDescription() {
        return description.getText();
    }

    public void setDescription(String text) {
        description.setText(text);
    }

    public String getUnit() {
        return unit.getText();
    }

    public void setUnit(String text) {
        unit.setText(text);
    }

    public String getMultiplier() {
        return multiplier.getText();
    }

    public void setMultiplier(double value) {
        // String.valueOf always writes a decimal point or exponent, e.g. 2 becomes "2.0" and 1e7
        // becomes "1.0E7". The getters return the raw text, so parsing is left to the caller.
        multiplier.setText(String.valueOf(value));
    }

    public String getMinimumAxis() {
        return minimumAxis.getText();
    }

    public void setMinimumAxis(double value) {
        minimumAxis.setText(String.valueOf(value));
    }

    public String getMaximumAxis() {
        return maximumAxis.getText();
    }

    public void setMaximumAxis(double value) {
        maximumAxis.setText(String.valueOf(value));
    }

    public void cleanText() {
        // A space rather than "" keeps the warning row's height.
        warning.setText(" ");
    }

    /**
     * Shows the warning text stored under the given key.
     */
    public void warningText(String key) {
        warning.setText(NbBundle.getMessage(ChannelEditor.class, key));
    }
}

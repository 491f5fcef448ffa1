package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.COLUMN;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_PASSWORD_LEVEL;

/**
 * Dialog content to edit one row of the user parameter configuration. Only the columns given to
 * setColumns are shown, each with the column title as its label. Every edit is reported as the
 * property "PropDataChanged".
 */
public class ConfigUserParameterEditorPanel extends JPanel {

    /**
     * Carries no values: listeners read the new state through the getters of this panel.
     */
    public static final String PROP_DATA_CHANGED = "PropDataChanged";

    private final JLabel parameter = new JLabel();
    private final JTextField function = new JTextField(30);
    private final JComboBox<USER_PARAMETER_DATATYPE> datatype = new JComboBox<>();
    private final JTextField minimum = new JTextField(12);
    private final JTextField maximum = new JTextField(12);
    private final JTextField defaultValue = new JTextField(12);
    private final JCheckBox retentive = new JCheckBox();
    private final JCheckBox motorStopped = new JCheckBox();
    private final JCheckBox readOnly = new JCheckBox();
    private final JCheckBox displayHmi = new JCheckBox();
    private final JComboBox<USER_PARAMETERS_UNIT_OPTIONS> unit = new JComboBox<>();
    private final JTextField unitStr = new JTextField(12);
    private final JComboBox<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits = new JComboBox<>();
    private final JComboBox<USER_PARAMETERS_OPTIONS> modifyOptions = new JComboBox<>();
    private final JCheckBox passwordRequired = new JCheckBox();
    private final JComboBox<USER_PARAMETER_PASSWORD_LEVEL> passwordLevel = new JComboBox<>();
    private final JCheckBox hexadecimal = new JCheckBox();
    private final JCheckBox breakline = new JCheckBox();
    private final JTextArea help = new JTextArea(4, 30);
    private final JLabel message = new JLabel(" ");

    /**
     * Holds one editor per column. layoutColumns looks up every shown column here, so a column
     * without an entry has no editor to add.
     */
    private final Map<COLUMN, JComponent> editors = new EnumMap<>(COLUMN.class);
    /**
     * Until setColumns is called, every column is shown in declaration order.
     */
    private List<COLUMN> columns = List.of(COLUMN.values());

    public ConfigUserParameterEditorPanel() {
        super(new GridBagLayout());
        editors.put(COLUMN.NAME, parameter);
        editors.put(COLUMN.FUNCTION, function);
        editors.put(COLUMN.DATATYPE, datatype);
        editors.put(COLUMN.MINIMUM, minimum);
        editors.put(COLUMN.MAXIMUM, maximum);
        editors.put(COLUMN.DEFAULT_VALUE, defaultValue);
        editors.put(COLUMN.RETENTIVE, retentive);
        editors.put(COLUMN.MOTOR_STOPPED, motorStopped);
        editors.put(COLUMN.READ_ONLY, readOnly);
        editors.put(COLUMN.DISPLAY_HMI, displayHmi);
        editors.put(COLUMN.UNIT, unit);
        editors.put(COLUMN.UNITSTR, unitStr);
        editors.put(COLUMN.DIGITS, decimalDigits);
        editors.put(COLUMN.OPTIONS, modifyOptions);
        editors.put(COLUMN.PASSWORD, passwordRequired);
        editors.put(COLUMN.PASSWORD_LEVEL, passwordLevel);
        editors.put(COLUMN.HEXADECIMAL, hexadecimal);
        editors.put(COLUMN.BREAKLINE, breakline);
        // The help area sits inside a scroll pane. The layout adds the pane, while the document
        // listener and select work on the area itself.
        editors.put(COLUMN.HELP, new JScrollPane(help));
        message.setForeground(Color.RED);
        help.setLineWrap(true);
        help.setWrapStyleWord(true);

        DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                dataChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                dataChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                dataChanged();
            }
        };
        // setText replaces the content as a removal followed by an insertion, so one programmatic
        // set can report two changes.
        for (JTextComponent text : new JTextComponent[]{function, minimum, maximum, defaultValue, unitStr, help}) {
            text.getDocument().addDocumentListener(documentListener);
        }
        for (JComboBox<?> combo : new JComboBox<?>[]{datatype, unit, decimalDigits, modifyOptions, passwordLevel}) {
            // A combo box also fires an action event when its selection is changed from code, so
            // the setters below report changes too, once the guard in dataChanged lets them
            // through.
            combo.addActionListener(e -> dataChanged());
        }
        for (JCheckBox check : new JCheckBox[]{retentive, motorStopped, readOnly, displayHmi, passwordRequired, hexadecimal, breakline}) {
            // Check boxes fire action events only on user clicks; their set methods below change
            // them without any report.
            check.addActionListener(e -> dataChanged());
        }
        layoutColumns();
    }

    private void dataChanged() {
        // Changes while the controller is still filling the panel (no datatype or decimal digits yet) are not reported.
        if (datatype.getSelectedItem() != null && decimalDigits.getSelectedItem() != null) {
            // With null as both old and new value the event is never dropped as unchanged, so
            // every edit reaches the listeners.
            firePropertyChange(PROP_DATA_CHANGED, null, null);
        }
    }

    private void layoutColumns() {
        // Clears the old rows first, so calling setColumns again rebuilds the form instead of
        // appending to it. The same editor instances are added back and keep their contents.
        removeAll();
        int row = 0;
        for (COLUMN column : columns) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = row;
            c.anchor = GridBagConstraints.LINE_START;
            c.insets = new Insets(3, 8, 3, 8);
            add(new JLabel(column.columName() + ":"), c);
            c.gridx = 1;
            // Only the editor column takes extra width; labels keep their preferred size.
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            add(editors.get(column), c);
            row++;
        }
        // The message goes in the row after the last column, spanning both grid columns.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(8, 8, 8, 8);
        add(message, c);
        // Children may change while the panel is already showing, so the layout has to be redone.
        revalidate();
    }

    /**
     * Shows only the given columns, in the given order.
     */
    public void setColumns(List<COLUMN> columns) {
        // The list is kept, not copied. It must not be null, since layoutColumns iterates it and
        // isDefaultValueVisible queries it.
        this.columns = columns;
        layoutColumns();
    }

    public void setMessage(String text) {
        // Null or empty text becomes one space, so the label keeps its height and the form does
        // not shift when a message appears or clears.
        message.setText(text == null || text.isEmpty() ? " " : text);
    }

    public void setParameter(String name) {
        parameter.setText(name);
    }

    public String getFunction() {
        return function.getText();
    }

    public void setFunction(String text) {
        function.setText(text);
    }

    public void selectFunction() {
        select(function);
    }

    public void setDatatypes(USER_PARAMETER_DATATYPE[] values) {
        datatype.setModel(new DefaultComboBoxModel<>(values));
    }

    public USER_PARAMETER_DATATYPE getDatatype() {
        // Null until a model with values has been set.
        return (USER_PARAMETER_DATATYPE) datatype.getSelectedItem();
    }

    public void setDatatype(USER_PARAMETER_DATATYPE value) {
        datatype.setSelectedItem(value);
    }

    public void selectDatatype() {
        select(datatype);
    }

    public String getMinimum() {
        return minimum.getText();
    }

    public void setMinimum(String value) {
        minimum.setText(value);
    }

    public void selectMinimum() {
        select(minimum);
    }

    public String getMaximum() {
        return maximum.getText();
    }

    public void setMaximum(String value) {
        maximum.setText(value);
    }

    public void selectMaximum() {
        select(maximum);
    }

    public String getDefaultValue() {
        return defaultValue.getText();
    }

    public void setDefaultValue(String value) {
        defaultValue.setText(value);
    }

    public void selectDefaultValue() {
        select(defaultValue);
    }

    public boolean isDefaultValueVisible() {
        // True only if DEFAULT_VALUE is among the columns from setColumns; it says nothing about
        // whether the field holds text.
        return columns.contains(COLUMN.DEFAULT_VALUE);
    }

    public boolean isRetentive() {
        return retentive.isSelected();
    }

    public void setRetentive(boolean value) {
        retentive.setSelected(value);
    }

    public void selectRetentive() {
        select(retentive);
    }

    public boolean isMotorStopped() {
        return motorStopped.isSelected();
    }

    public void setMotorStopped(boolean value) {
        motorStopped.setSelected(value);
    }

    public void selectMotorStopped() {
        select(motorStopped);
    }

    public boolean isReadOnly() {
        return readOnly.isSelected();
    }

    public void setReadOnly(boolean value) {
        readOnly.setSelected(value);
    }

    public void selectReadOnly() {
        select(readOnly);
    }

    public boolean isDisplayHmi() {
        return displayHmi.isSelected();
    }

    public void setDisplayHmi(boolean value) {
        displayHmi.setSelected(value);
    }

    public void selectDisplayHmi() {
        select(displayHmi);
    }

    public void setUnits(USER_PARAMETERS_UNIT_OPTIONS[] values) {
        unit.setModel(new DefaultComboBoxModel<>(values));
    }

    public USER_PARAMETERS_UNIT_OPTIONS getUnit() {
        return (USER_PARAMETERS_UNIT_OPTIONS) unit.getSelectedItem();
    }

    public void setUnit(USER_PARAMETERS_UNIT_OPTIONS value) {
        // Goes through the model instead of the combo box. A non-editable JComboBox only selects
        // items in its list, but DefaultComboBoxModel accepts any value, so a unit absent from
        // setUnits can still be selected.
        unit.getModel().setSelectedItem(value);
    }

    public void selectUnit() {
        select(unit);
    }

    public String getUnitStr() {
        return unitStr.getText();
    }

    public void setUnitStr(String value) {
        unitStr.setText(value);
    }

    public void selectUnitStr() {
        select(unitStr);
    }

    /**
     * A DefaultComboBoxModel built from a non-empty array selects its first element, which lets
     * dataChanged start reporting once datatype and digits are both filled.
     */
    public void setDecimalDigitsComboValues(USER_PARAMETER_DECIMAL_DIGITS[] values) {
        decimalDigits.setModel(new DefaultComboBoxModel<>(values));
    }

    public USER_PARAMETER_DECIMAL_DIGITS getDecimalDigits() {
        return (USER_PARAMETER_DECIMAL_DIGITS) decimalDigits.getSelectedItem();
    }

    public void setDecimalDigits(USER_PARAMETER_DECIMAL_DIGITS value) {
        decimalDigits.setSelectedItem(value);
    }

    public void selectDecimalDigits() {
        select(decimalDigits);
    }

    public void setModifyOptions(USER_PARAMETERS_OPTIONS[] values) {
        modifyOptions.setModel(new DefaultComboBoxModel<>(values));
    }

    public USER_PARAMETERS_OPTIONS getModifyOptions() {
        return (USER_PARAMETERS_OPTIONS) modifyOptions.getSelectedItem();
    }

    public void setModifyOption(USER_PARAMETERS_OPTIONS value) {
        modifyOptions.setSelectedItem(value);
    }

    public boolean isPasswordRequired() {
        return passwordRequired.isSelected();
    }

    public void setPasswordRequired(boolean value) {
        passwordRequired.setSelected(value);
    }

    public void selectPasswordRequired() {
        select(passwordRequired);
    }

    public void setPasswordLevelComboValues(USER_PARAMETER_PASSWORD_LEVEL[] values) {
        passwordLevel.setModel(new DefaultComboBoxModel<>(values));
    }

    public USER_PARAMETER_PASSWORD_LEVEL getPasswordLevel() {
        return (USER_PARAMETER_PASSWORD_LEVEL) passwordLevel.getSelectedItem();
    }

    public void setPasswordLevel(USER_PARAMETER_PASSWORD_LEVEL value) {
        passwordLevel.setSelectedItem(value);
    }

    public void selectPasswordLevel() {
        select(passwordLevel);
    }

    public boolean isHexadecimal() {
        return hexadecimal.isSelected();
    }

    public void setHexadecimal(boolean value) {
        hexadecimal.setSelected(value);
    }

    public void selectHexadecimal() {
        select(hexadecimal);
    }

    public boolean isBreakline() {
        return breakline.isSelected();
    }

    public void setBreakline(boolean value) {
        breakline.setSelected(value);
    }

    public void selectBreakline() {
        select(breakline);
    }

    public String getHelp() {
        return help.getText();
    }

    public void setHelp(String value) {
        help.setText(value);
    }

    public void selectHelp() {
        select(help);
    }

    /**
     * Puts the focus on the field once the dialog shows; a text field gets its text selected.
     */
    private void select(JComponent component) {
        // The text is selected at once so typing replaces it.
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).selectAll();
        }
        // Focus is requested later on the event queue, because requestFocusInWindow fails while
        // the dialog is not yet showing.
        javax.swing.SwingUtilities.invokeLater(component::requestFocusInWindow);
    }
}

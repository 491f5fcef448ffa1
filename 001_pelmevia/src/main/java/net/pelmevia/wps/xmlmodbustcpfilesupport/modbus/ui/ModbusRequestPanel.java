/*
 * Swing form that edits one Modbus request: its name, function, start address, length, offset,
 * error handling, trigger, cycle time, and two embedded variable pickers. Each combo box holds
 * "code: description" strings, and the getters turn the selected string back into a code by
 * rebuilding the same strings and comparing them. Every text edit, every combo action and every
 * property change from a picker runs fireEvent, which revalidates through isDone, shows the first
 * problem in the message label and fires a "valid data" property change. Callers set both pickers
 * through their setters; until the output picker exists, validation fails on it.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle.Messages;

public class ModbusRequestPanel extends javax.swing.JPanel implements PropertyChangeListener, ActionListener, DocumentListener {

    /**
     * Resolved from the NetBeans Bundle once, when the class initializes. The enum constants below
     * copy these strings, so they become both the visible combo text and the keys that the getters
     * match against.
     */
    public static final String FC01_DESCRIPTION = Bundle.ModbusRequestPanel_FC_01();
    public static final String FC02_DESCRIPTION = Bundle.ModbusRequestPanel_FC_02();
    public static final String FC03_DESCRIPTION = Bundle.ModbusRequestPanel_FC_03();
    public static final String FC04_DESCRIPTION = Bundle.ModbusRequestPanel_FC_04();
    public static final String FC05_DESCRIPTION = Bundle.ModbusRequestPanel_FC_05();
    public static final String FC06_DESCRIPTION = Bundle.ModbusRequestPanel_FC_06();
    public static final String FC15_DESCRIPTION = Bundle.ModbusRequestPanel_FC_15();
    public static final String FC16_DESCRIPTION = Bundle.ModbusRequestPanel_FC_16();
    public static final String REQUEST_OFFSET_REGISTER_ADDRESS = Bundle.ModbusRequestPanel_OFFSET_0();
    public static final String REQUEST_OFFSET_REGISTER_NUMBER = Bundle.ModbusRequestPanel_OFFSET_1();
    public static final String ERROR_HANDLING_KEEP = Bundle.ModbusRequestPanel_KEEP_LAST_VALUE();
    public static final String ERROR_HANDLING_ZERO = Bundle.ModbusRequestPanel_SET_TO_ZERO();
    public static final String TG00_DESCRIPTION = Bundle.ModbusRequestPanel_TG_00();
    public static final String TG01_DESCRIPTION = Bundle.ModbusRequestPanel_TG_01();
    public static final String TG02_DESCRIPTION = Bundle.ModbusRequestPanel_TG_02();
    /**
     * Name the request had before editing, or null until setLastName is called. isDone skips the
     * duplicate-name check when the typed name equals it, so an existing request can keep its own
     * name.
     */
    private String lastName;

    /**
     * Each constant carries its Modbus function code, its label and the inclusive length range
     * that isDone enforces. For example, FC03 accepts 1..64, FC01 accepts 1..128, and FC05/FC06
     * accept exactly 1.
     */
    public enum ModbusFunctions {
        FC01(1, FC01_DESCRIPTION, 1, 128), //FC01
        FC02(2, FC02_DESCRIPTION, 1, 128), //FC02
        FC03(3, FC03_DESCRIPTION, 1, 64), //FC03
        FC04(4, FC04_DESCRIPTION, 1, 64), //FC04
        FC05(5, FC05_DESCRIPTION, 1, 1), //FC05
        FC06(6, FC06_DESCRIPTION, 1, 1), //FC06
        FC15(15, FC15_DESCRIPTION, 1, 128), //FC15
        FC16(16, FC16_DESCRIPTION, 1, 64);  //FC16

        private final String description;
        private final int functionCode;
        private final int min_length;
        private final int max_length;

        ModbusFunctions(int functionCode, String description, int min_length, int max_length) {
            this.functionCode = functionCode;
            this.description = description;
            this.min_length = min_length;
            this.max_length = max_length;
        }

        public String getDescription() {
            return description;
        }

        public int getFunctionCode() {
            return functionCode;
        }

        public int getMinLength() {
            return min_length;
        }

        public int getMaxLength() {
            return max_length;
        }
    }

    /**
     * Maps function codes to combo box indices for proper selection.
     */
    private static final java.util.Map<Integer, Integer> functionCodeToIndex = new java.util.HashMap<>();

    static {
        // Values are the positions of the constants in ModbusFunctions.values(), which is also the
        // order of the default combo model. setRequestFunction indexes values() with them, so code
        // 15 maps to index 6, which is FC15. Reordering or adding a constant means updating this
        // table to match.
        functionCodeToIndex.put(1, 0);  // FC01
        functionCodeToIndex.put(2, 1);  // FC02
        functionCodeToIndex.put(3, 2);  // FC03
        functionCodeToIndex.put(4, 3);  // FC04
        functionCodeToIndex.put(5, 4);  // FC05
        functionCodeToIndex.put(6, 5);  // FC06
        functionCodeToIndex.put(15, 6); // FC15
        functionCodeToIndex.put(16, 7); // FC16
    }

    /**
     * Offset values 0 and 1 equal their positions in the combo model, which lets setRequestOffset
     * select by index directly.
     */
    public enum ModbusOffset {
        OFFSET_0(0, REQUEST_OFFSET_REGISTER_ADDRESS),
        OFFSET_1(1, REQUEST_OFFSET_REGISTER_NUMBER);

        private final String description;
        private final int offset;

        ModbusOffset(int offset, String description) {
            this.offset = offset;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getOffsetValue() {
            return offset;
        }
    }

    /**
     * Codes 0 and 1 equal their combo positions, which setRequestErrorHandling relies on when it
     * selects by index.
     */
    public enum ModbusErrorHandling {
        KEEP_LAST_VALUE(0, ERROR_HANDLING_KEEP),
        SET_TO_ZERO(1, ERROR_HANDLING_ZERO);

        private final String description;
        private final int error;

        ModbusErrorHandling(int error, String description) {
            this.error = error;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public int getErroCode() {
            return error;
        }
    }

    /**
     * Codes 0..2 equal their combo positions. updateTriggerPanelState enables the cycle time only
     * for TG00 and the trigger picker only for TG01, so TG02 leaves both disabled.
     */
    public enum ModbusRequestTrigger {
        TG00(0, TG00_DESCRIPTION),
        TG01(1, TG01_DESCRIPTION),
        TG02(2, TG02_DESCRIPTION);

        private final int triggerCode;
        private final String description;

        ModbusRequestTrigger(int triggerCode, String description) {
            this.triggerCode = triggerCode;
            this.description = description;
        }

        public int getTriggerCode() {
            return triggerCode;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * propertyChange fires this with old value false and new value true, so listeners receive it
     * on every change reported by either picker.
     */
    public static final String PROP_ACCEPT_VARIABLE = "PropAcceptVariable";

    private VariablesEditPanel variablesPanel;
    private VariablesEditPanel triggerVariablesPanel;
    /**
     * Last result of isDone. fireEvent passes it as the old value, and
     * Component.firePropertyChange drops boolean events whose old and new values are equal, so
     * "valid data" reaches listeners only when validity flips.
     */
    private boolean done;

    /**
     * Inclusive bounds for isValidIntValue: cycle time 1..60000 (checked only for TG00) and data
     * address 0..65535.
     */
    private static final int MIN_CYCLE_TIME = 1;
    private static final int MAX_CYCLE_TIME = 60000;
    private static final int MIN_DATA_ADDRESS = 0x0;
    private static final int MAX_DATA_ADDRESS = 0xFFFF;

    /**
     * Read only by isDone, to look for an existing variable whose tag is "$" plus the typed name.
     */
    private final GlobalVariables globalVariables;

    /**
     * initComponents must run first because it creates every field used below. initComboBox then
     * replaces the designer models before any listener is attached, so that swap triggers no
     * validation. globalVariables is also assigned before the listeners that lead to isDone are
     * registered.
     */
    public ModbusRequestPanel(GlobalVariables globalVariables, boolean newRequest) { 
        initComponents();
        initComboBox();
        this.globalVariables = globalVariables;
        jTextFieldRequestName.getDocument().addDocumentListener(this);
        jTextFieldRequestCycleTime.getDocument().addDocumentListener(this);
        jTextFieldRequestInitialDataAddress.getDocument().addDocumentListener(this);
        jTextFieldRequestLength.getDocument().addDocumentListener(this);
        jComboBoxRequestErrorHandling.addActionListener(this);
        jComboBoxRequestFunction.addActionListener(this);
        // Second listener on the function combo: it forces the length for single-item functions.
        // Its setText on the length field fires the document listener, so validation runs again
        // with the forced value.
        jComboBoxRequestFunction.addActionListener(e -> applyLengthLockForSelectedFunction());
        jComboBoxRequestOffset.addActionListener(this);
        jComboBoxRequestTrigger.addActionListener(this);
        // Also registered after this class's own listener. Clearing the cycle time text inside
        // updateTriggerPanelState raises document events, which revalidate the form.
        jComboBoxRequestTrigger.addActionListener(e -> updateTriggerPanelState());
    }

    /**
     * Each model lists its enum in declaration order as "code: description" text built by
     * formatEnumDescription. As a result, combo positions match enum ordinals.
     */
    private void initComboBox() {
        jComboBoxRequestFunction.setModel(new javax.swing.DefaultComboBoxModel<>(getModbusFunctionDescriptions()));
        jComboBoxRequestOffset.setModel(new javax.swing.DefaultComboBoxModel<>(getModbusOffsetDescriptions()));
        jComboBoxRequestErrorHandling.setModel(new javax.swing.DefaultComboBoxModel<>(getModbusErrorHandlingDescriptions()));
        jComboBoxRequestTrigger.setModel(new javax.swing.DefaultComboBoxModel<>(getModbusTriggerDescriptions()));
    }
    
    /**
     * Replaces any previous picker and detaches this panel from it, so the old picker stops
     * triggering validation. The argument must be non-null because listeners are added to it
     * directly. Within its container the picker is added without a constraint, which BorderLayout
     * places in CENTER.
     */
    public void setVariablesEditPanel(VariablesEditPanel panel) {
        if (variablesPanel != null) {
            variablesPanel.removePropertyChangeListener(this);
            jPanelRequestVariable.remove(variablesPanel);
        }
        variablesPanel = panel;
        variablesPanel.addPropertyChangeListener(this);
        jPanelRequestVariable.add(panel);

        // Alignment runs after the add. It measures this panel's own labels, not the picker's.
        alignVariablesPanelVisually(variablesPanel);

        repaint();
    }

    /**
     * Same replacement logic for the trigger picker. It then applies the current trigger
     * selection, so a newly set picker starts enabled or disabled, and cleared, to match it.
     */
    public void setTriggerVariablesEditPanel(VariablesEditPanel panel) {
        if (triggerVariablesPanel != null) {
            triggerVariablesPanel.removePropertyChangeListener(this);
            jPanelRequestTriggerVariable.remove(triggerVariablesPanel);
        }
        triggerVariablesPanel = panel;
        triggerVariablesPanel.addPropertyChangeListener(this);
        jPanelRequestTriggerVariable.add(panel);

        alignVariablesPanelVisually(triggerVariablesPanel);

        repaint();
        updateTriggerPanelState();
    }

    /**
     * Visually aligns a VariablesEditPanel with other ModbusRequestPanel components
     * by adjusting the preferred size of its internal label to match
     * the widest label in the dialog.
     *
     * @param variablesEditPanel The panel to be aligned.
     */
    private void alignVariablesPanelVisually(VariablesEditPanel variablesEditPanel) {
        // Only direct children of this panel are scanned. The message label is skipped by its
        // component name because its width follows whatever message is shown. If the widest label
        // is 120 px wide, the picker's label gets 118 px and keeps the picker's own preferred
        // height.
        int maxLabelWidth = 0;
        for (Component comp : this.getComponents()) {
            if (comp instanceof JLabel label) {
                if (label.getName() == null || !"jLabelMessage".equals(label.getName())) {
                    maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
                }
            }
        }
        variablesEditPanel.getjLabel1().setPreferredSize(
                new Dimension(maxLabelWidth - 2,
                        variablesEditPanel.getPreferredSize().height));

        jPanelRequestVariable.revalidate();
        jPanelRequestVariable.repaint();
    }

    /**
     * Requires setVariablesEditPanel to have been called; otherwise the field is null and this
     * throws NullPointerException. getTriggerVariable has the same requirement on its own setter.
     */
    public String getOutputVariable() {
        return variablesPanel.getSelectedVariable();
    }

    public String getTriggerVariable() {
        return triggerVariablesPanel.getSelectedVariable();
    }

    public String getRequestName() {
        return jTextFieldRequestName.getText();
    }

    public void setRequestNameFieldEnable(boolean enable) {
        jTextFieldRequestName.setEnabled(enable);
    }

    /**
     * For example, (3, "Read Holding Registers") becomes "3: Read Holding Registers". This exact
     * text is the lookup key that links combo items back to enum constants.
     */
    private String formatEnumDescription(int value, String description) {
        return value + ": " + description;
    }

    public void setLastName(String newValue) {
        this.lastName = newValue;
    }

    /**
     * Linear search over the constants by formatted text. Returns 0 when the selection is null or
     * matches nothing; 0 is not a code of any ModbusFunctions constant.
     */
    public int getRequestFunction() {
        String selected = (String) jComboBoxRequestFunction.getSelectedItem();
        int item = 0;
        for (var fc : ModbusFunctions.values()) {
            if (formatEnumDescription(fc.getFunctionCode(), fc.getDescription()).equals(selected)) {
                item = fc.getFunctionCode();
                break;
            }
        }
        return item;
    }

    /**
     * Returns 0 on no match, the same value OFFSET_0 yields. The error-handling and trigger
     * getters below follow the same pattern, where 0 equals KEEP_LAST_VALUE and TG00.
     */
    public int getRequestOffset() {
        String selected = (String) jComboBoxRequestOffset.getSelectedItem();
        int item = 0;
        for (var off : ModbusOffset.values()) {
            if (formatEnumDescription(off.getOffsetValue(), off.getDescription()).equals(selected)) {
                item = off.getOffsetValue();
                break;
            }
        }
        return item;
    }

    public int getRequestErrorHandling() {
        String selected = (String) jComboBoxRequestErrorHandling.getSelectedItem();
        int item = 0;
        for (var err : ModbusErrorHandling.values()) {
            if (formatEnumDescription(err.getErroCode(), err.getDescription()).equals(selected)) {
                item = err.getErroCode();
                break;
            }
        }
        return item;
    }

    public int getRequestTrigger() {
        String selected = (String) jComboBoxRequestTrigger.getSelectedItem();
        int item = 0;
        for (var trigger : ModbusRequestTrigger.values()) {
            if (formatEnumDescription(trigger.getTriggerCode(), trigger.getDescription()).equals(selected)) {
                item = trigger.getTriggerCode();
                break;
            }
        }
        return item;
    }

    public String getRequestLength() {
        // The regex strips leading zeros but keeps one digit: "007" becomes "7", "000" becomes
        // "0", "" stays "". Without it, Integer.decode in isValidIntValue would read "010" as
        // octal 8 and reject "08". The text is not trimmed here.
        return jTextFieldRequestLength.getText().replaceFirst("^0+(?!$)", "");
    }

    public String getRequestInitialDataAddress() {
        String raw = jTextFieldRequestInitialDataAddress.getText().trim();
        // A "0x" or "0X" prefix is kept so Integer.decode reads hex, as in "0x10" giving 16. Other
        // input loses its leading zeros, so "0100" counts as 100, not octal 64.
        if (raw.toLowerCase().startsWith("0x")) {
            return raw;
        }
        return raw.replaceFirst("^0+(?!$)", "");
    }

    public void setRequestInitialDataAddress(String value) {
        jTextFieldRequestInitialDataAddress.setText(value);
    }

    /**
     * Same zero-stripping as the length. After updateTriggerPanelState clears the field for
     * non-cyclic triggers, this returns "".
     */
    public String getRequestCycleTime() {
        return jTextFieldRequestCycleTime.getText().replaceFirst("^0+(?!$)", "");
    }

    public void setRequestCycleTime(String value) {
        jTextFieldRequestCycleTime.setText(value);
    }

    public void setRequestName(String value) {
        jTextFieldRequestName.setText(value);
    }

    /**
     * Maps the code to its constant through functionCodeToIndex, then selects by text instead of
     * by index. That way it also works with the shorter broadcast model. An unknown code changes
     * nothing, and on a non-editable combo, text that is not in the current model leaves the
     * selection as it was.
     */
    public void setRequestFunction(int value) {
        Integer index = functionCodeToIndex.get(value);
        if (index != null) {
            ModbusFunctions fc = ModbusFunctions.values()[index];
            jComboBoxRequestFunction.setSelectedItem(formatEnumDescription(fc.getFunctionCode(), fc.getDescription()));
        }
    }

    /**
     * Selects by index because offset values equal positions. An index outside the model makes
     * JComboBox throw IllegalArgumentException. The error-handling and trigger setters below
     * behave the same way.
     */
    public void setRequestOffset(int value) {
        jComboBoxRequestOffset.setSelectedIndex(value);
    }

    public void setRequestErrorHandling(int value) {
        jComboBoxRequestErrorHandling.setSelectedIndex(value);
    }

    public void setRequestTrigger(int value) {
        jComboBoxRequestTrigger.setSelectedIndex(value);
    }

    public void setRequestLength(String value) {
        jTextFieldRequestLength.setText(value);
    }

    /**
     * Keeps only codes above 4 (FC05, FC06, FC15 and FC16), the write functions. A
     * DefaultComboBoxModel built from an array selects its first entry, so FC05 becomes selected.
     * This method does not call applyLengthLockForSelectedFunction itself.
     */
    public void setBroadcastFunctions() {
        List<String> functionDescriptions = new ArrayList<>();
        for (var fc : ModbusFunctions.values()) {
            if (fc.functionCode > 4) {
                functionDescriptions.add(formatEnumDescription(fc.functionCode, fc.getDescription()));
            }
        }
        jComboBoxRequestFunction.setModel(new DefaultComboBoxModel<>(functionDescriptions.toArray(String[]::new)));
    }

    private void enableRequestLength(boolean enable) {
        jTextFieldRequestLength.setEnabled(enable);
    }

    /**
     * Disabled fields are also cleared, so getTriggerVariable and getRequestCycleTime do not
     * return values entered under a different trigger.
     */
    private void updateTriggerPanelState() {
        int trig = getRequestTrigger();
        boolean isRisingEdge = (trig == ModbusRequestTrigger.TG01.getTriggerCode());
        boolean isCyclic = (trig == ModbusRequestTrigger.TG00.getTriggerCode());

        // TG01: the trigger variable only applies to rising edge requests
        jPanelRequestTriggerVariable.setEnabled(isRisingEdge);
        // The trigger combo can fire before setTriggerVariablesEditPanel has supplied a picker, so
        // the picker part is skipped while it is null.
        if (triggerVariablesPanel != null) {
            triggerVariablesPanel.setVariablesEditPanelEnabled(isRisingEdge);
            if (!isRisingEdge) {
                triggerVariablesPanel.setSelectedVariable("");
            }
        }

        // TG00: the cycle time only applies to cyclic requests
        jLabelRequestCycleTime.setEnabled(isCyclic);
        jTextFieldRequestCycleTime.setEnabled(isCyclic);
        if (!isCyclic) {
            jTextFieldRequestCycleTime.setText("");
        }
    }

    /**
     * Listed in enum order, so combo index equals ordinal, the same relation that
     * functionCodeToIndex encodes by hand.
     */
    private String[] getModbusFunctionDescriptions() {
        List<String> functionDescriptions = new ArrayList<>();
        for (var fc : ModbusFunctions.values()) {
            functionDescriptions.add(formatEnumDescription(fc.functionCode, fc.getDescription()));
        }
        return functionDescriptions.toArray(String[]::new);
    }

    private String[] getModbusOffsetDescriptions() {
        List<String> offsetDescriptions = new ArrayList<>();
        for (var off : ModbusOffset.values()) {
            offsetDescriptions.add(formatEnumDescription(off.getOffsetValue(), off.getDescription()));
        }
        return offsetDescriptions.toArray(String[]::new);
    }

    private String[] getModbusErrorHandlingDescriptions() {
        List<String> errorDescriptions = new ArrayList<>();
        for (var err : ModbusErrorHandling.values()) {
            errorDescriptions.add(formatEnumDescription(err.getErroCode(), err.getDescription()));
        }
        return errorDescriptions.toArray(String[]::new);
    }

    /**
     * Retrieves an array of descriptions for all the values in the
     * {@code ModbusRequestTrigger} enumeration. Each description provides a
     * human-readable string for the corresponding trigger value.
     *
     * @return an array of {@code String} containing the descriptions of the
     *         different values in the {@code ModbusRequestTrigger} enumeration.
     */
    private String[] getModbusTriggerDescriptions() {
        List<String> triggerDescriptions = new ArrayList<>();
        for (var trigger : ModbusRequestTrigger.values()) {
            triggerDescriptions.add(formatEnumDescription(trigger.getTriggerCode(), trigger.getDescription()));
        }
        return triggerDescriptions.toArray(String[]::new);
    }

    /**
     * Validates whether a given string represents a valid numeric integer
     * value within a specified range.
     *
     * @param sValue The string representation of the integer value to
     *               be validated. It should not be null.
     * @param min    The minimum allowable value for the integer.
     * @param max    The maximum allowable value for the integer.
     * @return True if the given string represents a valid numeric value
     *         within the specified range [min, max], otherwise false.
     */
    private boolean isValidIntValue(String sValue, int min, int max) {
        // Integer.decode accepts an optional sign, decimal, hex with 0x/0X/#, and leading-zero
        // octal. "0x10" decodes to 16 and passes 0..65535, "70000" fails the range, and "abc"
        // throws NumberFormatException, so the result is false. Blank input returns false without
        // parsing. Null input throws NullPointerException, which isDone catches.
        if (!sValue.isBlank()) {
            try {
                int value = Integer.decode(sValue);
                return value >= min && value <= max;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, whose message is shown: name
     * (only while the name field is enabled), duplicate name, function, address, length, cycle
     * time for TG00, trigger variable for TG01, then output variable. Any NullPointerException
     * along the way becomes the generic invalid-configuration message.
     */
    private boolean isDone() {
        try {
            if (jTextFieldRequestName.isEnabled()) {
                String name = jTextFieldRequestName.getText();
                // The name must be non-blank and must pass VariableUtils.isVariableTag.
                if (name.isBlank() || !VariableUtils.isVariableTag(name)) {
                    setMessage(Bundle.ModbusRequestPanel_error_invalidName(), true);
                    return false;
                }
                // Existing tags carry a "$" prefix. For example, typing "pump" clashes with a
                // stored "$pump" unless lastName is "pump".
                if (!name.equals(lastName) && globalVariables.getVARIABLE().stream().anyMatch(v -> v.getTag().equals("$" + name))) {
                    setMessage(Bundle.ModbusRequestPanel_error_duplicateName(), true);
                    return false;
                }
            }

            // Same text match as getSelectedFunctionFromCombo, but here a failed match becomes a
            // visible error instead of a silent return.
            ModbusFunctions selectedFunction = null;
            String selected = (String) jComboBoxRequestFunction.getSelectedItem();
            for (var fc : ModbusFunctions.values()) {
                if (formatEnumDescription(fc.getFunctionCode(), fc.getDescription()).equals(selected)) {
                    selectedFunction = fc;
                    break;
                }
            }
            if (selectedFunction == null) {
                setMessage(Bundle.ModbusRequestPanel_error_noFunction(), true);
                return false;
            }

            if (!isValidIntValue(getRequestInitialDataAddress(), MIN_DATA_ADDRESS, MAX_DATA_ADDRESS)) {
                setMessage(Bundle.ModbusRequestPanel_error_initialAddress(String.valueOf(MIN_DATA_ADDRESS), String.valueOf(MAX_DATA_ADDRESS)), true);
                return false;
            }

            // The length range depends on the chosen function. "100" fails for FC03 (max 64) but
            // passes for FC01 (max 128).
            if (!isValidIntValue(getRequestLength(), selectedFunction.getMinLength(), selectedFunction.getMaxLength())) {
                setMessage(Bundle.ModbusRequestPanel_error_length(String.valueOf(selectedFunction.getMinLength()), String.valueOf(selectedFunction.getMaxLength())), true);
                return false;
            }

            int trigger = getRequestTrigger();
            // The cycle time is validated only for cyclic requests. "0" fails, "60000" passes, and
            // "60001" fails.
            if (trigger == ModbusRequestTrigger.TG00.getTriggerCode() && !isValidIntValue(getRequestCycleTime(), MIN_CYCLE_TIME, MAX_CYCLE_TIME)) {
                setMessage(Bundle.ModbusRequestPanel_error_cycleTime(String.valueOf(MIN_CYCLE_TIME), String.valueOf(MAX_CYCLE_TIME)), true);
                return false;
            }

            if (trigger == ModbusRequestTrigger.TG01.getTriggerCode()) {
                if (triggerVariablesPanel == null || triggerVariablesPanel.getSelectedVariable().isBlank()) {
                    setMessage(Bundle.ModbusRequestPanel_error_triggerVariable(), true);
                    return false;
                }
            }

            if (variablesPanel == null || variablesPanel.getSelectedVariable().isBlank()) {
                setMessage(Bundle.ModbusRequestPanel_error_outputVariable(), true);
                return false;
            }

            // Clears the message label. This may shrink the dialog through the repack in
            // setMessage.
            setMessage(null, false);
            return true;
        } catch (NullPointerException e) {
            setMessage(Bundle.ModbusRequestPanel_error_invalidConfig(), true);
            return false;
        }
    }

    /**
     * Returns null for an empty combo or for text that matches no constant, so callers must check
     * the result.
     */
    private ModbusFunctions getSelectedFunctionFromCombo() {
        String selected = (String) jComboBoxRequestFunction.getSelectedItem();
        if (selected == null) {
            return null;
        }
        for (var fc : ModbusFunctions.values()) {
            if (formatEnumDescription(fc.getFunctionCode(), fc.getDescription()).equals(selected)) {
                return fc;
            }
        }
        return null;
    }

    /**
     * FC05 and FC06 have min and max length 1, so the field is set to "1" and disabled; the forced
     * value always passes the length check. Every other function re-enables the field but leaves
     * its text as it was.
     */
    public void applyLengthLockForSelectedFunction() {
        ModbusFunctions fc = getSelectedFunctionFromCombo();
        if (fc == null) {
            return;
        }
        boolean isSingle = (fc == ModbusFunctions.FC05 || fc == ModbusFunctions.FC06);
        if (isSingle) {
            jTextFieldRequestLength.setText("1");
            enableRequestLength(false);
        } else {
            enableRequestLength(true);
        }
    }

    /**
     * An error shows red text with the error badge; any other message shows black text with the
     * warning icon. A null or empty message clears both icon and text.
     */
    private void setMessage(String message, boolean error) {
        String old = jLabelMessage.getText();

        if (message != null && !message.isEmpty()) {
            if (error) {
                jLabelMessage.setForeground(new java.awt.Color(255, 0, 0));
                jLabelMessage.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                jLabelMessage.setText(message);
            } else {
                jLabelMessage.setForeground(new java.awt.Color(0, 0, 0));
                jLabelMessage.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                jLabelMessage.setText(message);
            }
        } else {
            jLabelMessage.setIcon(null);
            jLabelMessage.setText("");
        }

        jLabelMessage.revalidate();
        jLabelMessage.repaint();

        // The XOR is true only when the label switches between empty and non-empty, the cases
        // where its height changes. Going from "" to an error repacks the window; replacing one
        // error with another does not.
        if ((old == null || old.isEmpty()) ^ (message == null || message.isEmpty())) {
            // Deferred so the pack runs after the current event, which may be a document
            // notification, has finished. getWindowAncestor returns null before the panel is in a
            // window, and the instanceof check then skips the pack.
            javax.swing.SwingUtilities.invokeLater(() -> {
                Container top = javax.swing.SwingUtilities.getWindowAncestor(this);
                if (top instanceof java.awt.Window w) {
                    w.pack();
                }
            });
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelRequestName = new javax.swing.JLabel();
        jTextFieldRequestName = new javax.swing.JTextField();
        jLabelRequestFunction = new javax.swing.JLabel();
        jLabelRequestOffset = new javax.swing.JLabel();
        jLabelRequestLength = new javax.swing.JLabel();
        jLabelRequestErrorHandling = new javax.swing.JLabel();
        jTextFieldRequestLength = new javax.swing.JTextField();
        jComboBoxRequestErrorHandling = new javax.swing.JComboBox<>();
        jComboBoxRequestFunction = new javax.swing.JComboBox<>();
        jComboBoxRequestOffset = new javax.swing.JComboBox<>();
        jTextFieldRequestInitialDataAddress = new javax.swing.JTextField();
        jLabelRequestInitialDataAddress = new javax.swing.JLabel();
        jPanelRequestVariable = new javax.swing.JPanel();
        jLabelRequestCycleTime = new javax.swing.JLabel();
        jTextFieldRequestCycleTime = new javax.swing.JTextField();
        jLabelRequestTrigger = new javax.swing.JLabel();
        jComboBoxRequestTrigger = new javax.swing.JComboBox<>();
        jPanelRequestTriggerVariable = new javax.swing.JPanel();
        jLabelMessage = new javax.swing.JLabel();

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestName, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestName.text")); // NOI18N

        jTextFieldRequestName.setText(org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jTextFieldRequestName.text")); // NOI18N
        jTextFieldRequestName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldRequestNameActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestFunction, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestFunction.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestOffset, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestOffset.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestLength, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestLength.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestErrorHandling, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestErrorHandling.text")); // NOI18N

        jTextFieldRequestLength.setText(org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jTextFieldRequestLength.text")); // NOI18N

        jTextFieldRequestInitialDataAddress.setText(org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jTextFieldRequestInitialDataAddress.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestInitialDataAddress, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestInitialDataAddress.text")); // NOI18N

        // BorderLayout lets an added picker, placed in CENTER, fill this container. The trigger
        // picker container below uses the same layout.
        jPanelRequestVariable.setLayout(new java.awt.BorderLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestCycleTime, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestCycleTime.text")); // NOI18N

        jTextFieldRequestCycleTime.setText(org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jTextFieldRequestCycleTime.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelRequestTrigger, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelRequestTrigger.text")); // NOI18N

        jPanelRequestTriggerVariable.setLayout(new java.awt.BorderLayout());

        // The label starts red with the error badge, taking its text from the bundle, until the
        // first setMessage call replaces that state.
        jLabelMessage.setForeground(new java.awt.Color(255, 0, 0));
        jLabelMessage.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
        org.openide.awt.Mnemonics.setLocalizedText(jLabelMessage, org.openide.util.NbBundle.getMessage(ModbusRequestPanel.class, "ModbusRequestPanel.jLabelMessage.text")); // NOI18N
        // alignVariablesPanelVisually uses this name to leave the message label out of its width
        // measurement.
        jLabelMessage.setName("jLabelMessage"); // NOI18N
        jLabelMessage.setRequestFocusEnabled(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The first row group puts all field labels in one parallel column and all inputs in a
        // second column. The pickers and the message label span the full width in a separate
        // sequential group.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabelRequestTrigger, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestLength, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestFunction, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestName, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestOffset, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestInitialDataAddress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestErrorHandling, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRequestCycleTime, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldRequestInitialDataAddress)
                    .addComponent(jTextFieldRequestName)
                    .addComponent(jTextFieldRequestLength)
                    .addComponent(jComboBoxRequestFunction, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBoxRequestOffset, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jComboBoxRequestErrorHandling, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTextFieldRequestCycleTime)
                    .addComponent(jComboBoxRequestTrigger, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(12, 12, 12))
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelRequestVariable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelRequestTriggerVariable, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows run top to bottom: name, function, address, length, offset, error handling,
        // trigger, cycle time, trigger picker, output picker (35 px preferred height) and message.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRequestName)
                    .addComponent(jTextFieldRequestName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRequestFunction)
                    .addComponent(jComboBoxRequestFunction, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldRequestInitialDataAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRequestInitialDataAddress))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelRequestLength)
                    .addComponent(jTextFieldRequestLength, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxRequestOffset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRequestOffset))
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxRequestErrorHandling, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRequestErrorHandling))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxRequestTrigger, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRequestTrigger))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldRequestCycleTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRequestCycleTime))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelRequestTriggerVariable, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelRequestVariable, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMessage))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Pressing Enter in the name field does nothing here; validation of the name comes from its
     * document listener.
     */
    private void jTextFieldRequestNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTextFieldRequestNameActionPerformed
    }//GEN-LAST:event_jTextFieldRequestNameActionPerformed

    /**
     * Revalidates on every call, so the message label is always refreshed. The "valid data" event
     * is only delivered when the result differs from the stored one.
     */
    private void fireEvent() {
        boolean oldDone = done;
        done = isDone();
        firePropertyChange("valid data", oldDone, done);
    }

    /**
     * Any property change from either picker revalidates the form and then fires
     * PROP_ACCEPT_VARIABLE from false to true. Because those values differ, that event is always
     * delivered.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        fireEvent();
        firePropertyChange(PROP_ACCEPT_VARIABLE, false, true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Shared by all four combo boxes, so any selection change revalidates the whole form.
        fireEvent();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // The document callbacks below route every text insertion, removal or attribute change in
        // the four text fields to the same revalidation.
        fireEvent();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        fireEvent();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        fireEvent();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<String> jComboBoxRequestErrorHandling;
    /**
     * Its model is replaced by initComboBox and setBroadcastFunctions. Its String items double as
     * the lookup keys for ModbusFunctions.
     */
    private javax.swing.JComboBox<String> jComboBoxRequestFunction;
    private javax.swing.JComboBox<String> jComboBoxRequestOffset;
    private javax.swing.JComboBox<String> jComboBoxRequestTrigger;
    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JLabel jLabelRequestCycleTime;
    private javax.swing.JLabel jLabelRequestErrorHandling;
    private javax.swing.JLabel jLabelRequestFunction;
    private javax.swing.JLabel jLabelRequestInitialDataAddress;
    private javax.swing.JLabel jLabelRequestLength;
    private javax.swing.JLabel jLabelRequestName;
    private javax.swing.JLabel jLabelRequestOffset;
    private javax.swing.JLabel jLabelRequestTrigger;
    /**
     * Holds the trigger picker. updateTriggerPanelState enables it only for TG01.
     */
    private javax.swing.JPanel jPanelRequestTriggerVariable;
    private javax.swing.JPanel jPanelRequestVariable;
    private javax.swing.JTextField jTextFieldRequestCycleTime;
    /**
     * Text read through getRequestInitialDataAddress, which keeps a hex prefix and otherwise
     * strips leading zeros.
     */
    private javax.swing.JTextField jTextFieldRequestInitialDataAddress;
    /**
     * Disabled and forced to "1" by applyLengthLockForSelectedFunction for FC05 and FC06.
     */
    private javax.swing.JTextField jTextFieldRequestLength;
    private javax.swing.JTextField jTextFieldRequestName;
    // End of variables declaration//GEN-END:variables
}

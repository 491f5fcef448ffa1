/*
 * Wraps a NetBeans Outline tree-table that shows monitored Modbus variables, with renderers and
 * editors that depend on each row's MonitoringModbusVarmap. A render data provider labels tree
 * nodes from resource bundle keys. A cell renderer colours cells by whether they can be edited and
 * draws "enable" variables as check boxes. A cell editor picks a check box, a text field or a
 * format combo for each cell. It validates typed text, opens a dialog when the text is invalid,
 * writes the accepted values into the variable tree and fires PROP_WRITE_VALUE with what was
 * written. The renderer and editor share the monitoring flag and one monitoring check box.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class MonitoringModbusOutline extends JPanel {

    private final Outline outline;
    /**
     * Listeners of this property receive the variable, or the list of text children, whose
     * monitoring value was just written.
     */
    public static final String PROP_WRITE_VALUE = "PropWriteValue";

    /**
     * Static so that COLUMN_DISABLED can be set from it when the class is initialized.
     */
    private static final Colors colors = new Colors();

    /**
     * The Constant COLUMN_DISABLED which have the standard color of table with
     * value not editable on outline treetable.
     */
    public static final Color COLUMN_DISABLED = colors.BACKGROUND_COLUMN;

    /*
    * Creates a new outline.
     */
    public MonitoringModbusOutline() {
        this.outline = new Outline();
        this.outline.setBackground(colors.BACKGROUND_COLUMN);
        // Hiding the root puts its children in the first visible rows.
        this.outline.setRootVisible(false);

        this.outline.setRenderDataProvider(new MonitoringRenderDataProvider());

        // The renderer handles String-typed columns, while the editor is registered for Object, so
        // it serves every column class without its own editor.
        this.outline.setDefaultRenderer(String.class, new MonitoringCellRender());
        this.outline.setDefaultEditor(Object.class, new MonitoringCellEditor());

        this.monitoring = false;

    }

    public Outline getOutline() {
        return outline;
    }

    private static class MonitoringRenderDataProvider implements RenderDataProvider {

        private final Colors colors = new Colors();


        /**
         * Return the display name for the passed object as a String. The object passed will be the
         * value passed to the RowModel or returned from the TreeModel.
         *
         * @param o what to display
         * @return the display name for the passed object as a String
         */
        @Override
        public String getDisplayName(Object o) {

            // A VARIABLE shows its tag, and any other node shows its toString text. Names found in
            // VARIABLE_BUNDLE_KEYS are replaced with a localized label.
            String displayName = o.toString();
            if (o instanceof VARIABLE variable) {
                displayName = variable.getTag();
            }
            if (VARIABLE_BUNDLE_KEYS.containsKey(displayName)) {
                return getBundleLabel(displayName);
            }
            return displayName;
        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            return false;
        }

        @Override
        public Color getBackground(Object o) {
           return COLUMN_DISABLED;
        }

        @Override
        public Color getForeground(Object o) {
            return colors.FOREGROUND_TEXT_ENABLE;
        }

        @Override
        public String getTooltipText(Object o) {
            return null;
        }

        @Override
        public Icon getIcon(Object o) {
            return null;
        }


        /**
         * Method to return bundle label.
         *
         * @param variableFullName variable full name.
         * @return the bundle label, or the variable name when no key is mapped.
         */
        private String getBundleLabel(String variableFullName) {

            // Drops everything up to and including the first '.', then looks up the remaining
            // plain variable name.
            String variable = variableFullName.contains(".") ? variableFullName.substring(variableFullName.indexOf('.') + 1) : variableFullName;
            String key = VARIABLE_BUNDLE_KEYS.get(variable);
            if (key == null) {
                return variable;
            }
            // Trailing colons and whitespace are stripped from the bundle text, so a label text
            // such as "Port: " becomes "Port".
            return NbBundle.getMessage(getClass(), key).replaceAll("[:\\s]+$", "");
        }

        /**
         * Keys are plain variable names and values are NbBundle keys resolved against this class.
         */
        private final Map<String, String> VARIABLE_BUNDLE_KEYS = Map.ofEntries(Map.entry("address", "ModbusTcpSlavePanel.jLabelSlaveAddress.text"), Map.entry("port", "ModbusTcpSlavePanel.jLabelSlavePort.text"), Map.entry("responseTimeout", "ModbusTcpSlavePanel.jLabelSlaveReponseTimeout.text"), Map.entry("unitID", "ModbusTcpSlavePanel.jLabelSlaveUnitID.text"), Map.entry("connectionID", "ModbusTcpSlavePanel.jLabelSlaveConnection.text"), Map.entry("enable", "EnableVariable.label"), Map.entry("status", "ModbusSlave.status"), Map.entry("requestCounter", "ModbusSlave.requestCounter"), Map.entry("responseCounter", "ModbusSlave.responseCounter"), Map.entry("responseErrorCounter", "ModbusSlave.respErrorCounter"), Map.entry("noAnswerCounter", "ModbusSlave.noAnswerCounter"), Map.entry("lastErrorRequestID", "ModbusSlave.lastErrorRequestId"), Map.entry("lastErrorID", "ModbusSlave.lastErrorId"), Map.entry("lastErrorCode", "ModbusSlave.lastErrorCode"),

                Map.entry("trigger", "ModbusRequestPanel.jLabelRequestTrigger.text"), Map.entry("cycleTime", "ModbusRequestPanel.jLabelRequestCycleTime.text"), Map.entry("initialDataAddress", "ModbusRequestPanel.jLabelRequestInitialDataAddress.text"), Map.entry("numberOfData", "ModbusRequestPanel.jLabelRequestLength.text"), Map.entry("functionCode", "ModbusRequestPanel.jLabelRequestFunction.text"), Map.entry("addressingMode", "ModbusRequestPanel.jLabelRequestOffset.text"), Map.entry("errorHandling", "ModbusRequestPanel.jLabelRequestErrorHandling.text"), Map.entry("realCycleTime", "ModbusRequest.realCycleTime"), Map.entry("errorID", "ModbusRequest.errorID"), Map.entry("errorCode", "ModbusRequest.errorCode"));
    }


    /**
     * When true, the renderer draws the monitoring-value cell being edited with the editor's
     * shared check box.
     */
    private boolean monitoring;


    public boolean isMonitoring() {
        return monitoring;
    }

    public void setMonitoring(Boolean monitoring) {
        this.monitoring = monitoring;
    }

    /**
     * Created by the editor's constructor, which runs after this initializer. The renderer then
     * reuses it for the cell being edited.
     */
    private JCheckBox monitoringCheckBox = null;


    private class MonitoringCellRender extends DefaultTableCellRenderer {

        private final Colors colors = new Colors();

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column
        ) {

            // The renderer receives view indexes, so both row and column are converted to model
            // indexes before the model is read.
            int columnModel = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);

            MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);
            // Model column 0 is the tree column, so row model columns start at 1
            MonitoringModbusVarmap.COLUMNS colEnum = MonitoringModbusVarmap.COLUMNS.values()[columnModel - 1];

            // Editability comes from the table model, which asks the row model's isCellEditable
            // for this row and column.
            boolean editable = table.getModel().isCellEditable(modelRow, columnModel);
            Color backgroundColor = editable ? colors.BACKGROUND_ROW_EDITABLE : colors.BACKGROUND_COLUMN;
            Color foregroundColor = colors.FOREGROUND_FONT_TABLE;

            if ((colEnum == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE || colEnum == MonitoringModbusVarmap.COLUMNS.INITIAL_VALUE) && ("enable".equalsIgnoreCase(mvv.getVariableName()))) {
                JCheckBox checkBox;

                // While monitoring, the monitoring-value cell being edited is drawn with the same check box the
                // editor uses, so the drawn state and the edited state stay the same object.
                if (colEnum == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE && monitoring
                        && table.getEditingRow() == row && table.getEditingColumn() == column) {
                    checkBox = monitoringCheckBox;
                } else {
                    checkBox = new JCheckBox();
                }

                checkBox.setOpaque(true);
                checkBox.setEnabled(editable);

                // A value of "1" or "true" (case-insensitive) counts as checked. This matches the
                // "1"/"0" strings that the editor returns.
                String valStr = String.valueOf(value).trim();

                boolean isChecked = valStr.equals("1") || valStr.equalsIgnoreCase("true");
                checkBox.setSelected(isChecked);

                if (isSelected) {
                    checkBox.setBackground(table.getSelectionBackground());
                    checkBox.setForeground(table.getSelectionForeground());
                } else {
                    checkBox.setBackground(backgroundColor);
                    checkBox.setForeground(foregroundColor);
                }

                return checkBox;
            }

            // Other cells use the default label. Selected cells keep the table's selection
            // colours, and read-only cells get FOREGROUND_TEXT_ENABLE text.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                c.setBackground(backgroundColor);
                c.setForeground(editable ? foregroundColor : colors.FOREGROUND_TEXT_ENABLE);
            }
            return c;
        }
    }


    private class MonitoringCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        private final DefaultCellEditor comboBoxCellEditor;
        private final JComboBox<MonitoringModbusVarmap.NumericBase> comboBox;
        private final DefaultCellEditor checkBoxCellEditor;

        /**
         * Chosen on each edit by getTableCellEditorComponent. getCellEditorValue and
         * stopCellEditing act through it, so they rely on an edit having started.
         */
        private DefaultCellEditor selectedCellEditor;

        /**
         * Both are created again each time invalid text opens the edit dialog.
         */
        private MonitoringValueEditorController controller;
        private DialogDescriptor descriptor;

        /**
         * Client property keys under which the text field carries the edited row and column to
         * stopCellEditing and the Enter handler.
         */
        private final String SELECTED_ROW_MODEL = "SelectedRowModel";
        private final String SELECTED_COLUMN = "SelectedColumn";

        public MonitoringCellEditor() {
            textField = new JTextField();
            // On Enter, valid text commits right away. Invalid text opens a dialog seeded with the
            // row and the typed text, and OK copies the dialog's value back before committing.
            textField.addActionListener(e -> {
                if (!textField.getInputVerifier().verify(textField)) {
                    controller = new MonitoringValueEditorController();

                    MonitoringModbusVarmap model = (MonitoringModbusVarmap) textField.getClientProperty(SELECTED_ROW_MODEL);

                    controller.load(model, textField.getText());
                    controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));

                    // descriptor is assigned before notify shows the dialog, so the change
                    // listener added above has it when it runs.
                    descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
                    descriptor.setValid(controller.isValid());

                    Object result = DialogDisplayer.getDefault().notify(descriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        textField.setText(controller.getComponent().getUserValue());
                        stopCellEditing();
                    } else {
                        cancelCellEditing();
                    }
                } else {
                    stopCellEditing();
                }
            });
            textFieldCellEditor = new DefaultCellEditor(textField);

            comboBox = new JComboBox<>();
            // Picking a format commits at once. The guard skips events fired before any edit has
            // chosen an editor.
            comboBox.addActionListener(e -> {
                if (selectedCellEditor != null) {
                    stopCellEditing();
                }
            });
            comboBoxCellEditor = new DefaultCellEditor(comboBox);

            if (monitoringCheckBox == null) {
                monitoringCheckBox = new JCheckBox();
            }
            monitoringCheckBox.setOpaque(true);

            // A one-element array holds the state at mouse press, because the anonymous listener
            // can only capture effectively final locals. Editing stops on release only if the
            // click changed the state.
            final boolean[] selected = {monitoringCheckBox.isSelected()};
            monitoringCheckBox.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent mouseEvent) {
                    selected[0] = monitoringCheckBox.isSelected();
                }

                @Override
                public void mouseReleased(MouseEvent mouseEvent) {
                    if (selected[0] != monitoringCheckBox.isSelected()) {
                        stopCellEditing();
                    }
                }
            });
            checkBoxCellEditor = new DefaultCellEditor(monitoringCheckBox);

        }

        @Override
        public Object getCellEditorValue() {
            // A check box yields "1" or "0", the same strings the renderer and the row model use.
            if (selectedCellEditor.getComponent() instanceof JCheckBox cb) {
                return cb.isSelected() ? "1" : "0";
            }

            return selectedCellEditor.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column
        ) {
            int modelRow = table.convertRowIndexToModel(row);
            MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);

            int modelCol = table.convertColumnIndexToModel(column);
            MonitoringModbusVarmap.COLUMNS colEnum = MonitoringModbusVarmap.COLUMNS.values()[modelCol - 1];

            // "enable" variables in either value column are edited with the shared check box,
            // which is preset from the cell value.
            if ((colEnum == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE || colEnum == MonitoringModbusVarmap.COLUMNS.INITIAL_VALUE) && ("enable".equalsIgnoreCase(mvv.getVariableName()))) {

                boolean isChecked = "1".equals(String.valueOf(value).trim()) || "true".equalsIgnoreCase(String.valueOf(value).trim());

                monitoringCheckBox.setSelected(isChecked);

                selectedCellEditor = checkBoxCellEditor;

            } else if (colEnum == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE || colEnum == MonitoringModbusVarmap.COLUMNS.INITIAL_VALUE) {

                selectedCellEditor = textFieldCellEditor;

                // A new verifier is tied to this row for each edit, so validation uses the row's
                // base, limits and datatype.
                textField.setInputVerifier(new TextFieldInputVerifier(mvv));

                textField.putClientProperty(SELECTED_ROW_MODEL, mvv);
                textField.putClientProperty(SELECTED_COLUMN, colEnum);
                selectedCellEditor = textFieldCellEditor;

            } else if (colEnum == MonitoringModbusVarmap.COLUMNS.FORMAT) {
                // The combo offers only this row's format options, with its current base
                // preselected.
                comboBox.setModel(new DefaultComboBoxModel<>(mvv.getTextOptions()));
                comboBox.setSelectedItem(mvv.getViewBase());
                selectedCellEditor = comboBoxCellEditor;
            }

            // If the column matches none of the branches, the editor chosen for the previous edit
            // is returned.
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        @Override
        public boolean stopCellEditing() {

            // For the check box, the row and column are taken from the outline's selection rather
            // than from the editing cell.
            if (selectedCellEditor.getComponent() instanceof JCheckBox cb) {
                int selRow = outline.getSelectedRow();
                if (selRow >= 0) {
                    int modelRow = outline.convertRowIndexToModel(selRow);
                    MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);

                    if (mvv != null) {

                        int value = cb.isSelected() ? 1 : 0;
                        int selCol = outline.getSelectedColumn();

                        if (selCol >= 0) {
                            int modelCol = outline.convertColumnIndexToModel(selCol);
                            // Only the monitoring column is written here and fires
                            // PROP_WRITE_VALUE. An initial-value commit relies on the table
                            // storing "1"/"0" through the row model.
                            if (MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE == MonitoringModbusVarmap.COLUMNS.values()[modelCol - 1]) {
                                mvv.setDecimalMonitoringValue(value);
                                MonitoringModbusOutline.this.firePropertyChange(PROP_WRITE_VALUE, null, MonitoringEditorUtils.getRowModelMonitoringVariable(mvv));
                            }
                        }
                    }
                }
                    // The base class notifies the table, which reads getCellEditorValue and stores
                    // it through the row model's setValueFor.
                    return super.stopCellEditing();
            }else if (selectedCellEditor == textFieldCellEditor) {
                // Text is validated again here, because focus loss or a table-driven stop can end
                // editing without the Enter handler running.
                if (textField.getInputVerifier().verify(textField)) {
                    MonitoringModbusVarmap model = (MonitoringModbusVarmap) textField.getClientProperty(SELECTED_ROW_MODEL);
                    MonitoringModbusVarmap.COLUMNS columns = (MonitoringModbusVarmap.COLUMNS) textField.getClientProperty(SELECTED_COLUMN);
                    if (model.isText()) {
                        String text = textField.getText();
                        int size = text.length();
                        int index = 0;
                        List<MonitoringModbusVarmap> rows = new ArrayList<>();
                        // One child per character; a terminating '\0' is written after the text
                        for (MonitoringModbusVarmap child : model.children()) {
                            // One extra child past the text receives a zero terminator; for
                            // example, "ab" on five children writes 'a', 'b' and 0, then stops at
                            // the fourth child.
                            if (size < index) {
                                break;
                            }
                            char charValue = size > index ? text.charAt(index) : 0;
                            if (columns == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE) {
                                // For the monitoring column, changed characters and the terminator
                                // are always written and collected, so only those rows are sent in
                                // one event.
                                if ((charValue != child.getDecimalUserValue()) || (charValue == 0)) {
                                    child.setDecimalMonitoringValue(charValue);
                                    rows.add(child);
                                }
                            } else if ((charValue != child.getDecimalInitialValue())) {
                                child.setDecimalInitialValue(charValue);
                            }
                            index++;
                        }
                        if (!rows.isEmpty()) {
                            MonitoringModbusOutline.this.firePropertyChange(PROP_WRITE_VALUE, null, rows);
                        }
                        // The table then also runs setValueFor, which writes the same characters
                        // again without the terminator.
                        super.stopCellEditing();
                        return true;
                    } else {
                        // Stopping first lets the table store the new value before the event's
                        // variable is built from the row.
                        super.stopCellEditing();
                        if (columns == MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE) {
                            MonitoringModbusOutline.this.firePropertyChange(PROP_WRITE_VALUE, null, MonitoringEditorUtils.getRowModelMonitoringVariable(model));
                        }
                    }
                } else {
                    // Invalid text is thrown away by cancelling, and true is still returned so
                    // that editing ends.
                    super.cancelCellEditing();
                }
                return true;
            }


            // The combo's NumericBase passes through the base class to the row model's FORMAT
            // column.
            return super.stopCellEditing();
        }

        private final class TextFieldInputVerifier extends InputVerifier {

            private final MonitoringModbusVarmap model;

            public TextFieldInputVerifier(MonitoringModbusVarmap model) {
                this.model = model;
            }

            @Override
            public boolean verify(JComponent input) {
                boolean verify = true;
                if (input instanceof JTextField textField) {
                    // For text the maximum is the child count, which is the character capacity;
                    // other rows use the decimal maximum. Input that is not a text field always
                    // passes.
                    MonitoringEditorUtils.VALIDITY_OUTPUT checkValidity = MonitoringEditorUtils.checkValidity(
                            model.getViewBase(),
                            model.getDecimalMinimum(),
                            model.isText() ? model.children().size() : model.getDecimalMaximum(),
                            model.getDatatype(),
                            textField.getText());
                    verify = checkValidity.isValid();

                }
                return verify;
            }

        }


    }
}

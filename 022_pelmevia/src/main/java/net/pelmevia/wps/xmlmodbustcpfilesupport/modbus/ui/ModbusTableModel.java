package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for variable editing
 */
public class ModbusTableModel extends AbstractTableModel {

    //List of variables being edited
    private final List<MonitoringModbusVarmap> variables;
    private boolean monitoring = false;

    public ModbusTableModel() {
        variables = new ArrayList<>();
    }

    /**
     * Get unmodifiable model-editable variables list
     *
     * @return List of all variable to edit
     */
    public List<MonitoringModbusVarmap> getVARIABLEs() {
        // Callers get a read-only view of the live list, so later adds and removes show through
        // it. To keep a snapshot, copy it.
        return Collections.unmodifiableList(variables);
    }

    /**
     * Add new variables editables to the model
     *
     * @param variables list of variables to add
     */
    public void addVARIABLEs(List<MonitoringModbusVarmap> variables) {
        this.variables.addAll(variables);
        int index = this.variables.size() - variables.size();
        // The new rows are reported from their first position to the end of the list.
        if (!variables.isEmpty()) {
            fireTableRowsInserted(index, this.variables.size() - 1);
        }
    }

    /**
     * Add one new variables editables to the model
     *
     * @param variable variable add
     */
    public void addVARIABLE(MonitoringModbusVarmap variable) {
        variables.add(variable);
        // indexOf gives the first equal element, so when an equal variable is already listed, the
        // reported row is that earlier one, not the end of the list.
        int index = variables.indexOf(variable);
        fireTableRowsInserted(index, index);
    }

    /**
     * Remove one variable from model
     *
     * @param variable variable to remove
     */
    public void removeVARIABLE(MonitoringModbusVarmap variable) {
        // The index is taken before removal. If the variable is absent, indexOf gives -1 and that
        // -1 is still passed to fireTableRowsDeleted.
        int index = variables.indexOf(variable);
        variables.remove(variable);
        fireTableRowsDeleted(index, index);
    }

    /**
     *
     * Remove all editable variables from model
     */
    public void removeAllVARIABLEs() {
        variables.clear();
        // The list is already empty, so the reported range is -1 to -1 instead of the rows that
        // were removed.
        int index = -1;
        fireTableRowsDeleted(index, index);
    }

    @Override
    public int getColumnCount() {
        // Column positions follow the declaration order of the COLUMNS enum, so reordering the
        // enum reorders the table.
        return MonitoringModbusVarmap.COLUMNS.values().length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return MonitoringModbusVarmap.COLUMNS.values()[columnIndex].getDisplayName();
    }

    @Override
    public Class<?> getColumnClass(int c) {
        return MonitoringModbusVarmap.COLUMNS.values()[c].getClazz();
    }

    @Override
    public int getRowCount() {
        return variables.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        MonitoringModbusVarmap variable = variables.get(rowIndex);
        return switch (MonitoringModbusVarmap.COLUMNS.values()[columnIndex]) {
            // Only the initial value and format columns can be edited. MONITORING_VALUE and
            // DATATYPE are read-only here, although setValueAt still handles MONITORING_VALUE.
            case INITIAL_VALUE, FORMAT -> true;
            default -> false;
        };
    }

    /**
     * In this table model, the status at this moment is always true, if some
     * inconsistency need to be shown, this needs to be changed.
     *
     * This method add the posibility to change
     * <code>this.isStatusOK()</code> to false, and color the status
     *
     * @param rowIndex
     * @return
     */
    public boolean isStatusOK(int rowIndex) {
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final MonitoringModbusVarmap mmvv = variables.get(rowIndex);
        return switch (MonitoringModbusVarmap.COLUMNS.values()[columnIndex]) {
            case INITIAL_VALUE -> {
                //return cell value
                String initialValue = "";
                if (mmvv.isText()) {
                    for (final MonitoringModbusVarmap child : mmvv.children()) {
                        // Each child holds one character code. A child value of 72, for example,
                        // becomes the character H.
                        final char charUserValue = (char) (int) child.getDecimalInitialValue();
                        //Stop when the user input end of string character
                        if (charUserValue == '\0') {
                            break;
                        }
                        initialValue += charUserValue;
                    }
                } else if (mmvv.isVariableNode()) {
                    initialValue = mmvv.getInitialValue();
                }
                yield initialValue;
            }
            case FORMAT -> {
                //return cell value
                yield hideValue(mmvv) ? "" : mmvv.getViewBase().toString();
            }

            case MONITORING_VALUE -> {
                //return cell value
                String monitoringValue = "";
                if (mmvv.isText()) {
                    for (final MonitoringModbusVarmap child : mmvv.children()) {
                        final char charUserValue = (char) (int) child.getDecimalUserValue();
                        //Stop when the user input end of string character
                        if (charUserValue == '\0') {
                            break;
                        }
                        monitoringValue += charUserValue;
                    }
                } else if (mmvv.isVariableNode()) {
                    monitoringValue = mmvv.getMonitoringValue();
                }
                yield monitoringValue;
            }
            case DATATYPE ->
                //return cell value
                hideValue(mmvv) ? "" : mmvv.getDatatype();
            default ->
                throw new IllegalArgumentException("Invalid column index");
        };
    }

    private boolean hideValue(final MonitoringModbusVarmap mmvv) {
        // Format and datatype stay blank for structures, and for non-variable or vector nodes that
        // are not text. Text nodes still show them.
        return ((!mmvv.isVariableNode() || mmvv.isNodeVector()) && !mmvv.isText()) || mmvv.isNodeStructure();
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    @Override
    public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        MonitoringModbusVarmap mmvv = variables.get(rowIndex);
        switch (MonitoringModbusVarmap.COLUMNS.values()[columnIndex]) {
            case INITIAL_VALUE -> {
                // The cast assumes the editor gives a String. Any other type throws
                // ClassCastException, and null throws NullPointerException on the text branch.
                String value = (String) aValue;
                // TEXT specific management (CHAR) treated as array of bytes
                if (mmvv.isText()) {
                    int index = 0;
                    final int size = value.length();
                    // Each child gets one character code. Extra characters beyond the child count
                    // are dropped, and children beyond the text length are set to zero.
                    for (final MonitoringModbusVarmap child : mmvv.children()) {
                        if (index < size) {
                            final char charValue = value.charAt(index);
                            child.setDecimalInitialValue((int) charValue);
                            index++;
                        } else {
                            // otherwise the remaining array components (bytes) are set to zero
                            child.setDecimalInitialValue(0);
                        }
                    }
                } else if (mmvv.isVariableNode()) {
                    mmvv.setInitialValue((String) aValue);

                }
                // The initial value is copied into the monitoring value too, so the monitoring
                // column shows the edit at once.
                mmvv.setMonitoringValue((String) aValue);
            }
            case FORMAT ->
                mmvv.setViewBase((MonitoringModbusVarmap.NumericBase) aValue);
            case MONITORING_VALUE -> {
                String value = (String) aValue;
                // TEXT specific management (CHAR) treated as array of bytes
                if (mmvv.isText()) {
                    int index = 0;
                    final int size = value.length();
                    for (final MonitoringModbusVarmap child : mmvv.children()) {
                        if (index < size) {
                            final char charValue = value.charAt(index);
                            child.setDecimalMonitoringValue((int) charValue);
                            index++;
                        } else {
                            // otherwise the remaining array components (bytes) are set to zero
                            child.setDecimalMonitoringValue(0);
                        }
                    }
                } else if (mmvv.isVariableNode()) {
                    mmvv.setMonitoringValue((String) aValue);

                }
            }
            default ->
                throw new IllegalArgumentException("Invalid column index");
        }
    }

}

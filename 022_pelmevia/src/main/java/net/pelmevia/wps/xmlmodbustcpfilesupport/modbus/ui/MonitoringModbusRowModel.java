/*
 * Presents each monitored Modbus tree node as one table row with initial value, monitoring value,
 * datatype and display format columns, and writes edits from those columns back into the node.
 * Column indexes here start at 0 and map straight onto MonitoringModbusVarmap.COLUMNS, with no
 * slot for the tree column. Text nodes keep one character per child node as a decimal code, so
 * reads and writes of text walk the children in order. Whether a monitoring-value cell can be
 * edited depends on a monitoring flag that callers set through setMonitoring.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.util.Map;

import org.netbeans.swing.outline.RowModel;

/**
 * MonitoringModbusRowModel class represents the row model for a Modbus TCP monitoring table.
 * It provides the columns and their data for the table model.
 */
public class MonitoringModbusRowModel implements RowModel {

    @Override
    public int getColumnCount() {
        return MonitoringModbusVarmap.COLUMNS.values().length;
    }

    @Override
    public Object getValueFor(Object o, int columnIndex) {

        MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) o;

        // The column index picks the COLUMNS constant by ordinal, so the COLUMNS order defines the
        // column order.
        switch (MonitoringModbusVarmap.COLUMNS.values()[columnIndex]) {
            case INITIAL_VALUE -> {

                String initialValue = "";
                // A text value is built from the children's decimal codes and stops at the first
                // zero code; for example, children 72, 105, 0, 88 give "Hi".
                if (mvv.isText()) {
                    for (MonitoringModbusVarmap child : mvv.children()) {
                        char charInitialValue = (char) child.getDecimalInitialValue();
                        if (charInitialValue == 0) {
                            break;
                        }
                        initialValue += charInitialValue;
                    }
                    return initialValue;
                } else if (mvv.isVariableNode()) {
                    if (mvv.isThereCustomValues()) {
                        initialValue = getCustomValue(mvv.getViewBase(), mvv.getInitialValue(), mvv.getCustomValues());
                    } else {
                        initialValue = mvv.getInitialValue();
                    }

                }
                return initialValue;
            }
            case MONITORING_VALUE -> {

                String monitoringValue = "";
                if (mvv.isText()) {
                    for (MonitoringModbusVarmap child : mvv.children()) {
                        char charUserValue = (char) child.getDecimalUserValue();
                        if (charUserValue == 0) {
                            break;
                        }
                        monitoringValue += charUserValue;
                    }
                    return monitoringValue;
                } else if (mvv.isVariableNode()) {
                    if (mvv.isThereCustomValues()) {
                        monitoringValue = getCustomValue(mvv.getViewBase(), mvv.getMonitoringValue(), mvv.getCustomValues());
                    } else {
                        monitoringValue = mvv.getMonitoringValue();
                    }
                }
                return monitoringValue;
            }
            case DATATYPE -> {
                // hideValue blanks the datatype and format for container rows, so only leaf values
                // and text nodes show them.
                return hideValue(mvv) ? "" : mvv.getDatatype();
            }
            case FORMAT -> {
                return hideValue(mvv) ? "" : mvv.getViewBase().toString();
            }
            default -> throw new IllegalArgumentException("Invalid column index");
        }
    }

    /**
     * A label is added only when the base is DECIMAL_BASE.CUSTOM and the map has an entry for the
     * parsed integer. For example, "3" with {3: "Run"} gives "3: Run", and any other case returns
     * the value unchanged. In the CUSTOM case the value must parse as an int, or Integer.valueOf
     * throws.
     */
    private String getCustomValue(MonitoringModbusVarmap.NumericBase numericBase, String value, Map<Integer, String> customValues) {
        String customValue;
        if (numericBase == MonitoringModbusVarmap.DECIMAL_BASE.CUSTOM) {
            Map<Integer, String> enumValues = customValues;
            if (enumValues.get(Integer.valueOf(value)) != null) {
                customValue = value + ": " + enumValues.get(Integer.valueOf(value));
            } else {
                customValue = value;
            }
        } else {
            customValue = value;
        }
        return customValue;
    }

    private boolean hideValue(MonitoringModbusVarmap mvv) {
        // A structure node is always hidden, and a text node is shown unless it is a structure.
        // Any other node is hidden when it is not a variable node or is a vector.
        return ((!mvv.isVariableNode() || mvv.isNodeVector()) && !mvv.isText()) || (mvv.isNodeStructure());
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return MonitoringModbusVarmap.COLUMNS.values()[columnIndex].getClazz();
    }

    /**
     * Set from outside this class, and read only by isCellEditable to gate edits to the monitoring
     * value.
     */
    private boolean monitoring = false;

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    @Override
    public boolean isCellEditable(Object o, int i) {

        MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) o;
        boolean z;
        switch (MonitoringModbusVarmap.COLUMNS.values()[i]) {
            // The monitoring value can be edited only while monitoring is on, and only for the
            // OK-status variable node named "enable".
            case MONITORING_VALUE ->
                    z = monitoring && mvv.getVariableName().equals("enable") && mvv.isVariableNode() &&
                            (mvv.getStatus() == MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.OK);
            // The format can be edited on OK variable nodes that offer more than one display
            // option.
            case FORMAT ->
                    z = ((mvv.isVariableNode()) &&
                            (mvv.getStatus() == MonitoringModbusVarmap.MONITORING_VARIABLE_STATUS.OK) && (mvv.getTextOptions().length > 1));
            default -> z = false;
        }
        return z;
    }

    @Override
    public void setValueFor(Object o, int i, Object newValue) {

        MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) o;

        switch (MonitoringModbusVarmap.COLUMNS.values()[i]) {
            case INITIAL_VALUE -> {
                String value = (String) newValue;

                // Text is written one character per child, up to the shorter of the string and the
                // child count. No terminating zero is written here, and children beyond the string
                // keep their old codes.
                if (mvv.isText()) {
                    int index = 0;
                    int size = value.length();
                    for (MonitoringModbusVarmap child : mvv.children()) {
                        if (index < size) {
                            char charValue = value.charAt(index);
                            child.setDecimalInitialValue(charValue);
                            index++;
                        } else {
                            break;
                        }
                    }
                } else if (mvv.isVariableNode()) {
                    mvv.setInitialValue((String) newValue);
                }
            }
            case MONITORING_VALUE -> {
                String value = (String) newValue;
                if (mvv.isText()) {
                    int index = 0;
                    int size = value.length();
                    for (MonitoringModbusVarmap child : mvv.children()) {
                        if (index < size) {
                            char charValue = value.charAt(index);
                            child.setDecimalMonitoringValue(charValue);
                            index++;
                        } else {
                            break;
                        }
                    }
                } else if (mvv.isVariableNode()) {
                    mvv.setMonitoringValue((String) newValue);
                }
            }
            // newValue must be a NumericBase, as supplied by the format combo editor.
            case FORMAT -> mvv.setViewBase((MonitoringModbusVarmap.NumericBase) newValue);
            default -> throw new IllegalArgumentException("Invalid column index");
        }
    }

    @Override
    public String getColumnName(int i) {
        return MonitoringModbusVarmap.COLUMNS.values()[i].getDisplayName();
    }


    /**
     * Return true iff initial value is equal to monitoring value
     *
     * @param mvv tree element
     * @return boolean if initial is equals to monitoring value
     */
    boolean monitoredUserValueEquals(MonitoringModbusVarmap mvv) {
        // Compares the strings as displayed, so custom labels and the cut at the first zero apply
        // to both sides.
        return getValueFor(mvv, MonitoringModbusVarmap.COLUMNS.INITIAL_VALUE.ordinal()).equals(getValueFor(mvv, MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE.ordinal()));
    }

    boolean isBold(int column, MonitoringModbusVarmap mvv) {
        // Only the two value columns have a bold state; any other column reaches the throw below.
        switch (MonitoringModbusVarmap.COLUMNS.values()[column]) {
            case INITIAL_VALUE -> {
                return mvv.isBold();
            }
            case MONITORING_VALUE -> {
                return mvv.isBold();
            }
        }
        throw new IllegalAccessError("Invalid  bold column");
    }
}

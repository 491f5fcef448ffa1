package net.pelmevia.wps.stfilesupport.monitoring.ui;

import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.COLUMNS;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.MONITORING_VARIABLE_STATUS;

import org.netbeans.swing.outline.RowModel;

/**
 * Columns of the ST monitoring table beside the variable tree: datatype, monitored value and view
 * format, in COLUMNS order. Values are read from and written to the tree nodes.
 */
public class StMonitoringVariableRowModel implements RowModel {

    @Override
    public int getColumnCount() {
        // The outline adds its tree column in front, which is why the outline classes subtract 1
        // from the model column.
        return COLUMNS.values().length;
    }

    @Override
    public Object getValueFor(Object o, int columnIndex) {
        StMonitoringVariableVarmap mvv = (StMonitoringVariableVarmap) o;

        // The column index selects from COLUMNS directly, so the enum's order is the column order;
        // an index past the last constant throws before the default branch is reached.
        switch (COLUMNS.values()[columnIndex]) {
            case DATATYPE -> {
                // Group nodes show empty cells in every column.
                return mvv.isVariableNode() ? mvv.getDatatype() : "";
            }
            case MONITORING_VALUE -> {
                if (!mvv.isVariableNode()) {
                    return "";
                }
                // A variable that could not be read shows why instead of a value.
                if (mvv.getStatus() != MONITORING_VARIABLE_STATUS.OK) {
                    return mvv.getStatus().getDescription();
                }
                if (mvv.isText()) {
                    // A text is built from the characters of its children and ends at the first 0.
                    StringBuilder text = new StringBuilder();
                    for (StMonitoringVariableVarmap child : mvv.children()) {
                        // The cast keeps only the low 16 bits of the child's value.
                        char charValue = (char) child.getDecimalUserValue();
                        if (charValue == 0) {
                            break;
                        }
                        text.append(charValue);
                    }
                    return text.toString();
                }
                return mvv.getMonitoringValue();
            }
            case FORMAT -> {
                return mvv.isVariableNode() ? mvv.getViewBase().toString() : "";
            }
            default -> throw new IllegalArgumentException("Invalid column index");
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return COLUMNS.values()[columnIndex].getClazz();
    }

    /**
     * The value may be written to a writable variable and the format changed where there is more
     * than one, both only while the variable is read without error.
     */
    @Override
    public boolean isCellEditable(Object o, int columnIndex) {
        StMonitoringVariableVarmap mvv = (StMonitoringVariableVarmap) o;
        // Group nodes and variables that could not be read are never editable, whatever the
        // column.
        boolean readable = mvv.isVariableNode() && mvv.getStatus() == MONITORING_VARIABLE_STATUS.OK;

        return switch (COLUMNS.values()[columnIndex]) {
            case MONITORING_VALUE -> readable && !mvv.isReadOnly();
            // With a single text option there is nothing to choose, so the format cell stays
            // closed.
            case FORMAT -> readable && mvv.getTextOptions().length > 1;
            default -> false;
        };
    }

    @Override
    public void setValueFor(Object o, int columnIndex, Object newValue) {
        StMonitoringVariableVarmap mvv = (StMonitoringVariableVarmap) o;

        switch (COLUMNS.values()[columnIndex]) {
            case MONITORING_VALUE -> {
                // The value editor must supply a String; anything else fails the cast.
                String value = (String) newValue;
                if (mvv.isText()) {
                    // One character per child; children past the end of the text are left as they
                    // are.
                    int index = 0;
                    for (StMonitoringVariableVarmap child : mvv.children()) {
                        // A text longer than the children is cut to their number. No terminating 0
                        // is written, so writing "ab" over "hello" leaves a, b, l, l, o, read back
                        // as "abllo".
                        if (index >= value.length()) {
                            break;
                        }
                        // The char widens to its character code, e.g. 'A' is stored as 65.
                        child.setDecimalMonitoringValue(value.charAt(index++));
                    }
                } else {
                    mvv.setMonitoringValue(value);
                }
            }
            // The format editor must return a NumericBase; anything else fails the cast.
            case FORMAT -> mvv.setViewBase((StMonitoringVariableVarmap.NumericBase) newValue);
            default -> throw new IllegalArgumentException("Invalid column index");
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        return COLUMNS.values()[columnIndex].getDisplayName();
    }
}

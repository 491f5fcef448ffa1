package net.pelmevia.wps.engineeringscope;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;

/**
 * Table of scope variables (id, name, unit) offered by a device or chosen for its channels, in the
 * order they were added (for the chosen ones, the order of the channels).
 */
public class DeviceTableModel extends AbstractTableModel {

    public enum DeviceTableColumns {
        ID(Bundle.DeviceTableModel_id()),
        VARIABLE(Bundle.DeviceTableModel_variable()),
        UNIT(Bundle.DeviceTableModel_unit());

        private final String columnName;

        DeviceTableColumns(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    private final List<ScopeVariable> scopeVariables = new ArrayList<>();

    /**
     * Returns the live list, so changes made through it fire no table event.
     */
    public List<ScopeVariable> getScopeVariables() {
        return scopeVariables;
    }

    /**
     * Variables already present (by equals) are skipped, so adding the same list twice keeps one
     * copy; the table is refreshed even when nothing was added.
     */
    public void addScopeVariableList(List<ScopeVariable> variables) {
        variables.forEach(v -> {
            if (!scopeVariables.contains(v)) {
                scopeVariables.add(v);
            }
        });
        fireTableDataChanged();
    }

    /**
     * A null or already listed variable leaves the table unchanged and fires nothing.
     */
    public void addScopeVariable(ScopeVariable variable) {
        if (variable != null && !scopeVariables.contains(variable)) {
            scopeVariables.add(variable);
            fireTableDataChanged();
        }
    }

    public void removeScopeVariable(ScopeVariable variable) {
        if (scopeVariables.remove(variable)) {
            fireTableDataChanged();
        }
    }

    /**
     * The variable of a model row, or null when the row is outside the table.
     */
    public ScopeVariable getSelectedScopeVariable(int row) {
        return (row >= 0 && row < scopeVariables.size()) ? scopeVariables.get(row) : null;
    }

    @Override
    public int getRowCount() {
        return scopeVariables.size();
    }

    @Override
    public int getColumnCount() {
        return DeviceTableColumns.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return DeviceTableColumns.values()[column].getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Typing the ID column as Integer lets the table use its number renderer and sorting for
        // it.
        return DeviceTableColumns.values()[column] == DeviceTableColumns.ID ? Integer.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ScopeVariable variable = scopeVariables.get(row);
        switch (DeviceTableColumns.values()[column]) {
            case ID:
                return variable.getId();
            case VARIABLE:
                // A variable without a name or name text shows an empty cell instead of failing.
                return (variable.getVariableName() == null || variable.getVariableName().getVariableText() == null)
                        ? "" : variable.getVariableName().getVariableText().getText();
            case UNIT:
                return variable.getUnit();
            default:
                return null;
        }
    }
}

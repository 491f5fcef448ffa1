/*
 * Adapts a UserErrorViewModel to a Swing JTable. Each column index is mapped through the view
 * model's column list to a USER_ERROR_COLUMN constant. That constant decides the header name, the
 * cell class, whether the cell is editable and which row-model field is read or written. Row count
 * and row lookups read the view model's row list on every call, so rows added or removed there
 * show up without copying.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserError;

public class UserErrorTableModel extends AbstractTableModel {

    private final UserErrorViewModel table;

    public UserErrorTableModel(UserErrorViewModel table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        return table.rowModel().size();
    }

    @Override
    public int getColumnCount() {
        return columns().size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        AbstractUserError.USER_ERROR_COLUMN column = AbstractUserError.USER_ERROR_COLUMN.values()[table.columns().get(columnIndex).ordinal()];
        Object value = table.rowModel().get(rowIndex).getValue(column);
        // Compares before writing so that setValue, and the change event it fires, runs only when
        // the edited value really differs. aValue must be non-null because equals is called on it.
        if (!aValue.equals(value)) {
            table.rowModel().get(rowIndex).setValue(column, aValue);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        AbstractUserError.USER_ERROR_COLUMN column = AbstractUserError.USER_ERROR_COLUMN.values()[table.columns().get(columnIndex).ordinal()];
        return table.rowModel().get(rowIndex).getValue(column);
    }

    UserErrorViewModel.UserErrorRowModel getRowModel(int rowIndex) {
        return table.rowModel().get(rowIndex);
    }

    List<AbstractUserError.USER_ERROR_COLUMN> columns() {
        return table.columns();
    }

    public AbstractUserError.USER_ERROR_COLUMN convertIndexToColumn(int columnIndex) {
        return AbstractUserError.USER_ERROR_COLUMN.values()[columns().get(columnIndex).ordinal()];
    }

    /**
     * Finds a row by identity (==), not equals. If the row is absent the loop runs to the end and
     * the method returns the row count. For example, with 3 rows and an unknown row it returns 3.
     */
    int getRowIndex(UserErrorViewModel.UserErrorRowModel rowModel) {
        int i = 0;
        for (; i < table.rowModel().size(); i++) {
            if (table.rowModel().get(i) == rowModel) {
                break;
            }
        }
        return i;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // columName is the enum method's spelling as declared.
        return convertIndexToColumn(columnIndex).columName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return convertIndexToColumn(columnIndex).clazz();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        AbstractUserError.USER_ERROR_COLUMN column = convertIndexToColumn(columnIndex);
        return column.isEditable();
    }

}

/*
 * Shows the rows of a UserMsgViewModel in a Swing table by delegating row count, column list and
 * cell access to that view model and its row models. Each column index is mapped to a
 * USER_MSG_COLUMN constant through the view model's column list. Edits made here raise no table
 * events; change notice comes from the row models' ChangeSupport, which the view model relays.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;

public class UserMsgTableModel extends AbstractTableModel {

    private final UserMsgViewModel table;

    public UserMsgTableModel(UserMsgViewModel table) {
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
        AbstractUserMsg.USER_MSG_COLUMN column = AbstractUserMsg.USER_MSG_COLUMN.values()
                [columns().get(columnIndex).ordinal()];
        Object value = table.rowModel().get(rowIndex).getValue(column);
        // aValue must not be null because equals is called on it, and an unchanged value is
        // skipped so no change event fires.
        if (!aValue.equals(value)) {
            table.rowModel().get(rowIndex).setValue(column, aValue);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        AbstractUserMsg.USER_MSG_COLUMN column = AbstractUserMsg.USER_MSG_COLUMN.values()
                [columns().get(columnIndex).ordinal()];
        return table.rowModel().get(rowIndex).getValue(column);
    }

    UserMsgViewModel.UserMsgRowModel getRowModel(int rowIndex) {
        return table.rowModel().get(rowIndex);
    }

    List<AbstractUserMsg.USER_MSG_COLUMN> columns() {
        return table.columns();
    }

    public AbstractUserMsg.USER_MSG_COLUMN convertIndexToColumn(int columnIndex) {
        return AbstractUserMsg.USER_MSG_COLUMN.values()[columns().get(columnIndex).ordinal()];
    }

    /**
     * Compares rows by identity and returns the row count when the row is absent, e.g. 3 for a
     * model with three rows.
     */
    int getRowIndex(final UserMsgViewModel.UserMsgRowModel rowModel) {
        int i = 0;
        while (i < table.rowModel().size() && table.rowModel().get(i) != rowModel) {
            i++;
        }
        return i;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return convertIndexToColumn(columnIndex).columName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return convertIndexToColumn(columnIndex).clazz();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        AbstractUserMsg.USER_MSG_COLUMN column = convertIndexToColumn(columnIndex);
        return column.isEditable();
    }

}

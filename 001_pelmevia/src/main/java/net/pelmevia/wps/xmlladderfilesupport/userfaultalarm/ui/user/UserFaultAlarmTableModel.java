/*
 * Adapts a UserFaultAlarmViewModel to a Swing table. Rows come from its row model list and columns
 * from its list of column constants, so a table column index is a position in that list rather
 * than an enum ordinal. Type values are stored as integer indices into
 * MessageType.getMessageTypes() and shown as that entry's text; all other values pass through
 * unchanged.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN;
import net.pelmevia.wps.xmlladderfilesupport.model.MessageType;

public class UserFaultAlarmTableModel extends AbstractTableModel {

    /**
     * Holds the view model; rows and columns are read from it on every call, so later changes to
     * its lists show up without rebuilding this model.
     */
    private final UserFaultAlarmViewModel table;

    public UserFaultAlarmTableModel(UserFaultAlarmViewModel table) {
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
        USER_FAULTALARM_COLUMN column = USER_FAULTALARM_COLUMN.values()[table.columns().get(columnIndex).ordinal()];
        Object value = table.rowModel().get(rowIndex).getValue(column);
        // A null aValue throws NullPointerException. An equal value leaves the row model
        // untouched; a new one is reported to the table model's listeners.
        if (!aValue.equals(value)) {
            table.rowModel().get(rowIndex).setValue(column, aValue);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        USER_FAULTALARM_COLUMN column = USER_FAULTALARM_COLUMN.values()[table.columns().get(columnIndex).ordinal()];
        // For example, a stored type 2 shows as the text of getMessageTypes().get(2); the stored
        // value must be an Integer, because it is cast to int.
        if(table.columns().get(columnIndex).ordinal() == USER_FAULTALARM_COLUMN.USER_FAULTALARM_COLUMN_TYPE.ordinal()){
            return MessageType.getMessageTypes().get((int)table.rowModel().get(rowIndex).getValue(column)).toString();
        } else {
            return table.rowModel().get(rowIndex).getValue(column);
        }
    }
    
    UserFaultAlarmViewModel.UserFaultAlarmRowModel getRowModel(int rowIndex) {
        return table.rowModel().get(rowIndex);
    }
    
    List<USER_FAULTALARM_COLUMN> columns() {
        return table.columns();
    }
    
    public USER_FAULTALARM_COLUMN convertIndexToColumn(int columnIndex) {
        return USER_FAULTALARM_COLUMN.values()[columns().get(columnIndex).ordinal()];
    }    
    
    
    /**
     * Compares rows by identity and returns the row count when the row is absent, so callers must
     * check the result against getRowCount before using it.
     */
    int getRowIndex(UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel) {
        int i = 0;
        for(; i < table.rowModel().size(); ++i) {
            if (table.rowModel().get(i) == rowModel) {
                break;
            }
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

    /**
     * Editability depends on the column alone and the row index is ignored, so either every row of
     * a column is editable or none is.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        USER_FAULTALARM_COLUMN column = convertIndexToColumn(columnIndex);
        return column.isEditable();
    }
      
        

}

/*
 * Adapts a ConfigUserParameterModel to a Swing table. Rows come from the model's row list and view
 * columns from its column list. Each cell read or write goes to the row's getValue or setValue by
 * COLUMN. The remaining getters hand the model's choice lists, size limits and charset on to cell
 * editors.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.COLUMN.DISPLAY_HMI;

import java.nio.charset.Charset;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.COLUMN;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterModel.ConfigUserParametersRowModel;

final class ConfigUserParameterTableModel extends AbstractTableModel {

    private final ConfigUserParameterModel table;

    public ConfigUserParameterTableModel(ConfigUserParameterModel table) {
        this.table = table;
    }

    @Override
    public int getRowCount() {
        return this.table.rowModel().size();
    }

    @Override
    public int getColumnCount() {
        return columns().size();
    }

    /**
     * Skips the write when the new value equals the current cell value, so unchanged edits fire no
     * row event. A changed value can still throw from setValue for a wrong class or an unparsable
     * number. aValue must not be null, since equals is called on it.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Looking up values() by the column's own ordinal gives back that same constant.
        COLUMN column = COLUMN.values()[columns().get(columnIndex).ordinal()];
        Object value = this.table.rowModel().get(rowIndex).getValue(column);
        if (!aValue.equals(value)) {
            this.table.rowModel().get(rowIndex).setValue(column, aValue);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        COLUMN column = COLUMN.values()[columns().get(columnIndex).ordinal()];
        return this.table.rowModel().get(rowIndex).getValue(column);
    }

    public ConfigUserParametersRowModel getRowModel(int rowIndex) {
        return this.table.rowModel().get(rowIndex);
    }

    List<COLUMN> columns() {
        return this.table.columns();
    }

    List<USER_PARAMETERS_UNIT_OPTIONS> units() {
        return this.table.units();
    }

    List<USER_PARAMETER_DATATYPE> datatypes() {
        return this.table.datatypes();
    }

    List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits() {
        return this.table.decimalDigits();
    }

    List<USER_PARAMETERS_OPTIONS> modifyOptions() {
        return this.table.modifyOptions();
    }

    public COLUMN convertIndexToColumn(int columnIndex) {
        return COLUMN.values()[columns().get(columnIndex).ordinal()];
    }

    /**
     * Searches by identity, not equals. When the row is absent, the loop runs to the end and
     * returns the row count, one past the last valid index, e.g. 3 for a three-row table.
     */
    public int getRowIndex(ConfigUserParametersRowModel rowModel) {
        int i;
        for (i = 0; i < this.table.rowModel().size(); i++) {
            if (this.table.rowModel().get(i) == rowModel) {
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
     * The listed columns are editable only when the row's DISPLAY_HMI flag is true; getValue
     * returns a Boolean there, which the cast unboxes. Every other column follows its own editable
     * flag, whatever the row holds.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        COLUMN column = convertIndexToColumn(columnIndex);
        switch (column) {
            case UNIT:
            case UNITSTR:
            case HEXADECIMAL:
            case BREAKLINE:
            case PASSWORD:
            case PASSWORD_LEVEL:
            case DIGITS:
            case OPTIONS:
            case HELP:
                return (boolean) table.rowModel().get(rowIndex)
                        .getValue(DISPLAY_HMI);
            default:
                return column.isEditable();
        }
    }
    
    final int descriptionTextMaxSize() {
        return this.table.descriptionTextMaxSize();
    }
    
    final int unitMaxSize() {
        return this.table.unitMaxSize();
    }
    
    final Charset descriptionTextCharset() {
        return this.table.descriptionTextCharset();
    }
}

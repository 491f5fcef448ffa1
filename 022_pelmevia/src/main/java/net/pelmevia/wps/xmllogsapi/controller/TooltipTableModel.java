/*
 * Feeds a Swing table from rows held in a map keyed by insertion number. Each row array either
 * starts with a JPanel, which is shown as the cell, or carries its cell values as an array in a
 * later slot. Column names must be set before the table asks for the column count or a column
 * name, since both read that array. Rows are appended in order, and the counter that numbers them
 * is also the row count; clearData resets the map and the counter together.
 */
package net.pelmevia.wps.xmllogsapi.controller;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class TooltipTableModel extends AbstractTableModel {

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Keys run from 0 to row minus one, one key per addRowTooltip call.
     */
    private final Map<Integer, Object[]> tooltips;
    private int row;
    private String[] columnNames;

    public TooltipTableModel() {
        this.tooltips = new HashMap<>();
        this.row = 0;
    }

    /**
     * Fires a structure change so the view rebuilds its header and columns from the new names.
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
        fireTableStructureChanged();
    }

    /**
     * Stores the row under the current counter, then increments it: after three calls the keys are
     * 0, 1 and 2, and the row count is 3. No change event is fired here.
     */
    public void addRowTooltip(Object[] data) {
        this.tooltips.put(this.row++, data);
    }

    @Override
    public String getColumnName(int column) {
        return this.columnNames[column];
    }

    /**
     * Uses the first non-empty row the map yields. A panel row gives JPanel; any other row gives
     * the class of element columnIndex in the array held in slot zero. With no non-empty row it
     * returns the map's own class.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        Class className = tooltips.getClass();
        for (Map.Entry<Integer, Object[]> objData : this.tooltips.entrySet()) {
            if (objData.getValue().length > 0) {
                if (objData.getValue()[0] instanceof JPanel) {
                    return JPanel.class;
                } else {
                    return ((Object[]) objData.getValue()[0])[columnIndex].getClass();
                }
            }
        }
        return className;
    }

    /**
     * Panel rows give an empty string and other rows give slot one; the row key must be present.
     */
    public Object getRowTooltip(int row) {
        return this.tooltips.get(row)[0] instanceof JPanel ? "" : this.tooltips.get(row)[1];
    }

    @Override
    public int getRowCount() {
        return this.row;
    }

    @Override
    public int getColumnCount() {
        return this.columnNames.length;
    }

    /**
     * A panel row returns the same panel for every column, and any other non-null first slot
     * returns element column of the array in slot one. Unknown rows, empty rows and a null first
     * slot all fall through to an empty string.
     */
    @Override
    public Object getValueAt(int row, int column) {
        for (Map.Entry<Integer, Object[]> objData : this.tooltips.entrySet()) {
            if (objData.getKey().equals(row)) {
                if (objData.getValue().length > 0) {
                    if (objData.getValue()[0] instanceof JPanel) {
                        return objData.getValue()[0];
                    } else if (objData.getValue()[0] instanceof Object) {
                        return ((Object[]) objData.getValue()[1])[column];
                    }
                }
            }
        }
        return "";
    }

    public void clearData() {
        this.tooltips.clear();
        this.row = 0;
    }

    /**
     * Each row array is placed at the index equal to its key, which fits because keys are
     * contiguous from zero; the inner arrays allocated first are overwritten by the stored rows.
     */
    public Object[][] getData() {
        Object[][] dataValues = new Object[this.tooltips.entrySet().size()][this.tooltips.keySet().size()];
        for (Map.Entry<Integer, Object[]> cellValue : this.tooltips.entrySet()) {
            dataValues[cellValue.getKey()] = cellValue.getValue();
        }
        return dataValues;
    }

    public Object[] getColumnNames() {
        return this.columnNames;
    }
}

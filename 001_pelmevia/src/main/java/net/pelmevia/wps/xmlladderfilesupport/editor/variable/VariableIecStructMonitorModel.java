package net.pelmevia.wps.xmlladderfilesupport.editor.variable;

import javax.swing.table.DefaultTableModel;

/**
 * Two-column table for member names and current values. Users cannot edit cells; values change
 * only through setValueAt calls from the monitor.
 */
public class VariableIecStructMonitorModel extends DefaultTableModel {

    /**
     * Objeto de tipo boolean[].
     *
     */
    boolean[] canEdit = new boolean[]{false, false, false};

    /**
     * Método construtor da classe VariableIecStructMonitorModel.
     */
    public VariableIecStructMonitorModel() {
        super(new String[]{"Element", "Value"}, 0);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return canEdit[columnIndex];
    }

    /**
     * @param element Objeto de tipo String.
     * @param value Objeto de tipo String.
     *
     */
    public void addRow(String element, String value) {
        Object[] row = new Object[]{element, value};
        super.addRow(row);
    }


}

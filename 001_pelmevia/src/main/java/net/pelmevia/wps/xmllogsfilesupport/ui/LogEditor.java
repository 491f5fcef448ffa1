package net.pelmevia.wps.xmllogsfilesupport.ui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Cell "editor" of the log table that never changes a value: a panel cell is handed over as it is,
 * so its own controls can be used, and any other cell shows its text in a read-only field so it
 * can be selected and copied.
 */
public class LogEditor extends AbstractCellEditor implements TableCellEditor {

    private final JTextField textField = new JTextField();
    private Object value;

    public LogEditor() {
        textField.setEditable(false);
        // No border, so the field sits flush in the cell.
        textField.setBorder(null);
    }

    @Override
    public Object getCellEditorValue() {
        // The value handed in, so ending the edit writes back exactly what the cell held.
        return value;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        if (value instanceof JPanel) {
            // The panel itself is the editor, so its own controls receive the clicks.
            return (JPanel) value;
        }
        textField.setText(value == null ? "" : value.toString());
        // Selected in full so a copy takes the whole text.
        textField.selectAll();
        return textField;
    }
}

/*
 * Table cell editor that lets the user pick or type a value from a spinner list and returns it to
 * the table as a String. getTableCellEditorComponent records the cell text and selects the
 * matching list item; Enter or the table's stop request runs stopCellEditing, which parses the
 * typed text as an Integer and commits it. setSpinnerListModel must be called before editing,
 * because values are matched against that list.
 */
package net.pelmevia.wps.wpsutilities.celleditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerListModel;
import javax.swing.table.TableCellEditor;

public final class CellEditorNumber extends AbstractCellEditor implements TableCellEditor {

    private JSpinner editorComponent;
    private String initialValue;

    public CellEditorNumber() {
        editorComponent = new JSpinner();
        JTextField textField = ((JSpinner.DefaultEditor) editorComponent.getEditor()).getTextField();
        // Binding Enter on the spinner's text field makes a press inside the field commit the edit
        // through stopCellEditing.
        textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        textField.getActionMap().put("check", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
    }

    public void setSpinnerListModel(SpinnerListModel model) {
        editorComponent.setModel(model);
    }

    public SpinnerListModel getModel() {
        return (SpinnerListModel) editorComponent.getModel();
    }

    public JSpinner getComponent() {
        return editorComponent;
    }

    @Override
    public Object getCellEditorValue() {
        return String.valueOf(editorComponent.getValue());
    }

    /**
     * Typed text that is not an integer in the list brings back the value the cell had when editing began; if
     * that value is not an integer either, the exception propagates.
     */
    @Override
    public boolean stopCellEditing() {
        try {
            JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) editorComponent.getEditor();
            // SpinnerListModel accepts only a value equal to one of its elements, so the list must
            // hold Integer objects; NumberFormatException from bad text is also an
            // IllegalArgumentException and is caught below.
            editorComponent.setValue(Integer.valueOf(editor.getTextField().getText()));
        } catch (IllegalArgumentException ex) {
            editorComponent.setValue(Integer.valueOf(initialValue));
        }

        super.stopCellEditing();

        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, final int row, final int column) {
        initialValue = (String) value;
        for (Object item : getModel().getList()) {
            // Matching is by string form, so list item 5 matches cell text "5"; if nothing
            // matches, the spinner keeps the value it last showed.
            if (String.valueOf(item).equals(initialValue)) {
                editorComponent.setValue(item);
            }
        }
        return editorComponent;
    }
}

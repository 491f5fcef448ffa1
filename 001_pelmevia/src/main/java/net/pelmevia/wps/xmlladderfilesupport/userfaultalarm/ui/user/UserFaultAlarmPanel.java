/*
 * Shows user fault alarm rows in a table and edits them either in place or through a dialog built
 * by UserFaultAlarmEditorController. setModel must be called after construction: it wraps the view
 * model in a UserFaultAlarmTableModel and subscribes the panel, which then re-fires each view
 * model change as a PROP_DATA_MODIFIED property change. In-place edits go through one composite
 * cell editor that picks a combo box, text field or button delegate per column. When a finished
 * edit fails validation, or the help cell's button is pressed, a dialog opens pre-filled with the
 * pending value. A double-click or the popup Edit item opens the same kind of dialog for the
 * selected row directly.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm;
import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN;
import net.pelmevia.wps.xmlladderfilesupport.model.MessageType;
import net.pelmevia.wps.xmlladderfilesupport.model.MessageType.LOG_TYPE;

import org.jdesktop.swingx.autocomplete.ComboBoxCellEditor;
import org.netbeans.swing.etable.ETable;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class UserFaultAlarmPanel extends JPanel implements ChangeListener {
    public static final String PROP_DATA_MODIFIED = "PropDataModified";
    /**
     * Passed unchanged to every UserFaultAlarmEditorController this panel creates, both by the
     * cell editor and by the mouse listener.
     */
    private final int functionSize;
    
    /**
     * Creates new form UserFaultAlarmPanel
     * @param functionSize
     */
    public UserFaultAlarmPanel(int functionSize) {
        // initComponents must run first because it creates jTable1, which the lines below
        // configure.
        initComponents();
        this.functionSize = functionSize;
        // Registered for Object.class, so this single editor and renderer serve every column whose
        // declared class has no more specific table default; the editor then picks a per-column
        // delegate itself.
        UserFaultAlarmCellEditor cellEditor = new UserFaultAlarmCellEditor(jTable1);
        jTable1.setDefaultEditor(Object.class, cellEditor);
        UserFaultAlarmCellRenderer cellRenderer = new UserFaultAlarmCellRenderer();
        jTable1.setDefaultRenderer(Object.class, cellRenderer);
        UserFaultAlarmMouseListener mouseListener = new UserFaultAlarmMouseListener();
        // The listener is also added to the scroll pane, so clicks on the viewport outside the
        // rows reach it too.
        jTable1.addMouseListener(mouseListener);
        jScrollPane1.addMouseListener(mouseListener);
    }

    /**
     * Must be called once the view model exists; until then the table holds no
     * UserFaultAlarmTableModel and getTableModel's cast fails. Calling it again subscribes the
     * panel to the new view model without unsubscribing from an earlier one.
     */
    void setModel(UserFaultAlarmViewModel model) {
        model.addUpdateListener(this);
        UserFaultAlarmTableModel tableModel = new UserFaultAlarmTableModel(model);
        jTable1.setModel(tableModel);
        TableColumnModel columnModel = jTable1.getColumnModel();
        // The enum constant is looked up at the ordinal equal to the model index. A column that
        // matches no case keeps its default width, and the widths are only preferences that the
        // table's resize mode can still change.
        for (int columnIndex = 0; columnIndex < jTable1.getColumnCount(); ++columnIndex) {
            switch (AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN.values()[jTable1.convertColumnIndexToModel(columnIndex)]) {
                case USER_FAULTALARM_COLUMN_CODE:
                    columnModel.getColumn(columnIndex).setPreferredWidth(20);
                    break;
                case USER_FAULTALARM_COLUMN_TYPE:
                    columnModel.getColumn(columnIndex).setPreferredWidth(50);
                    break;
                case USER_FAULTALARM_COLUMN_DESCRIPTION:
                    columnModel.getColumn(columnIndex).setPreferredWidth(100);
                    break;
                case USER_FAULTALARM_COLUMN_HELP:
                    columnModel.getColumn(columnIndex).setPreferredWidth(200);
                    break;
            }
        }
    }

    /**
     * Valid only after setModel. The assert runs only when assertions are enabled; otherwise a
     * different model fails at the cast with ClassCastException.
     */
    public final UserFaultAlarmTableModel getTableModel() {
        assert jTable1.getModel() instanceof UserFaultAlarmTableModel;
        return (UserFaultAlarmTableModel) jTable1.getModel();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new ETable();

        setPreferredSize(new Dimension(500, 400));

        jScrollPane1.setViewportView(jTable1);
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setHeaderValue(NbBundle.getMessage(UserFaultAlarmPanel.class, "UserFaultAlarmPanel.jTable1.columnModel.title0")); // NOI18N
            jTable1.getColumnModel().getColumn(1).setHeaderValue(NbBundle.getMessage(UserFaultAlarmPanel.class, "UserFaultAlarmPanel.jTable1.columnModel.title1")); // NOI18N
            jTable1.getColumnModel().getColumn(2).setHeaderValue(NbBundle.getMessage(UserFaultAlarmPanel.class, "UserFaultAlarmPanel.jTable1.columnModel.title2")); // NOI18N
        }

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }
    // </editor-fold>//GEN-END:initComponents

    @Override
    public void stateChanged(ChangeEvent e) {
        // Old and new values differ, so the event is delivered on every call; listeners treat it
        // as a data-changed signal rather than as a value to track.
        firePropertyChange(PROP_DATA_MODIFIED, false, true);
    }
    
    /**
     * Colors cells by editability from the table model, which decides per column, so a whole
     * column shares one shade. Non-editable cells get a light grey background with dark grey text,
     * editable ones white with black text, and selected cells use the table's selection colors.
     */
    public  class UserFaultAlarmCellRenderer extends DefaultTableCellRenderer{
        public final Color COLUMN_DISABLED = new Color(245, 245, 245);
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);
        
        @Override
        public Component getTableCellRendererComponent(javax.swing.JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) table.getModel();
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // View indices are converted because the view may reorder columns or rows, while the
            // model is queried with model indices.
            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);
            if (!isSelected) {
                boolean columnDisabled = !model.isCellEditable(modelRow, modelColumn);
                Color backgroundColor  = (columnDisabled) ? COLUMN_DISABLED
                        : (model.isCellEditable(modelRow, modelColumn)) ? Color.WHITE : ROW_EDITABLE_FALSE;
                c.setBackground(backgroundColor);
                c.setForeground((columnDisabled)? Color.DARK_GRAY : Color.BLACK);
            } else {
                c.setForeground(table.getSelectionForeground());
                c.setBackground(table.getSelectionBackground());
            }
            return c;
        }
    }
    
    /**
     * Single editor the table talks to. It forwards to one of three delegates chosen per cell, and
     * it listens to all three so that a delegate finishing its edit runs this editor's validation
     * in editingStopped.
     */
    private class UserFaultAlarmCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {
        private final JTable table;
        private final DefaultCellEditor textFieldCellEditor;
        private final ComboBoxCellEditor comboboxCellEditor;
        private final JTextField textField;
        private final JComboBox<LOG_TYPE> comboBox;
        private final DefaultCellEditor helpTextCellEditor;
        /**
         * Holds the delegate chosen by the latest getTableCellEditorComponent call. It is null
         * before the first edit, so getCellEditorValue and loadUserFaultAlarmEditorController need
         * an edit to have started.
         */
        private DefaultCellEditor selectedCellEditor;
        /**
         * Holds the last dialog controller and descriptor built by
         * loadUserFaultAlarmEditorController. They are shared by the button action,
         * stopCellEditing and editingStopped, each of which replaces or reuses them.
         */
        private UserFaultAlarmEditorController controller;
        private DialogDescriptor descriptor;
        
        /**
         * Client property key that records, on the delegate's component, which column it is
         * editing; loadUserFaultAlarmEditorController reads it back.
         */
        private final String SELECTED_COLUMN = "SelectedColumn";
        
        public UserFaultAlarmCellEditor(JTable table) {
            this.table = table;
            this.textField = new JTextField();
            DefaultComboBoxModel<LOG_TYPE> model = new DefaultComboBoxModel<>();
            // Filled in the order of MessageType.getMessageTypes(), so a combo index equals the
            // integer type index that the table model stores for the type column.
            for(LOG_TYPE x : MessageType.getMessageTypes()){
                model.addElement(x);
            }
            this.comboBox = new JComboBox<>(model);
            this.comboBox.setRenderer(new IconListRenderer());

            this.textFieldCellEditor = new DefaultCellEditor(textField);
            this.textFieldCellEditor.addCellEditorListener(this);

            this.comboboxCellEditor = new ComboBoxCellEditor(comboBox);
            this.comboboxCellEditor.addCellEditorListener(this);

            // Used for the help column; it shows a button that opens the full dialog instead of
            // editing text in place.
            this.helpTextCellEditor = new TextEditor();
            this.helpTextCellEditor.addCellEditorListener(this);
        }

        @Override
        public Object getCellEditorValue() {
            return selectedCellEditor.getCellEditorValue();
        }
        
        @Override
        public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value,
                                                              boolean isSelected, int row, int column) {
            UserFaultAlarmTableModel tableModel = (UserFaultAlarmTableModel) jTable1.getModel();
            // The view column is converted to a model column and then to its enum constant, so the
            // choice of delegate survives column reordering.
            USER_FAULTALARM_COLUMN editorColumn = tableModel.convertIndexToColumn(table.convertColumnIndexToModel(column));
            switch (editorColumn) {
                case USER_FAULTALARM_COLUMN_TYPE:
                    selectedCellEditor  = comboboxCellEditor;
                    break;
                case USER_FAULTALARM_COLUMN_DESCRIPTION:
                    selectedCellEditor  = textFieldCellEditor;
                    break;
                case USER_FAULTALARM_COLUMN_HELP:
                    selectedCellEditor  = helpTextCellEditor;
                    break;
                default:
                    // Any column not listed, such as the code column, has no delegate and throws
                    // IllegalAccessError instead of starting an edit.
                    throw new IllegalAccessError("Invalid column " + editorColumn.name());
            }
            ((JComponent)selectedCellEditor.getComponent()).putClientProperty(SELECTED_COLUMN, editorColumn);
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * DefaultCellEditor requires a component, so a throwaway JCheckBox is passed and
         * getComponent returns the button instead; the client property and the table therefore see
         * the button.
         */
        private final class TextEditor extends DefaultCellEditor implements TableCellEditor, ActionListener {
            JButton button;
            String currentHelpText;

            public TextEditor() {
                super(new JCheckBox());
                button = new JButton();
                button.addActionListener(this);
                // With no border and no filled content area, the button blends into the cell.
                button.setBorderPainted(false);
                button.setContentAreaFilled(false);
                button.setLayout(new FlowLayout(FlowLayout.LEFT));
            }

            @Override
            public Component getComponent() {
                return button;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) jTable1.getModel();
                // A value of -1 means no edit is running, and then the click does nothing.
                int row = table.getEditingRow();
                if (row > -1) {
                    UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                    controller = loadUserFaultAlarmEditorController(model, rowModel);
                    // This cancels the delegate, so the only listener reached is the outer
                    // editor's empty editingCanceled; the table's editor is removed by
                    // removeEditor after the dialog closes.
                    fireEditingCanceled();
                    // The row is deselected while the dialog is open and selected again
                    // afterwards, whether or not the dialog was confirmed.
                    table.getSelectionModel().removeSelectionInterval(row, row);
                    // The OK button follows the controller's validity on each change event,
                    // starting from whatever state loadUserFaultAlarmEditorController left the
                    // descriptor in.
                    controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));
                    Object notify = DialogDisplayer.getDefault().notify(descriptor);
                    if (notify == DialogDescriptor.OK_OPTION) {
                        // Only OK writes the dialog's values into the row model; closing or
                        // cancelling leaves the row as it was.
                        controller.store(rowModel);
                    }
                    table.getSelectionModel().setSelectionInterval(row, row);
                    table.removeEditor();                    
                }
            }

            @Override
            public Object getCellEditorValue() {
                return currentHelpText;
            }

            @Override
            public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object helpText,
                                                                  boolean isSelected, int row, int column) {
                // Keeps the help text so that getCellEditorValue returns it unchanged; the value
                // must be a String or null, because it is cast.
                currentHelpText = (String) helpText;                 
                return button;
            }
        }
        
        /**
         * Builds a fresh controller from the row and stores it and its dialog descriptor in the
         * shared fields. It then overwrites the field being edited with the pending delegate value
         * and focuses that field, so the dialog shows the unsaved edit rather than the stored one.
         * selectedCellEditor must already be set and tagged by getTableCellEditorComponent.
         */
        private UserFaultAlarmEditorController loadUserFaultAlarmEditorController(UserFaultAlarmTableModel model,
                                                                     UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel) {
            controller = new UserFaultAlarmEditorController(functionSize);
            USER_FAULTALARM_COLUMN column = (USER_FAULTALARM_COLUMN)((JComponent)selectedCellEditor.getComponent()).getClientProperty(SELECTED_COLUMN);
            controller.load(rowModel);
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
            // Each case copies the value straight from the matching delegate's component; for
            // example, a description typed in the text field but not yet committed appears in the
            // dialog's description field.
            switch(column){
                case USER_FAULTALARM_COLUMN_TYPE:
                    // The type chosen in the combo box; an index outside the list (none chosen)
                    // keeps the row's type.
                    controller.getComponent().setMsgtype(comboBox.getSelectedIndex());
                    controller.getComponent().selectDescription();
                    break;
                case USER_FAULTALARM_COLUMN_DESCRIPTION:
                    controller.getComponent().setDescription(textField.getText());
                    controller.getComponent().selectDescription();
                    break;
                case USER_FAULTALARM_COLUMN_HELP:
                    controller.getComponent().setHelp((String) selectedCellEditor.getCellEditorValue());
                    controller.getComponent().selectHelp();
                    break;
            }
            return controller;
        }

        /**
         * Returning false keeps the editor open, and the table then does not commit the value.
         * When validation passes, fireEditingStopped lets the table read getCellEditorValue and
         * write it through setValueAt.
         */
        @Override
        public boolean stopCellEditing() {
            int row = table.getEditingRow();
            if (row > -1) {
                // A controller is created first if none exists yet, so verifyLenght always has one
                // to act on.
                if(controller == null){
                    UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) jTable1.getModel();
                    UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                    controller = loadUserFaultAlarmEditorController(model, rowModel);
                }
                controller.verifyLenght();
                UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) table.getModel();
                UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                // A new controller is built after verifyLenght so that the validity check sees the
                // current row plus the pending value; it stays in the shared field for
                // editingStopped to show.
                controller = loadUserFaultAlarmEditorController(model, rowModel);
                if(!controller.verifyValidity()){
                    return false;
                }
            }
            fireEditingStopped();
            return true;
        }

        /**
         * Called when a delegate ends its edit, for example on Enter in the description field. If
         * validation fails, the edit is cancelled and the dialog prepared by stopCellEditing opens
         * with OK disabled until the controller reports a valid state; OK stores the dialog values
         * into the row.
         */
        @Override
        public void editingStopped(ChangeEvent e) {
            if (!stopCellEditing()) {
                // The row is read before fireEditingCanceled, because the table's cancel handling
                // removes the editor, after which the editing row becomes -1.
                int row = table.getEditingRow();
                UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) table.getModel();
                UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                fireEditingCanceled();
                table.getSelectionModel().removeSelectionInterval(row, row);
                descriptor.setValid(false);
                controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));
                Object notify = DialogDisplayer.getDefault().notify(descriptor);
                if (notify == DialogDescriptor.OK_OPTION) {
                    controller.store(rowModel);
                }
                table.getSelectionModel().setSelectionInterval(row, row);
                fireEditingStopped();
            }
        }

        /**
         * Cancels from a delegate need no action here; the table learns of cancels only through
         * this editor's own fire calls.
         */
        @Override
        public void editingCanceled(ChangeEvent e) {
        }
    }
    
    /**
     * Opens the row dialog on a double-click, or through a popup Edit item on a popup-trigger
     * release. It keeps its own controller and descriptor, separate from the cell editor's.
     */
    private final class UserFaultAlarmMouseListener extends MouseAdapter {

        private UserFaultAlarmEditorController controller;
        private DialogDescriptor descriptor;
        
        /**
         * Uses the table's current selection, not the click point, so a double-click acts on the
         * row the first click selected; nothing happens when no row is selected.
         */
        private void edit() {
            int selectedRow = jTable1.getSelectedRow();
            if (selectedRow > -1) {
                jTable1.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);
                UserFaultAlarmTableModel model = (UserFaultAlarmTableModel) jTable1.getModel();
                UserFaultAlarmViewModel.UserFaultAlarmRowModel rowModel = model.getRowModel(jTable1.convertRowIndexToModel(selectedRow));
                controller = new UserFaultAlarmEditorController(functionSize);
                controller.load(rowModel);
                descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
                // OK starts disabled and turns on only after the controller fires a change while
                // valid, so an untouched row cannot be confirmed.
                descriptor.setValid(false);
                controller.addChangeListener(e -> descriptor.setValid(controller.isValid()));
                Object notify = DialogDisplayer.getDefault().notify(descriptor);
                if (notify == DialogDescriptor.OK_OPTION) {
                    controller.store(rowModel);
                }
                jTable1.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() > 1) {
                edit();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Popup triggers are checked on release, where some platforms report them. The row
            // under the pointer is selected first so that the Edit action works on it.
            if (e.isPopupTrigger()) {
                int rowAtPoint = jTable1.rowAtPoint(e.getPoint());
                jTable1.changeSelection(rowAtPoint, 0, false, false);
                int selectedRow = jTable1.getSelectedRow();
                if (selectedRow > -1) {
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(new EditAction());
                    // The position comes from the panel, the outer class, and the popup is shown
                    // in the panel's coordinates.
                    Point p = getMousePosition();
                    popupMenu.show(UserFaultAlarmPanel.this, p.x, p.y);
                }
            }
        }

        class EditAction extends AbstractAction {

            public EditAction() {
                super(Bundle.EDIT_USER_FAULTALARM_POPUP());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        }        
        
    }
    
    /**
     * Shows each message type in the combo box list with its icon and constant name, so each list
     * value must be a LOG_TYPE.
     */
    private class IconListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            JLabel label = (JLabel) super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);
            LOG_TYPE item = (LOG_TYPE) value;
            label.setIcon(item.getIcon());
            label.setText(item.name());
            return label;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTable jTable1;
  // End of variables declaration//GEN-END:variables
    
}

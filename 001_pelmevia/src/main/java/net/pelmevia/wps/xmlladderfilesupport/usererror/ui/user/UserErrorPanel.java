/*
 * Shows user errors in a table with code, description and help columns, backed by a
 * UserErrorTableModel that wraps a UserErrorViewModel, and edits a row in a modal dialog built
 * from a UserErrorEditorController. A double click or the popup's edit item opens that dialog
 * directly. An in-cell edit goes through UserErrorCellEditor, which uses a text field for the
 * description and a button for the help; clicking the help button, or failing the validity check
 * when a description edit stops, opens the same dialog. The dialog's OK button follows the
 * controller's validity, and only OK stores the controller's values into the row model. Update
 * events from the view model are passed on as PROP_DATA_MODIFIED, and the renderer, editor and
 * listeners cast the table model, so setModel must run first.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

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
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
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

import net.pelmevia.wps.xmlladderapi.AbstractUserError;

import org.netbeans.swing.etable.ETable;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class UserErrorPanel extends JPanel implements ChangeListener {

    /**
     * Fired with old value false and new value true each time the view model reports an update.
     */
    public static final String PROP_DATA_MODIFIED = "PropDataModified";
    /**
     * Indicates the value used to validate the length of function of the code.
     */
    private final int functionSize;

    /**
     * Constructor <code>UserErrorPanel</code> creates the view elements and
     * installs the cell editor, the cell renderer and the mouse listener of
     * the table.
     *
     * @param functionSize The value used to validate the length of function
     * of the code.
     */
    public UserErrorPanel(int functionSize) {
        initComponents();
        this.functionSize = functionSize;
        UserErrorCellEditor cellEditor = new UserErrorCellEditor(jTable1);
        jTable1.setDefaultEditor(Object.class, cellEditor);
        UserErrorCellRenderer cellRenderer = new UserErrorCellRenderer();
        jTable1.setDefaultRenderer(Object.class, cellRenderer);
        UserErrorMouseListener mouseListener = new UserErrorMouseListener();
        // The listener is also added to the scroll pane, so clicks outside the rows, which the
        // table does not receive, still reach it.
        jTable1.addMouseListener(mouseListener);
        jScrollPane1.addMouseListener(mouseListener);
    }

    /**
     * Method <code>setModel</code> creates the user error table model from the
     * given view model and sets the view of the columns.
     *
     * @param model The user error view model used by this view element.
     */
    void setModel(UserErrorViewModel model) {
        // This panel listens to the view model, so the view model's updates come back through
        // stateChanged.
        model.addUpdateListener(this);
        UserErrorTableModel tableModel = new UserErrorTableModel(model);
        jTable1.setModel(tableModel);
        TableColumnModel columnModel = jTable1.getColumnModel();
        // Each view column is mapped to its model index before the switch, so widths follow the
        // column even if the table shows the columns in another order. The model index must match
        // the enum's ordinal. Preferred widths 20, 100 and 200 set the columns' relative shares.
        for (int columnIndex = 0; columnIndex < jTable1.getColumnCount(); columnIndex++) {
            switch (AbstractUserError.USER_ERROR_COLUMN.values()[jTable1.convertColumnIndexToModel(columnIndex)]) {
                case USER_ERROR_COLUMN_CODE:
                    columnModel.getColumn(columnIndex).setPreferredWidth(20);
                    break;
                case USER_ERROR_COLUMN_DESCRIPTION:
                    columnModel.getColumn(columnIndex).setPreferredWidth(100);
                    break;
                case USER_ERROR_COLUMN_HELP:
                    columnModel.getColumn(columnIndex).setPreferredWidth(200);
                    break;
            }
        }
    }

    /**
     * Method <code>getTableModel</code> gets the user error table model
     *
     * @return The user error table model.
     */
    public final UserErrorTableModel getTableModel() {
        // The assert runs only when assertions are enabled. Otherwise a different model fails at
        // the cast.
        assert jTable1.getModel() instanceof UserErrorTableModel;
        return (UserErrorTableModel) jTable1.getModel();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jTable1 = new ETable();

        setPreferredSize(new Dimension(500, 400));

        jScrollPane1.setViewportView(jTable1);
        // Header texts are set only if the table already has columns. When it starts with none,
        // this is skipped and the table model supplies the headers.
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setHeaderValue(NbBundle.getMessage(UserErrorPanel.class, "UserErrorPanel.jTable1.columnModel.title0")); // NOI18N
            jTable1.getColumnModel().getColumn(1).setHeaderValue(NbBundle.getMessage(UserErrorPanel.class, "UserErrorPanel.jTable1.columnModel.title1")); // NOI18N
            jTable1.getColumnModel().getColumn(2).setHeaderValue(NbBundle.getMessage(UserErrorPanel.class, "UserErrorPanel.jTable1.columnModel.title2")); // NOI18N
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
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void stateChanged(ChangeEvent e) {
        // Passes every update from the view model on as one property event for the panel's
        // listeners.
        firePropertyChange(PROP_DATA_MODIFIED, false, true);
    }

    /**
     * Class <code>UserErrorCellRenderer</code> renders each cell of the table
     * in the user error panel, greying out the cells that cannot be edited.
     */
    public class UserErrorCellRenderer extends DefaultTableCellRenderer {

        /**
         * Background for cells the model reports as not editable.
         */
        public final Color COLUMN_DISABLED = new Color(245, 245, 245);
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            UserErrorTableModel model = (UserErrorTableModel) table.getModel();
            // The component returned by super is reused for every cell, so its colors are set on
            // every call to replace whatever the previous cell left.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);

            if (!isSelected) {
                // Editability is asked with model indices, so sorting or column moves in the
                // ETable do not change it. A cell that is not editable gets the light grey
                // background and dark grey text, and an editable one gets white and black.
                boolean columnDisabled = !model.isCellEditable(modelRow, modelColumn);
                Color backgroundColor = columnDisabled ? COLUMN_DISABLED : model.isCellEditable(modelRow, modelColumn) ? Color.WHITE : ROW_EDITABLE_FALSE;
                c.setBackground(backgroundColor);
                c.setForeground(columnDisabled ? Color.DARK_GRAY : Color.BLACK);
            } else {
                // Selected cells use the table's selection colors whether or not they are
                // editable.
                c.setForeground(table.getSelectionForeground());
                c.setBackground(table.getSelectionBackground());
            }
            return c;
        }
    }

    /**
     * Table editor that hands each edit to one of two inner editors by column: a text field for
     * the description and a button for the help. It listens to both inner editors so that a
     * stopped in-cell edit is validated, and it falls back to the edit dialog when validation
     * fails.
     */
    private class UserErrorCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

        private final JTable table;
        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        private final DefaultCellEditor helpTextCellEditor;
        /**
         * Set on each getTableCellEditorComponent call. getCellEditorValue and
         * loadUserErrorEditorController read it afterwards.
         */
        private DefaultCellEditor selectedCellEditor;
        /**
         * Replaced by every loadUserErrorEditorController call. The dialog, its change listener
         * and the store on OK all use whichever controller was loaded last.
         */
        private UserErrorEditorController controller;
        private DialogDescriptor descriptor;
        /**
         * Client property key that records on the inner editor's component which column it is
         * editing. loadUserErrorEditorController reads it back to decide which field to prefill.
         */
        private final String SELECTED_COLUMN = "SelectedColumn";

        public UserErrorCellEditor(JTable table) {
            this.table = table;

            textField = new JTextField();
            textFieldCellEditor = new DefaultCellEditor(textField);
            textFieldCellEditor.addCellEditorListener(this);
            helpTextCellEditor = new TextEditor();
            helpTextCellEditor.addCellEditorListener(this);
        }

        @Override
        public Object getCellEditorValue() {
            return selectedCellEditor.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            UserErrorTableModel tableModel = (UserErrorTableModel) UserErrorPanel.this.jTable1.getModel();
            // Any column other than description or help, such as the code column, throws an error
            // here, so only those two may be reported as editable by the table model.
            AbstractUserError.USER_ERROR_COLUMN editorColumn = tableModel.convertIndexToColumn(table.convertColumnIndexToModel(column));
            switch (editorColumn) {
                case USER_ERROR_COLUMN_DESCRIPTION:
                    selectedCellEditor = textFieldCellEditor;
                    break;
                case USER_ERROR_COLUMN_HELP:
                    selectedCellEditor = helpTextCellEditor;
                    break;
                default:
                    throw new IllegalAccessError("Invalid column " + editorColumn.name());
            }
            ((JComponent) selectedCellEditor.getComponent()).putClientProperty(SELECTED_COLUMN, editorColumn);

            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * Help cell editor that shows a flat, left-aligned button in place of a check box. The
         * check box only satisfies DefaultCellEditor's constructor, and getComponent returns the
         * button. The text is changed in the dialog, not in the cell.
         */
        private final class TextEditor extends DefaultCellEditor implements TableCellEditor, ActionListener {

            JButton button = new JButton();
            String currentHelpText;

            public TextEditor() {
                super(new JCheckBox());
                button.addActionListener(this);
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
                // The editing row is read first, because later steps change the table's editing
                // and selection state. The inner cancel only reaches the outer editor, whose
                // editingCanceled does nothing, so removeEditor at the end is what ends the
                // table's edit. The row is deselected while the modal dialog is open and selected
                // again afterwards.
                UserErrorTableModel model = (UserErrorTableModel) UserErrorPanel.this.jTable1.getModel();
                int row = table.getEditingRow();
                if (row > -1) {
                    UserErrorViewModel.UserErrorRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                    controller = loadUserErrorEditorController(model, rowModel);

                    fireEditingCanceled();
                    table.getSelectionModel().removeSelectionInterval(row, row);
                    controller.addChangeListener((ChangeEvent ev) -> {
                        descriptor.setValid(controller.isValid());
                    });
                    Object notify = DialogDisplayer.getDefault().notify(descriptor);

                    if (notify == DialogDescriptor.OK_OPTION) {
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
            public Component getTableCellEditorComponent(JTable table, Object helpText, boolean isSelected, int row, int column) {
                // Keeps the value unchanged so getCellEditorValue returns the same help text, and
                // the dialog prefills the help from it.
                currentHelpText = (String) helpText;
                return button;
            }
        }

        /**
         * Creates a new controller and a new dialog descriptor on every call and loads the row
         * into the controller. It then overwrites the field being edited with the in-cell value:
         * the description from the text field, or the help kept by TextEditor. selectedCellEditor
         * must already be set. For any other column, the loaded row values stay as they are.
         */
        private UserErrorEditorController loadUserErrorEditorController(UserErrorTableModel model, UserErrorViewModel.UserErrorRowModel rowModel) {
            controller = new UserErrorEditorController(UserErrorPanel.this.functionSize);
            AbstractUserError.USER_ERROR_COLUMN column = (AbstractUserError.USER_ERROR_COLUMN) ((JComponent) selectedCellEditor.getComponent()).getClientProperty(SELECTED_COLUMN);
            controller.load(rowModel);
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
            switch (column) {
                case USER_ERROR_COLUMN_DESCRIPTION:
                    controller.getComponent().setDescription(textField.getText());
                    controller.getComponent().selectDescription();
                    break;
                case USER_ERROR_COLUMN_HELP:
                    controller.getComponent().setHelp((String) selectedCellEditor.getCellEditorValue());
                    controller.getComponent().selectHelp();
                    break;
            }
            return controller;
        }

        @Override
        public boolean stopCellEditing() {
            int row = table.getEditingRow();
            if (row > -1) {
                if (controller == null) {
                    UserErrorTableModel model = (UserErrorTableModel) UserErrorPanel.this.jTable1.getModel();
                    UserErrorViewModel.UserErrorRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                    controller = loadUserErrorEditorController(model, rowModel);
                }
                controller.verifyLenght();

                UserErrorTableModel model = (UserErrorTableModel) table.getModel();
                UserErrorViewModel.UserErrorRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                controller = loadUserErrorEditorController(model, rowModel);

                if (!controller.verifyValidity()) {
                    return false;
                }

            }
            fireEditingStopped();
            return true;
        }

        @Override
        public void editingStopped(ChangeEvent e) {
            // Runs when an inner editor stops, for example on Enter in the description field. If
            // validation fails, the in-cell edit is cancelled and the dialog opens with OK
            // disabled until the controller reports valid. The outer editor then fires
            // editingStopped so the table leaves edit mode.
            if (!stopCellEditing()) {
                int row = table.getEditingRow();
                UserErrorTableModel model = (UserErrorTableModel) table.getModel();
                UserErrorViewModel.UserErrorRowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
                fireEditingCanceled();

                table.getSelectionModel().removeSelectionInterval(row, row);
                descriptor.setValid(false);
                controller.addChangeListener((ChangeEvent ev) -> {
                    descriptor.setValid(controller.isValid());
                });
                Object notify = DialogDisplayer.getDefault().notify(descriptor);

                if (notify == DialogDescriptor.OK_OPTION) {
                    controller.store(rowModel);
                }
                table.getSelectionModel().setSelectionInterval(row, row);
                fireEditingStopped();
            }
        }

        @Override
        public void editingCanceled(ChangeEvent e
        ) {
            // Nothing to do.
        }
    }

    /**
     * Class <code>UserErrorMouseListener</code> represents a mouse listener to
     * reveal the pop-up menu. It is restricted to membership of its composing
     * class.
     */
    private final class UserErrorMouseListener extends MouseAdapter {

        /**
         * Dialog state for the current edit call, replaced on each call.
         */
        private UserErrorEditorController controller;
        private DialogDescriptor descriptor;

        private void edit() {
            // Opens the dialog for the selected row with the row's stored values and no in-cell
            // text applied. OK starts disabled and follows the controller's validity after each
            // change. The row is deselected while the dialog is open, and the same view row is
            // selected again afterwards.
            int selectedRow = jTable1.getSelectedRow();

            if (selectedRow > -1) {

                jTable1.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);

                UserErrorTableModel model = (UserErrorTableModel) jTable1.getModel();
                UserErrorViewModel.UserErrorRowModel rowModel = model.getRowModel(jTable1.convertRowIndexToModel(selectedRow));

                controller = new UserErrorEditorController(UserErrorPanel.this.functionSize);
                controller.load(rowModel);
                descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
                descriptor.setValid(false);
                controller.addChangeListener(e -> {
                    descriptor.setValid(controller.isValid());
                });

                Object notify = DialogDisplayer.getDefault().notify(descriptor);

                if (notify == DialogDescriptor.OK_OPTION) {
                    controller.store(rowModel);
                }
                jTable1.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Only clicks with a count of two or more open the dialog, so a single click just
            // selects.
            if (e.getClickCount() > 1) {
                edit();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // The row under the pointer is selected first, so the popup's edit acts on that
                // row. getMousePosition gives the pointer in this panel's coordinates, which is
                // why the popup is shown relative to the panel rather than the table.
                int rowAtPoint = jTable1.rowAtPoint(e.getPoint());
                jTable1.changeSelection(rowAtPoint, 0, false, false);
                int selectedRow = jTable1.getSelectedRow();
                if (selectedRow > -1) {
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(new EditAction());
                    Point p = getMousePosition();
                    popupMenu.show(UserErrorPanel.this, (int) p.getX(), (int) p.getY());
                }
            }
        }

        class EditAction extends AbstractAction {

            public EditAction() {
                super(Bundle.EDIT_USER_ERROR_POPUP());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    // End of variables declaration//GEN-END:variables
}

/*
 * Edits a table of user messages: an ETable backed by a UserMsgViewModel with code, message and
 * description columns, plus buttons that append a new row or remove the selected rows. The panel
 * forwards update notices from the model as PROP_DATA_MODIFIED. Typing in the table's text cell
 * editor is reported as PROP_MESSAGE_CHANGED or PROP_DESCRIPTION_CHANGED, carrying the document
 * length. UserMsgCellRenderer shades cells that the model reports as not editable.
 * UserMsgCellEditor passes message cells to a text field and description cells to a button; the
 * button opens a modal dialog around a UserMsgEditorController, which writes back to the row model
 * on OK. The same dialog opens when validation fails as an edit ends. setModel must run before the
 * buttons are used or cells are drawn, because getTableModel and the renderer cast the table model
 * to UserMsgViewModel.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;
import net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user.UserMsgViewModel.UserMsgRowModel;

import org.netbeans.swing.etable.ETable;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class UserMsgPanel extends JPanel implements ChangeListener, DocumentListener {

    /**
     * PROP_DATA_MODIFIED is fired with false then true, so it always reaches listeners. The other
     * two properties carry the edited text's length as the new value.
     */
    public static final String PROP_DATA_MODIFIED = "PropDataModified";
    public static final String PROP_MESSAGE_CHANGED = "PropMessageChanged";
    public static final String PROP_DESCRIPTION_CHANGED = "PropDescriptionChanged";

    public UserMsgPanel() {
        initComponents();
        final UserMsgCellEditor userCellEditor = new UserMsgCellEditor(jTable1);
        jTable1.setDefaultEditor(Object.class, userCellEditor);
        cellEditorTextFieldText1 = new JTextField();
        // changedUpdate filters document events by this field's document, so only edits in this
        // cell editor are reported.
        cellEditorTextFieldText1.getDocument().addDocumentListener(this);
        final TableCellEditor editorValue = new DefaultCellEditor(cellEditorTextFieldText1);
        final UserMsgCellRenderer cellRenderer = new UserMsgCellRenderer();
        jTable1.setDefaultRenderer(Object.class, cellRenderer);
        // After this line, the plain text field editor built above is the default editor for
        // Object cells, in place of the one set a few lines earlier.
        jTable1.setDefaultEditor(Object.class, editorValue);
    }

    void setModel(UserMsgViewModel model) {
        // The panel is registered before the model is installed, so every update the model reports
        // afterwards arrives in stateChanged.
        model.addUpdateListener(this);
        jTable1.setModel(model);
        final TableColumnModel columnModel = jTable1.getColumnModel();
        // Each view column is mapped to its model index, and that index must be a valid ordinal of
        // USER_MSG_COLUMN. For example, a model with a fourth column would throw
        // ArrayIndexOutOfBoundsException here.
        for (int columnIndex = 0; columnIndex < jTable1.getColumnCount(); columnIndex++) {
            switch (AbstractUserMsg.USER_MSG_COLUMN.values()[jTable1.convertColumnIndexToModel(columnIndex)]) {
                case USER_MSG_COLUMN_CODE:
                    columnModel.getColumn(columnIndex).setPreferredWidth(10);
                    break;
                case USER_MSG_COLUMN_MESSAGE:
                    columnModel.getColumn(columnIndex).setPreferredWidth(10);
                    break;
                case USER_MSG_COLUMN_DESCRIPTION:
                    columnModel.getColumn(columnIndex).setPreferredWidth(300);
                    break;
            }

        }
    }

    public final UserMsgViewModel getTableModel() {
        // The assert runs only when assertions are enabled. Without them, a different model type
        // fails at the cast with ClassCastException.
        assert jTable1.getModel() instanceof UserMsgViewModel;
        return (UserMsgViewModel) jTable1.getModel();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTable1 = new ETable();
        jbAdd = new JButton();
        jbRemove = new JButton();

        setPreferredSize(new java.awt.Dimension(500, 400));

        jScrollPane1.setViewportView(jTable1);
        // Headers are set only when columns exist, and indexes 0 to 2 assume at least three of
        // them.
        if (jTable1.getColumnModel().getColumnCount() > 0) {
            jTable1.getColumnModel().getColumn(0).setHeaderValue(NbBundle.getMessage(UserMsgPanel.class, "UserMsgPanel.jTable1.columnModel.title0")); // NOI18N
            jTable1.getColumnModel().getColumn(1).setHeaderValue(NbBundle.getMessage(UserMsgPanel.class, "UserMsgPanel.jTable1.columnModel.title1")); // NOI18N
            jTable1.getColumnModel().getColumn(2).setHeaderValue(NbBundle.getMessage(UserMsgPanel.class, "UserMsgPanel.jTable1.columnModel.title2")); // NOI18N
        }

        org.openide.awt.Mnemonics.setLocalizedText(jbAdd, org.openide.util.NbBundle.getMessage(UserMsgPanel.class, "UserMsgPanel.jbAdd.text")); // NOI18N
        jbAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbAddActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jbRemove, org.openide.util.NbBundle.getMessage(UserMsgPanel.class, "UserMsgPanel.jbRemove.text")); // NOI18N
        jbRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jbRemoveActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jbAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbRemove))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jbAdd, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jbRemove, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)))
        );
    }

    private void jbAddActionPerformed(ActionEvent evt) {
        // The builder receives one more than the number of rows in the view, so a table showing 3
        // rows passes 4. The row is added through the model, which notifies the table and this
        // panel.
        final UserMsgRowModel rowModel = new UserMsgRowModel(new UserMsgRowModel.Builder(jTable1.getRowCount() + 1));
        getTableModel().addRowModel(rowModel);
    }

    private void jbRemoveActionPerformed(ActionEvent evt) {
        // Nothing is removed unless a row is selected and the table has at least two rows, so a
        // single remaining row can't be deleted this way. Selecting every row of a table with
        // several rows still removes them all.
        if (jTable1.getSelectedRow() > -1 && jTable1.getRowCount() > 1) {
            final int[] selectedRows = jTable1.getSelectedRows();
            for (int index = 0; index < selectedRows.length; index++) {
                // Selected indexes are view positions, which differ from model positions once the
                // ETable sorts or filters. For example, view rows {3, 1} might map to model rows
                // {2, 0}, which are then sorted to {0, 2}.
                selectedRows[index] = jTable1.convertRowIndexToModel(selectedRows[index]);
            }
            Arrays.sort(selectedRows);
            // Rows are removed from the highest selected model index down, so removing one row does not
            // shift the indexes of the rows still to be removed.
            for (int index = selectedRows.length - 1; index >= 0; index--) {
                getTableModel().removeRowModel(getTableModel().getRowModel(selectedRows[index]));
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Passes each model update on as a data-modified event.
        firePropertyChange(PROP_DATA_MODIFIED, false, true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument() == cellEditorTextFieldText1.getDocument()) {
            // A selected view column above 1 counts as the description, and any other counts as
            // the message. The old value is 0 and the new value is the document length, and
            // PropertyChangeSupport skips events whose two values are equal. So typing "ab" fires
            // with 2, while clearing the field to length 0 fires nothing.
            firePropertyChange(jTable1.getSelectedColumn() > 1 ? PROP_DESCRIPTION_CHANGED : PROP_MESSAGE_CHANGED, 0, e.getDocument().getLength());
        }
    }

    /**
     * Renderer that shows cells that are not editable with a grey background
     *
     */
    public class UserMsgCellRenderer extends DefaultTableCellRenderer {

        /**
         * Light grey for cells the model reports as not editable.
         */
        public final Color COLUMN_DISABLED = new Color(245, 245, 245);
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The table's model must be a UserMsgViewModel, or this cast throws.
            final UserMsgViewModel model = (UserMsgViewModel) table.getModel();

            final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            final int modelColumn = table.convertColumnIndexToModel(column);
            final int modelRow = table.convertRowIndexToModel(row);

            // Unselected cells that can't be edited get COLUMN_DISABLED with dark grey text, and
            // editable ones get white with black text. Selected cells always use the table's
            // selection colours.
            if (!isSelected) {
                final boolean columnDisabled = !model.isCellEditable(modelRow, modelColumn);
                final Color backgroundColor = columnDisabled ? COLUMN_DISABLED
                        : model.isCellEditable(modelRow, modelColumn) ? Color.WHITE : ROW_EDITABLE_FALSE;

                c.setBackground(backgroundColor);
                c.setForeground(columnDisabled ? Color.DARK_GRAY : Color.BLACK);
            } else {
                c.setForeground(table.getSelectionForeground());
                c.setBackground(table.getSelectionBackground());
            }
            return c;
        }
    }

    /**
     * Delegates to one of two inner editors, chosen by column each time editing starts. It listens
     * to both inner editors, so when one of them stops, the row passes through the validation in
     * editingStopped.
     */
    private class UserMsgCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

        private final JTable table;
        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        /**
         * Set on every call to getTableCellEditorComponent. getCellEditorValue and
         * loadUserMsgEditorController read it, so they need an edit to have started first.
         */
        private DefaultCellEditor selectedCellEditor;
        private DefaultCellEditor descriptionTextCellEditor;
        /**
         * Both fields are replaced on each loadUserMsgEditorController call, and the dialog
         * handlers work with whichever pair was created last.
         */
        private UserMsgEditorController controller;
        private DialogDescriptor descriptor;
        /**
         * Key of the client property that tags the active inner editor's component with the column
         * being edited.
         */
        private final String SELECTED_COLUMN = "SelectedColumn";

        public UserMsgCellEditor(JTable table) {
            this.table = table;
            textField = new JTextField();
            textFieldCellEditor = new DefaultCellEditor(textField);
            textFieldCellEditor.addCellEditorListener(this);
            descriptionTextCellEditor = new TextEditor();
            descriptionTextCellEditor.addCellEditorListener(this);
        }

        @Override
        public Object getCellEditorValue() {
            return selectedCellEditor.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            final UserMsgViewModel tableModel = ((UserMsgViewModel) jTable1.getModel());
            // Only the message and description columns are accepted; any other column, such as the
            // code, throws IllegalAccessError.
            final AbstractUserMsg.USER_MSG_COLUMN editorColumn = tableModel.convertIndexToColumn(table.convertColumnIndexToModel(column));
            switch (editorColumn) {
                case USER_MSG_COLUMN_MESSAGE:
                    selectedCellEditor = textFieldCellEditor;
                    break;
                case USER_MSG_COLUMN_DESCRIPTION:
                    selectedCellEditor = descriptionTextCellEditor;
                    break;
                default:
                    throw new IllegalAccessError("Invalid column " + editorColumn.name());
            }
            ((JComponent) selectedCellEditor.getComponent()).putClientProperty(SELECTED_COLUMN, editorColumn);
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * DefaultCellEditor requires a component in its constructor, so a check box is passed
         * there. getComponent and getTableCellEditorComponent return the borderless button
         * instead, so clicking the cell runs actionPerformed, and the editor's value is the text
         * captured when editing started.
         */
        private final class TextEditor extends DefaultCellEditor implements TableCellEditor, ActionListener {

            JButton button;
            String currentHelpText;

            @SuppressWarnings({"OverridableMethodCallInConstructor", "LeakingThisInConstructor"})
            public TextEditor() {
                super(new JCheckBox());
                button = new JButton();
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
                final UserMsgViewModel model = (UserMsgViewModel) jTable1.getModel();
                final int row = table.getEditingRow();
                // getEditingRow is -1 when no cell is being edited, and in that case the click
                // does nothing.
                if (row > -1) {
                    final UserMsgRowModel rowModel = model.getRowModel(row);
                    controller = loadUserMsgEditorController(model, rowModel);
                    //Stop edit mode, without free the current controller and descriptor
                    fireEditingCanceled();
                    // The row is deselected while the modal dialog is open and reselected
                    // afterwards, whatever the outcome.
                    table.getSelectionModel().removeSelectionInterval(row, row);
                    // Keeps the dialog's OK button enabled only while the controller reports valid
                    // data.
                    controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));
                    // notify blocks until the dialog closes. Only OK stores the data; cancelling
                    // or closing leaves the row model unchanged.
                    final Object notify = DialogDisplayer.getDefault().notify(descriptor);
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
                // Cell values must be Strings or null for this cast.
                currentHelpText = (String) helpText;
                return button;
            }
        }

        private UserMsgEditorController loadUserMsgEditorController(UserMsgViewModel model, UserMsgRowModel rowModel) {
            // A fresh controller is loaded from the row model. Then the field of the column being
            // edited is overwritten with the editor's current value, so text typed but not yet
            // committed appears in the dialog. For example, in the message column the text field's
            // content replaces the stored message.
            controller = new UserMsgEditorController();
            // Reads the tag set in getTableCellEditorComponent, so an edit must have started
            // before this call.
            final AbstractUserMsg.USER_MSG_COLUMN column = (AbstractUserMsg.USER_MSG_COLUMN) ((JComponent) selectedCellEditor.getComponent()).getClientProperty(SELECTED_COLUMN);
            controller.load(rowModel);
            // The dialog is built around the controller's panel, with its title taken from the
            // bundle key EDIT_DIALOG.
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
            switch (column) {
                case USER_MSG_COLUMN_MESSAGE:
                    controller.getComponent().setMsg(textField.getText());
                    controller.getComponent().selectMsg();
                    break;
                case USER_MSG_COLUMN_DESCRIPTION:
                    controller.getComponent().setDescription((String) selectedCellEditor.getCellEditorValue());
                    controller.getComponent().selectDescription();
                    break;
                default:
                    break;
            }
            return controller;
        }

        @Override
        public boolean stopCellEditing() {
            // Validates the row as it would look with the current editor text. Returning false
            // keeps the cell in edit mode; when no row is being edited, the edit simply ends.
            final int row = table.getEditingRow();
            if (row > -1) {
                final UserMsgViewModel model = (UserMsgViewModel) table.getModel();
                final UserMsgRowModel rowModel = model.getRowModel(row);
                controller = loadUserMsgEditorController(model, rowModel);
                if (!controller.verifyValidity()) {
                    return false;
                }
            }
            fireEditingStopped();
            return true;
        }

        @Override
        public void editingStopped(ChangeEvent e) {
            // Runs when an inner editor stops. If validation passes, stopCellEditing has already
            // ended the edit. If it fails, the dialog opens so the user can correct the row.
            if (!stopCellEditing()) {
                final int row = table.getEditingRow();
                final UserMsgViewModel model = (UserMsgViewModel) table.getModel();
                final UserMsgRowModel rowModel = model.getRowModel(row);
                //Stop edit mode, without free the current controller and descriptor
                fireEditingCanceled();
                table.getSelectionModel().removeSelectionInterval(row, row);
                // The dialog opens with OK disabled, and the listener enables it once the
                // controller reports valid data.
                descriptor.setValid(false);
                controller.addChangeListener(ev -> {
                    descriptor.setValid(controller.isValid());
                });
                final Object notify = DialogDisplayer.getDefault().notify(descriptor);
                if (notify == DialogDescriptor.OK_OPTION) {
                    controller.store(rowModel);
                }
                table.getSelectionModel().setSelectionInterval(row, row);
                // The edit ends after the dialog whether the user pressed OK or not; without OK,
                // the row model keeps its previous values.
                fireEditingStopped();
            }
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
        }
    }
    /**
     * The text field whose document changedUpdate watches for message and description edits.
     */
    private final JTextField cellEditorTextFieldText1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JButton jbAdd;
    private JButton jbRemove;
}

/*
 * Shows user parameter rows from a ConfigUserParameterModel in an editable table and lets the user
 * change them either inside a cell or in a modal editor dialog. setModel wraps the model in a
 * ConfigUserParameterTableModel, gives each column a check box or label header, and registers the
 * panel so that every model update is fired again as PROP_DATA_MODIFIED. One composite cell editor
 * chooses a text field, combo box, check box or help button from the column's enum. When an
 * in-cell edit stops, that editor checks the entered value with an editor controller and opens the
 * dialog if the value is invalid. A double-click or the popup Edit action opens the same dialog
 * for the whole selected row, and the row model is written only when the dialog ends with OK.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.netbeans.swing.etable.ETable;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.windows.WindowManager;

/**
 * Acts as the model's ChangeListener, so model updates reach outside listeners as property changes
 * of this panel.
 */
public class ConfigUserParameterPanel extends javax.swing.JPanel implements ChangeListener {


    /**
     * Fired with old value false and new value true, so the two values always differ and
     * firePropertyChange never drops the event as a no-op.
     */
    public static final String PROP_DATA_MODIFIED = "PropDataModified"; // NOI18N

    private JScrollPane jScrollPane1;
    private JTable jTable1;


    /**
     * initComponents must run first because the fields it creates are used below; one editor, one
     * renderer and one mouse listener instance are each shared by every cell.
     */
    public ConfigUserParameterPanel() {

        initComponents();
        final ConfigUserParameterCellEditor cellEditor = new ConfigUserParameterCellEditor(jTable1);
        // JTable looks editors up by column class, walking superclasses, so Boolean and Integer
        // (through Number) would otherwise get JTable's built-in editors instead of the
        // column-enum dispatch.
        jTable1.setDefaultEditor(Object.class, cellEditor);
        jTable1.setDefaultEditor(Boolean.class, cellEditor);
        jTable1.setDefaultEditor(Integer.class, cellEditor);
        
        final ConfigUserParameterCellRenderer cellRenderer = new ConfigUserParameterCellRenderer();
        jTable1.setDefaultRenderer(Object.class, cellRenderer);
        jTable1.setDefaultRenderer(Boolean.class, cellRenderer);
        
        // Also attached to the scroll pane, so clicks in the empty viewport below the rows reach
        // the same handler, which acts on whatever row is selected.
        final ConfigUserParameterTableMouseListener mouseListener = new ConfigUserParameterTableMouseListener();
        jTable1.addMouseListener(mouseListener);
        jScrollPane1.addMouseListener(mouseListener);
    }

    /**
     * Each call registers the panel as an update listener on the given model and replaces the
     * table model, so the headers are rebuilt for the new column list.
     */
    void setModel(ConfigUserParameterModel model) {

        model.addUpdateListener(this);

        final ConfigUserParameterTableModel tableModel = new ConfigUserParameterTableModel(model);
        jTable1.setModel(tableModel);
        // The help column is kept fairly narrow by default (preferred 160 pixels) and can never
        // grow past 400 pixels.
        if (model.columns().contains(AbstractConfigUserParameter.COLUMN.HELP)) {
            final TableColumn column = jTable1.getColumnModel().getColumn(jTable1.convertColumnIndexToModel(model.columns().indexOf(AbstractConfigUserParameter.COLUMN.HELP)));
            column.setPreferredWidth(160);
            column.setMaxWidth(400);
        }

        // Walks the columns in model order; Boolean columns get a header check box that sets the
        // whole column, and every other column gets a plain label header.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            final int checkboxColumn = jTable1.convertColumnIndexToView(i);
            TableColumn column = jTable1.getColumnModel().getColumn(checkboxColumn);
            if (tableModel.columns().get(i).clazz() == Boolean.class) {
                column.setHeaderRenderer(new CheckBoxHeader(jTable1, checkboxColumn, tableModel.columns().get(i).columName()));
            } else {
                column.setHeaderRenderer(new LabelHeader(jTable1, checkboxColumn, tableModel.columns().get(i).columName()));
            }
        }
        // With no sorter, convertRowIndexToView and convertRowIndexToModel return the index
        // unchanged, so a table row index and a model row index name the same row.
        jTable1.setRowSorter(null);
    }
    
    /**
     * Runs once the window system is ready. It adds every given row to the current selection
     * without clearing it first, then scrolls to the last one; for rows at model indices 3 and 7,
     * both are selected and the cell at row 7, column 0 is scrolled into view.
     */
    void selectIds(List<ConfigUserParameterModel.ConfigUserParametersRowModel> rowModelSelectedIds) {
         WindowManager.getDefault().invokeWhenUIReady(() -> {
            final ConfigUserParameterTableModel model = (ConfigUserParameterTableModel)jTable1.getModel();
            int viewIndex = -1;
            for(ConfigUserParameterModel.ConfigUserParametersRowModel rowModel : rowModelSelectedIds) {
                viewIndex = jTable1.convertRowIndexToView(model.getRowIndex(rowModel));
                jTable1.getSelectionModel().addSelectionInterval(viewIndex, viewIndex);
            }
            // With an empty list viewIndex stays -1, so no scrolling happens.
            if (viewIndex > 0) {
                Rectangle rect = jTable1.getCellRect(viewIndex, 0, true);
                jTable1.scrollRectToVisible(rect);
            }
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        // An ETable held through the JTable type; the casts elsewhere rely only on its model being
        // a ConfigUserParameterTableModel.
        jTable1 = new ETable();

        // A zero minimum size lets enclosing containers shrink the panel below its preferred 1100
        // by 700 size.
        setMinimumSize(new Dimension(0, 0));
        setPreferredSize(new Dimension(1100, 700));
        setLayout(new BorderLayout());

        jScrollPane1.setMinimumSize(new Dimension(0, 0));
        jScrollPane1.setPreferredSize(new Dimension(1100, 700));

        // An empty placeholder model that stays in place until setModel installs the real one.
        jTable1.setModel(new DefaultTableModel(new Object [][] {

        }, new String [] {
        }));
        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    /**
     * Any change event from the model, whatever its content, is reported as modified data.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange(PROP_DATA_MODIFIED, false, true);
    }

    /**
     * Paints Boolean values with its own centred check box and every other value with the default
     * label, and colours each cell by whether the model lets it be edited.
     */
    public class ConfigUserParameterCellRenderer extends DefaultTableCellRenderer {

        /**
         * Background for cells the model reports as not editable.
         */
        public static final Color COLUMN_DISABLED = new Color(245, 245, 245);
        /**
         * Also used as the background of the label column headers.
         */
        public static final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);

        /**
         * One check box instance reused for every Boolean cell; its selected state is set on each
         * call before it is returned.
         */
        public final JCheckBox booleanRenderer;

        public ConfigUserParameterCellRenderer() {
            booleanRenderer = new JCheckBox();
            booleanRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            final ConfigUserParameterTableModel model = (ConfigUserParameterTableModel) table.getModel();
            final Component c;
            if (value instanceof Boolean) {
                c = booleanRenderer;
                booleanRenderer.setSelected((Boolean) value);
            } else {
                c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }

            // The model is indexed by model positions, so the view indices are converted before
            // isCellEditable is asked.
            final int modelColumn = table.convertColumnIndexToModel(column);
            final int modelRow = table.convertRowIndexToModel(row);
            // Unselected cells get white with black text when editable and light grey with dark
            // grey text otherwise; selected cells use the table's selection colours, including the
            // shared check box.
            if (!isSelected) {
                final boolean columnDisabled = !model.isCellEditable(modelRow, modelColumn);
                final Color backgroundColor = columnDisabled ? COLUMN_DISABLED
                        : model.isCellEditable(modelRow, modelColumn) ? Color.white
                                : ROW_EDITABLE_FALSE;
                c.setBackground(backgroundColor);
                c.setForeground(columnDisabled ? Color.DARK_GRAY
                        : Color.BLACK);
            } else {
                c.setForeground(table.getSelectionForeground());
                c.setBackground(table.getSelectionBackground());
            }
            return c;
        }
    }

    /**
     * Composite editor that hands each edit to one of four DefaultCellEditor delegates and listens
     * to all of them, so a delegate's stop event comes back through editingStopped.
     * getTableCellEditorComponent must run before getCellEditorValue or stopCellEditing, because
     * those read selectedCellEditor.
     */
    private class ConfigUserParameterCellEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

        private final JTable table;
        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        private final DefaultCellEditor comboBoxCellEditor;
        private final JComboBox<Object> comboBox;
        private final DefaultCellEditor checkBoxCellEditor;
        private final JCheckBox checkBox;
        private final DefaultCellEditor helpTextCellEditor;
        /**
         * The delegate chosen for the current edit; read by getCellEditorValue, stopCellEditing
         * and the dialog setup.
         */
        private DefaultCellEditor selectedCellEditor;
        /**
         * Replaced each time a dialog is prepared; the validity lambdas read these fields when
         * they run, not when they are created.
         */
        private ConfigUserParameterEditorController controller;
        private DialogDescriptor descriptor;
        /**
         * Client-property key used to store the column enum on the delegate's component, so the
         * dialog setup knows which field the user was editing.
         */
        private final String SELECTED_COLUMN = "SelectedColumn";

        public ConfigUserParameterCellEditor(JTable table) {
            this.table = table;
            textField = new JTextField();
            textFieldCellEditor = new DefaultCellEditor(textField);
            textFieldCellEditor.addCellEditorListener(this);

            comboBox = new JComboBox<>();
            comboBoxCellEditor = new DefaultCellEditor(comboBox);
            comboBoxCellEditor.addCellEditorListener(this);

            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            checkBoxCellEditor = new DefaultCellEditor(checkBox);
            checkBoxCellEditor.addCellEditorListener(this);

            helpTextCellEditor = new TextEditor();
            helpTextCellEditor.addCellEditorListener(this);
        }

        @Override
        public Object getCellEditorValue() {
            return selectedCellEditor.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            final ConfigUserParameterTableModel tableModel = (ConfigUserParameterTableModel) jTable1.getModel();
            ConfigUserParameterModel.ConfigUserParametersRowModel rowModel = tableModel.getRowModel(row);

            final AbstractConfigUserParameter.COLUMN editorColumn = tableModel.convertIndexToColumn(table.convertColumnIndexToModel(column));
            switch (editorColumn) {
                case FUNCTION:
                case DEFAULT_VALUE:
                case MAXIMUM:
                case MINIMUM:
                case UNITSTR:
                    selectedCellEditor = textFieldCellEditor;
                    break;
                case DIGITS:
                    // toArray with a sized typed array gives the element-typed array that the
                    // combo model constructor takes.
                    comboBox.setModel(new DefaultComboBoxModel<>(tableModel.decimalDigits().toArray(new AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS[tableModel.decimalDigits().size()])));
                    comboBox.setSelectedItem(rowModel.getDecimalDigits());
                    selectedCellEditor = comboBoxCellEditor;
                    break;
                case UNIT:
                    comboBox.setModel(new DefaultComboBoxModel<>(tableModel.units().toArray(new AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS[tableModel.units().size()])));
                    comboBox.setSelectedItem(rowModel.getEnumUnit());
                    selectedCellEditor = comboBoxCellEditor;
                    break;
                case DATATYPE:
                    comboBox.setModel(new DefaultComboBoxModel<>(tableModel.datatypes().toArray(new AbstractConfigUserParameter.USER_PARAMETER_DATATYPE[tableModel.datatypes().size()])));
                    comboBox.setSelectedItem(rowModel.getUserParameterDatatype());
                    selectedCellEditor = comboBoxCellEditor;
                    break;
                case OPTIONS:
                    comboBox.setModel(new DefaultComboBoxModel<>(tableModel.modifyOptions().toArray(new AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS[tableModel.modifyOptions().size()])));
                    comboBox.setSelectedItem(rowModel.getModifyOptions());
                    selectedCellEditor = comboBoxCellEditor;
                    break;
                case PASSWORD_LEVEL:
                    // Password levels offer every enum constant instead of a list supplied by the
                    // table model.
                    comboBox.setModel(new DefaultComboBoxModel<>(AbstractConfigUserParameter.USER_PARAMETER_PASSWORD_LEVEL.values()));
                    comboBox.setSelectedItem(rowModel.getPasswordLevel());
                    selectedCellEditor = comboBoxCellEditor;
                    break;
                case PASSWORD:
                case MOTOR_STOPPED:
                case READ_ONLY:
                case DISPLAY_HMI:
                case HEXADECIMAL:
                case RETENTIVE:
                case BREAKLINE:
                    selectedCellEditor = checkBoxCellEditor;
                    break;
                case HELP:
                    selectedCellEditor = helpTextCellEditor;
                    break;
                default:
                    // A column enum with no editor here ends the edit attempt with an error.
                    throw new IllegalAccessError("Invalid column " + editorColumn.name());
            }
            ((JComponent) selectedCellEditor.getComponent()).putClientProperty(SELECTED_COLUMN, editorColumn);
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * Help cells show a flat, left-aligned button that opens the full dialog instead of
         * editing text in place. The JCheckBox passed to super only satisfies DefaultCellEditor's
         * constructor; getComponent returns the button, so the check box is never shown.
         */
        private final class TextEditor extends DefaultCellEditor implements TableCellEditor, ActionListener {

            JButton button = new JButton();
            /**
             * The help text the edit started with; it is returned unchanged as the cell value,
             * because any change is stored through the dialog.
             */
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
                final ConfigUserParameterTableModel model = (ConfigUserParameterTableModel) jTable1.getModel();
                int row = table.getEditingRow();
                if (row > -1) {
                    ConfigUserParameterModel.ConfigUserParametersRowModel rowModel = model.getRowModel(row);
                    controller = loadConfigUserParameterEditorController(model, rowModel);
                    // This cancel only reaches the composite's empty editingCanceled, so the later
                    // removeEditor is what takes the button out of the table.
                    fireEditingCanceled();
                    table.getSelectionModel().removeSelectionInterval(row, row);
                    // Keeps the dialog's OK state in step with the controller's validity whenever
                    // the controller reports a change.
                    controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));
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
                currentHelpText = (String) helpText;
                return button;
            }
        }
        
        /**
         * Loads a new controller with the row and the table model's option lists and size limits,
         * then copies the value still in the in-cell editor, not yet stored, into the matching
         * dialog field and selects that field. For example, if "12" was typed into a MAXIMUM cell,
         * the dialog opens with 12 in the maximum field and that field selected.
         */
        private ConfigUserParameterEditorController loadConfigUserParameterEditorController(ConfigUserParameterTableModel model, ConfigUserParameterModel.ConfigUserParametersRowModel rowModel) {
            controller = new ConfigUserParameterEditorController();
            // Reads the column enum that getTableCellEditorComponent stored on the current
            // delegate's component.
            final AbstractConfigUserParameter.COLUMN column = (AbstractConfigUserParameter.COLUMN) ((JComponent) selectedCellEditor.getComponent()).getClientProperty(SELECTED_COLUMN);
            controller.load(rowModel, model.columns(), model.decimalDigits(), model.datatypes(), model.units(), model.modifyOptions(), model.descriptionTextMaxSize(), model.unitMaxSize(), model.descriptionTextCharset());
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
            switch (column) {
                case FUNCTION:
                    controller.getComponent().setFunction(textField.getText());
                    controller.getComponent().selectFunction();
                    break;
                case DEFAULT_VALUE:
                    controller.getComponent().setDefaultValue(textField.getText());
                    controller.getComponent().selectDefaultValue();
                    break;
                case MAXIMUM:
                    controller.getComponent().setMaximum(textField.getText());
                    controller.getComponent().selectMaximum();
                    break;
                case MINIMUM:
                    controller.getComponent().setMinimum(textField.getText());
                    controller.getComponent().selectMinimum();
                    break;
                case UNITSTR:
                    controller.getComponent().setUnitStr(textField.getText());
                    controller.getComponent().selectUnitStr();
                    break;
                case DIGITS:
                    controller.getComponent().setDecimalDigits((AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS) comboBox.getSelectedItem());
                    controller.getComponent().selectDecimalDigits();
                    break;
                case UNIT:
                    controller.getComponent().setUnit((AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS) comboBox.getSelectedItem());
                    controller.getComponent().selectUnit();
                    break;
                case DATATYPE:
                    controller.getComponent().setDatatype((AbstractConfigUserParameter.USER_PARAMETER_DATATYPE) comboBox.getSelectedItem());
                    controller.getComponent().selectDatatype();
                    break;
                case PASSWORD_LEVEL:
                    controller.getComponent().setPasswordLevel((AbstractConfigUserParameter.USER_PARAMETER_PASSWORD_LEVEL) comboBox.getSelectedItem());
                    controller.getComponent().selectPasswordLevel();
                    break;
                case PASSWORD:
                    controller.getComponent().setPasswordRequired(checkBox.isSelected());
                    controller.getComponent().selectPasswordRequired();
                    break;
                case MOTOR_STOPPED:
                    controller.getComponent().setMotorStopped(checkBox.isSelected());
                    controller.getComponent().selectMotorStopped();
                    break;
                case READ_ONLY:
                    controller.getComponent().setReadOnly(checkBox.isSelected());
                    controller.getComponent().selectReadOnly();
                    break;
                case DISPLAY_HMI:
                    controller.getComponent().setDisplayHmi(checkBox.isSelected());
                    controller.getComponent().selectDisplayHmi();
                    break;
                case HEXADECIMAL:
                    controller.getComponent().setHexadecimal(checkBox.isSelected());
                    controller.getComponent().selectHexadecimal();
                    break;
                case RETENTIVE:
                    controller.getComponent().setRetentive(checkBox.isSelected());
                    controller.getComponent().selectRetentive();
                    break;
                case BREAKLINE:
                    controller.getComponent().setBreakline(checkBox.isSelected());
                    controller.getComponent().selectBreakline();
                    break;
                case HELP:
                    // For help, the value is the text captured when the help edit began.
                    controller.getComponent().setHelp((String) selectedCellEditor.getCellEditorValue());
                    controller.getComponent().selectHelp();
                    break;
            }
            return controller;
        }

        /**
         * The delegate's stop fires its editingStopped, which comes back to this editor's
         * editingStopped below.
         */
        @Override
        public boolean stopCellEditing() {
            return selectedCellEditor.stopCellEditing();
        }

        @Override
        public void editingStopped(ChangeEvent e) {

            if (e.getSource() == selectedCellEditor) {
                int row = table.getEditingRow();
                if (row > -1) {
                    final ConfigUserParameterTableModel model = (ConfigUserParameterTableModel) table.getModel();
                    ConfigUserParameterModel.ConfigUserParametersRowModel rowModel = model.getRowModel(row);
                    
                    controller = loadConfigUserParameterEditorController(model, rowModel);

                    // If the value is invalid, editing is cancelled so the table drops this
                    // editor, and the dialog opens disabled with the entered value preselected.
                    // Because the table has already dropped the editor, the stop event that
                    // follows reaches the table only on the valid path.
                    if(!controller.verifyValidity()) {
                        fireEditingCanceled();
                        table.getSelectionModel().removeSelectionInterval(row, row);
                        descriptor.setValid(false);
                        controller.addChangeListener(ev -> descriptor.setValid(controller.isValid()));
                        Object notify = DialogDisplayer.getDefault().notify(descriptor);
                        if (notify == DialogDescriptor.OK_OPTION) {
                            controller.store(rowModel);
                        }
                        table.getSelectionModel().setSelectionInterval(row, row);
                    }
                    fireEditingStopped();
                }
            }
        }

        /**
         * A cancel from a delegate needs no action, because values reach the row model only
         * through a stop or a dialog stored on OK.
         */
        @Override
        public void editingCanceled(ChangeEvent e) {
        }
    }

    /**
     * Opens the editor dialog for a whole row, from a double-click or from the popup menu's Edit
     * entry; the controller and descriptor are recreated for every dialog.
     */
    private final class ConfigUserParameterTableMouseListener extends MouseAdapter {

        private ConfigUserParameterEditorController controller;
        private DialogDescriptor descriptor;

        /**
         * The view row is converted to a model row before the row model is fetched. The dialog
         * starts with OK disabled until the controller reports a valid state, and the row stays
         * deselected while the dialog is open and is reselected afterwards.
         */
        private void edit() {
            final int selectedRow = jTable1.getSelectedRow();
            if (selectedRow > -1) {
                jTable1.getSelectionModel().removeSelectionInterval(selectedRow, selectedRow);
                final ConfigUserParameterTableModel model = (ConfigUserParameterTableModel) jTable1.getModel();
                ConfigUserParameterModel.ConfigUserParametersRowModel rowModel = model.getRowModel(jTable1.convertRowIndexToModel(selectedRow));
                controller = new ConfigUserParameterEditorController();
                controller.load(rowModel, model.columns(), model.decimalDigits(), model.datatypes(), model.units(), model.modifyOptions(), model.descriptionTextMaxSize(), model.unitMaxSize(), model.descriptionTextCharset());
                descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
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
            // Any click count above one, such as a double or triple click, opens the dialog.
            if (e.getClickCount() > 1) {
                edit();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Selects the row under the pointer first so that edit() works on it, and shows the
            // menu only if a row ended up selected.
            if (e.isPopupTrigger()) {
                final int rowAtPoint = jTable1.rowAtPoint(e.getPoint());
                jTable1.changeSelection(rowAtPoint, 0, false, false);
                final int selectedRow = jTable1.getSelectedRow();
                if (selectedRow > -1) {
                    final JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(new EditAction());
                    // The menu is placed at the pointer position relative to this panel, not
                    // relative to the table.
                    final Point p = ConfigUserParameterPanel.this.getMousePosition();
                    popupMenu.show(ConfigUserParameterPanel.this, p.x, p.y);
                }
            }
        }

        /**
         * Popup entry whose label comes from the resource bundle; it runs the same edit() as a
         * double-click.
         */
        class EditAction extends AbstractAction {

            public EditAction() {
                super(Bundle.EDIT_POPUP());
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                edit();
            }
        }
    }

    /**
     * Header check box that sets every editable cell of its Boolean column. A header renderer is
     * only painted, never clicked, so a listener added to the shared table header turns a
     * double-click release over this column into doClick. That flips the box and triggers the item
     * listener.
     */
    private class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

        CheckBoxHeader(final JTable table, final int checkboxColumn, String columnName) {
            this.setText(columnName);
            this.setToolTipText("<html><p>" + columnName + "<br>" + Bundle.HEADER_TOOLTIP() + "</p></html>");
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseReleased(MouseEvent e) {
                    final JTableHeader header = (JTableHeader) (e.getSource());
                    final JTable tv = header.getTable();
                    final TableColumnModel columnModel = tv.getColumnModel();
                    final int vci = columnModel.getColumnIndexAtX(e.getX());
                    final int column = tv.convertColumnIndexToModel(vci);
                    if (vci == table.convertColumnIndexToView(checkboxColumn) && e.getClickCount() == 2 && column != -1) {
                        CheckBoxHeader.this.doClick();
                    }
                }
            });
            // Writes the new checked state through table.setValueAt to each row whose cell is
            // editable; with five rows where rows 1 and 3 are not editable, only rows 0, 2 and 4
            // change.
            this.addItemListener(event -> {
                Object source = event.getSource();
                if (!(source instanceof AbstractButton)) {
                    return;
                }
                boolean checked = event.getStateChange() == ItemEvent.SELECTED;
                int y = table.getRowCount();
                for (int x = 0; x < y; x++) {
                    if (table.isCellEditable(x, table.convertColumnIndexToView(checkboxColumn))) {
                        table.setValueAt(checked, x, table.convertColumnIndexToView(checkboxColumn));
                    }
                }
            });
        }

        /**
         * Returns itself with fixed styling and ignores the value, so the box keeps the state from
         * its last toggle between repaints.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            this.setBackground(new Color(255, 255, 255));
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setBorderPainted(true);
            this.setBorder(BorderFactory.createLineBorder(new Color(240, 240, 240)));
            return this;
        }
    }

    /**
     * Plain header label painted on the same grey as non-editable cells, with its column name as a
     * tooltip.
     */
    private class LabelHeader extends JLabel implements TableCellRenderer {

        LabelHeader(final JTable table, final int checkboxColumn, String columnName) {
            this.setText(columnName);
            this.setToolTipText("<html><p>" + columnName + "</p></html>");
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    final JTableHeader header = (JTableHeader) (e.getSource());
                    final JTable tv = header.getTable();
                    final TableColumnModel columnModel = tv.getColumnModel();
                    final int vci = columnModel.getColumnIndexAtX(e.getX());
                    final int column = tv.convertColumnIndexToModel(vci);
                    if (vci == table.convertColumnIndexToView(checkboxColumn) && e.getClickCount() == 2 && column != -1) {
                    }
                }
            });
        }

        /**
         * Ignores the header value and returns itself with the text fixed in the constructor;
         * setOpaque is needed for the grey background to be painted.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            this.setBackground(ConfigUserParameterCellRenderer.ROW_EDITABLE_FALSE);
            this.setOpaque(true);
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.setBorder(BorderFactory.createLineBorder(new Color(240, 240, 240)));

            return this;
        }
    }
}

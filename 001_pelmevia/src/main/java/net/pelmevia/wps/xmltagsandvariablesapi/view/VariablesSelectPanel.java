package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesSelectController;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Implements the panel responsible for selecting the desired variable to be
 * added to the current program.
 *
 */
public class VariablesSelectPanel extends JPanel implements ActionListener, KeyListener, ListSelectionListener {
    //propriedades para comunicar com o Controller

    //for communicating about scope changes in combobox and group change
    public static final String PROP_SCOPE_CHANGED = "PropScopeChanged";
    public static final String PROP_GROUP_CHANGED = "PropGroupChanged";

    //for communicating that variable search filter was modified (text or search pattern entered)
    public static final String PROP_TABLE_FILTER ="PropTableFilter";

    //for communicating about local variable change
    public static final String PROP_LOCAL_SELECTION_CHANGED = "PropLocalSelectionChanged";

    //for communicating that 'add variable' button was pressed and the table row selected
    public static final String PROP_ADD_VARIABLE = "PropAddVariable";

    //for communicating that the variable creator panel should be opened directly
    public static final String PROP_ADD_VARIABLE_DIRECT = "PropAddVariableDirect";

    //for communicating that a row of the variable table was clicked
    public static final String PROP_SEL_VARIABLE = "PropSelVariable";

    //for communicating that a row of the variable table was double-clicked
    public static final String PROP_DBL_SEL_VARIABLE = "PropDblSelVariable";

    public static final String GLOBAL_OPTION = "GLOBAL";

    public static final String LOCAL_OPTION = "LOCAL";

    //control to indicate if it is (or not) possible to select multiple variables
    private boolean multipleSelection = false;

    //nomes de colunas que compõem a tabela presente nessa interface
    public static final String COLUMN_VARIABLE = NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.COLUMN_VARIABLE");
    public static final String COLUMN_DATATYPE = NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.COLUMN_DATATYPE");
    public static final String COLUMN_GROUP = NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.COLUMN_GROUP");
    public static final String COLUMN_FILE = NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.COLUMN_FILE");

    public static String ALL = NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.ALL");

    /**
     * Creates new form VariablesSelectPanel
     */
    public VariablesSelectPanel() {
        initComponents();

        //criando o 'table model' para inseri-lo na tabela para customizar o
        //texto que aparece no cabeçalho das colunas
        DefaultTableModel model = new DefaultTableModel();
        model.setColumnIdentifiers(new String[]{COLUMN_VARIABLE, COLUMN_DATATYPE, COLUMN_GROUP, COLUMN_FILE});
        tblVariables.setModel(model);

        // aumentando o tamanho da primeira coluna para que sempre apareça os nomes completos das variáveis
        tblVariables.getColumnModel().getColumn(0).setPreferredWidth(300);

        //atribuindo também a tecla ENTER para mover o foco entre os componentes.
        tblVariables.setFocusTraversalKeysEnabled(true);
        // The set copies the default forward-traversal keys so that Tab keeps working, then adds
        // ENTER. If it replaced them, Tab would stop moving focus.
        Set<AWTKeyStroke> set = new HashSet<AWTKeyStroke>(KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        set.add(KeyStroke.getKeyStroke("ENTER"));
        tblVariables.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, set);

        //installing mouse listener on table for handling double-clicks on a row
        tblVariables.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JTable table = (JTable) mouseEvent.getSource();
                if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
                    // Fires with old value 0 and new value 1 so the values always differ;
                    // firePropertyChange drops events whose old and new values are equal, and
                    // every event in this panel relies on that. Only the second press of a
                    // double-click counts, and only while a row is selected.
                    firePropertyChange(VariablesSelectPanel.PROP_DBL_SEL_VARIABLE, 0, 1);

                }
            }
        });

        // The order is Anywhere, StartsWith, EndsWith, so any code that reads this combo's
        // selected index depends on it.
        cmbSearchOption.setModel(new DefaultComboBoxModel(
                new Object[]{NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.SearchAnywhere"),
                    NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.SearchStartsWith"),
                    NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.SearchEndsWith")}));

        // Listeners are attached only after all models are set, so filling the combos during
        // construction fires no events.
        btnAddVariable.addActionListener(this);
        cmbVariableScope.addActionListener(this);
        cmbVariableGroup.addActionListener(this);
        cmbLadderFile.addActionListener(this);
        cmbSearchOption.addActionListener(this);
        textSearchVariable.addKeyListener(this);
        ListSelectionModel cellSelectionModel = tblVariables.getSelectionModel();
        cellSelectionModel.addListSelectionListener(this);
    }

    public void setSelectedOption(String option) {
        // Throws NullPointerException when option is null. Any value other than GLOBAL_OPTION is
        // treated as local.
        if (option.equals(GLOBAL_OPTION)) {
            cmbVariableScope.setSelectedItem(VariablesSelectController.SCOPE_GLOBAL);
            // Setting the item fires PROP_SCOPE_CHANGED before the file combo is enabled or
            // disabled, so handlers see the old enabled state.
            cmbLadderFile.setEnabled(false);
        } else {
            cmbVariableScope.setSelectedItem(VariablesSelectController.SCOPE_LOCAL);
            cmbLadderFile.setEnabled(true);
        }
    }

    public void selectVariableOnTable(String variable) {
        DefaultTableModel model = (DefaultTableModel) tblVariables.getModel();

        // findColumn returns -1 when the header is missing, and getValueAt would then throw.
        int column = model.findColumn(VariablesSelectPanel.COLUMN_VARIABLE);

        for (int i = 0; i < model.getRowCount(); i++) {
            String var = (String) model.getValueAt(i, column);
            // Only the first row whose text matches exactly is selected, so a name shown as "name
            // - [...]" will not match a bare name. The loop walks model rows, and the selection is
            // set on the row's view index, as the row sorter can reorder the rows.
            if (var.equals(variable)) {
                int row = tblVariables.convertRowIndexToView(i);
                tblVariables.getSelectionModel().setSelectionInterval(row, row);
                tblVariables.addRowSelectionInterval(row, row);
                tblVariables.scrollRectToVisible(new Rectangle(tblVariables.getCellRect(row, 0, true)));
                break;
            }
        }
    }

    public String getSelectedOption() {
        String option;

        // Throws NullPointerException when the scope combo has no selected item. Any item other
        // than SCOPE_LOCAL counts as global.
        if (cmbVariableScope.getSelectedItem().equals(VariablesSelectController.SCOPE_LOCAL)) {
            option = LOCAL_OPTION;
        } else {
            option = GLOBAL_OPTION;
        }

        return option;
    }

    public void setLocalPrograms(String[] localPrograms) {
        // Replacing the model can change the selection and so fire PROP_LOCAL_SELECTION_CHANGED.
        cmbLadderFile.setModel(new DefaultComboBoxModel(localPrograms));
    }

    public void setLocalEnabled(boolean enabled) {
        // Removes the local scope but never adds it back, so passing true does nothing.
        if (enabled == false) {
            cmbVariableScope.removeItem(VariablesSelectController.SCOPE_LOCAL);
        }
    }

    /**
     * Configure the possibility of selecting multiple variables or only one.
     * The default is to select only one.
     *
     * @param enabled
     */
    public void initMultipleSelection(boolean enabled) {
        multipleSelection = enabled;
        // Overrides the SINGLE_SELECTION mode set in initComponents.
        setMultipleSelection();
    }

    /**
     * Configure the possibility of selecting multiple variables or only
     * one.
     *
     */
    private void setMultipleSelection() {
        if (multipleSelection == true) {
            //enabling (or not) multiple selection for the variable table
            tblVariables.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            tblVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    /**
     * Check if multipleSelection was selected.
     *
     */
    public boolean isMultipleSelectionEnabled() {
        return multipleSelection;
    }

    public void setAddButtonEnabled(boolean enabled) {
        btnAddVariable.setEnabled(enabled);
    }

    public JComboBox getCmbVariableGroup() {
        return cmbVariableGroup;
    }

    public JScrollPane getJScroll() {
        return jScrollPane1;
    }

    public JComboBox getCmbVariableScope() {
        return cmbVariableScope;
    }

    /**
     * Retorna a referência do 'combo box' presente no painel onde o usuário
     * pode escolher de qual programa vai desejar pegar as variáveis.
     */
    public JComboBox getCmbLadderFile() {
        return cmbLadderFile;
    }

    // Get the combo where desired option is selected
    public JComboBox getCmbSearchOption() {
        return cmbSearchOption;
    }

    public JTable getTblVariables() {
        return tblVariables;
    }

    public JTextField getTextSearchVariable() {
        return textSearchVariable;
    }

    /**
     * Return an array of String representing the variables selected in the
     * table. If none variable is selected, returns an empty array.
     *
     * @return Array frequently used for inserting variables in target POUs.
     */
    public String[] getSelectedVariables() {
        List<String> list = new ArrayList<>();

        //getting the row number or rows selected.
        int[] rowsSelected = tblVariables.getSelectedRows();

        //getting the variable and files columns
        int columnVariable = tblVariables.convertColumnIndexToModel(tblVariables.getColumnModel().getColumnIndex(COLUMN_VARIABLE));
        // Columns are looked up by header text rather than fixed position, so moving a column in
        // the view does not break this. getColumnIndex throws IllegalArgumentException if a header
        // is missing.
        int columnFile = tblVariables.convertColumnIndexToModel(tblVariables.getColumnModel().getColumnIndex(COLUMN_FILE));

        //extracting selected variables from the interface and inserting it in the
        //list created previously.
        for (int row : rowsSelected) {
            // The selected row index comes from the view, which the row sorter enabled in
            // initComponents can reorder. It must be mapped to the model before reading values, or
            // a sorted table returns the wrong variable.
            row = tblVariables.convertRowIndexToModel(row);

            String variable = (String) tblVariables.getModel().getValueAt(row, columnVariable);

            //Checking if variable name format is 'name - [%MW...]'. If so, removing the part
            //after ' - ' in order to avoid adding '- [%MW...]' to the ladder code.
            int end_index = variable.indexOf(" - ");
            // Only a separator after the first character cuts the name. For "X - [%MW10]" the
            // index is 1, leaving "X"; a name that starts with " - " is kept whole.
            if (end_index > 0) {
                variable = variable.substring(0, end_index);
            }

            //reading file name for updating local variable names (if it is the case)
            String filename = (String) tblVariables.getModel().getValueAt(row, columnFile);
            // Global rows yield the bare name. Local rows get their file prefix, so variable "A"
            // in file "P1" is returned as "P1.A".
            if (filename.equals(VariablesSelectController.SCOPE_GLOBAL)) {
                list.add(variable);
            } else {
                list.add(filename + "." + variable);
            }
        }

        // Returns an empty array when no row is selected, never null.
        return list.toArray(new String[0]);
    }

    public boolean isSelectionEmpty() {
        // getSelectedVariables never returns null, so the first check is always false. Each call
        // rebuilds the selection list.
        return getSelectedVariables() == null || getSelectedVariables().length == 0;
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        cmbVariableGroup = new javax.swing.JComboBox<>();
        cmbVariableScope = new javax.swing.JComboBox<>();
        lblScope = new javax.swing.JLabel();
        lblGroup = new javax.swing.JLabel();
        cmbLadderFile = new javax.swing.JComboBox<>();
        lblLadderFile = new javax.swing.JLabel();
        textSearchVariable = new javax.swing.JTextField();
        lblSearch = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Cells are read-only, so double-click only selects the row and never opens an editor.
        tblVariables = new javax.swing.JTable() {
            @Override
            public boolean isCellEditable(int row, int column) {
                //all cells false
                return false;
            }
        };
        cmbSearchOption = new javax.swing.JComboBox<>();
        jToolBar1 = new javax.swing.JToolBar();
        btnAddVariable = new javax.swing.JButton();

        lblScope.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.lblScope.text")); // NOI18N

        lblGroup.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.lblGroup.text")); // NOI18N

        lblLadderFile.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.lblLadderFile.text")); // NOI18N

        textSearchVariable.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.textSearchVariable.text")); // NOI18N

        lblSearch.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.lblSearch.text")); // NOI18N

        // The row sorter is the reason view and model row indexes can differ.
        tblVariables.setAutoCreateRowSorter(true);
        tblVariables.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblVariables.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(tblVariables);

        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);

        // The icon is loaded from another module's resource path.
        btnAddVariable.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png"))); // NOI18N
        btnAddVariable.setText(org.openide.util.NbBundle.getMessage(VariablesSelectPanel.class, "VariablesSelectPanel.btnAddVariable.text")); // NOI18N
        btnAddVariable.setMaximumSize(new java.awt.Dimension(22, 22));
        btnAddVariable.setMinimumSize(new java.awt.Dimension(22, 22));
        btnAddVariable.setPreferredSize(new java.awt.Dimension(22, 22));
        jToolBar1.add(btnAddVariable);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(cmbVariableScope, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblScope))
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(lblGroup)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(7, 7, 7)
                                        .addComponent(cmbVariableGroup, 0, 177, Short.MAX_VALUE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED))))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(lblSearch)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cmbSearchOption, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(cmbLadderFile, 0, 366, Short.MAX_VALUE)
                                .addComponent(textSearchVariable))
                            .addComponent(lblLadderFile))
                        .addGap(12, 12, 12))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblScope)
                    .addComponent(lblGroup)
                    .addComponent(lblLadderFile))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbVariableGroup, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbVariableScope, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbLadderFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(textSearchVariable, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblSearch)
                    .addComponent(cmbSearchOption, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 295, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every event fires with old value 0 and new value 1. Listeners tell events apart by
        // property name and carry no data.
        if (e.getSource() == btnAddVariable) {
            firePropertyChange(PROP_ADD_VARIABLE, 0, 1);
        } else if (e.getSource() == cmbVariableScope) {
            firePropertyChange(PROP_SCOPE_CHANGED, 0, 1);
        } else if (e.getSource() == cmbVariableGroup) {
            firePropertyChange(PROP_GROUP_CHANGED, 0, 1);
        } else if (e.getSource() == cmbLadderFile) {
            firePropertyChange(PROP_LOCAL_SELECTION_CHANGED, 0, 1);
        } else if (e.getSource() == cmbSearchOption) {
            firePropertyChange(PROP_TABLE_FILTER, 0, 1);
        }
    }

    /**
     * keyTyped, keyPressed and keyReleased each fire, so one keystroke sends several
     * PROP_TABLE_FILTER events and the filter must tolerate repeats.
     */
    @Override
    public void keyTyped(KeyEvent e) {
        firePropertyChange(PROP_TABLE_FILTER, 0, 1);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        firePropertyChange(PROP_TABLE_FILTER, 0, 1);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        firePropertyChange(PROP_TABLE_FILTER, 0, 1);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Fires on every selection change, including the adjusting events sent during a drag.
        firePropertyChange(PROP_SEL_VARIABLE, 0, 1);
    }

    public void openCreatorPanel() {
        firePropertyChange(PROP_ADD_VARIABLE_DIRECT, 0, 1);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAddVariable;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JComboBox cmbLadderFile;
    private javax.swing.JComboBox cmbSearchOption;
    private javax.swing.JComboBox cmbVariableGroup;
    private javax.swing.JComboBox cmbVariableScope;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JLabel lblGroup;
    private javax.swing.JLabel lblLadderFile;
    private javax.swing.JLabel lblScope;
    private javax.swing.JLabel lblSearch;
    private javax.swing.JTable tblVariables;
    private javax.swing.JTextField textSearchVariable;
    // End of variables declaration//GEN-END:variables
}

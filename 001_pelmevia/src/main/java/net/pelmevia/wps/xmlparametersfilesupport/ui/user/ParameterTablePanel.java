/*
 * Shows the parameter rows of a tree of group nodes in a sortable, filterable table and turns user
 * commands into property-change events that other code acts on. Selecting nodes in the tree
 * (through the ExplorerManager set up by setModel) gathers the rows of the chosen groups and their
 * visible descendants and replaces the whole table model. Toolbar buttons, keystrokes and a popup
 * menu share action objects that fire PROP_WRITE_ROWS, PROP_READ_ROWS, PROP_EXPORT_ROWS,
 * PROP_IMPORT_ROWS or PROP_EDIT_CONFIG_USER_PARAMETER with lists of ParameterVarmap rows, where
 * each structure row is expanded into its elements. Once setMonitoring supplies a list other than
 * Collections.EMPTY_LIST, the panel reports the rows lying in the visible area through
 * PROP_MONITORING_ROWS_UPDATE whenever the table moves, resizes or its rows change. A custom
 * renderer and editor draw bit-field values as checkboxes and combo boxes, and a search panel
 * drives the ETable quick filter.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterVarmap;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterBitOptions;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterTextOptions;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.QuickFilter;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Acts as the listener for most of its own parts: the explorer manager and selected nodes
 * (PropertyChangeListener), the current table model (TableModelListener), its selection
 * (ListSelectionListener), the search panel (ChangeListener) and the table component's geometry
 * (ComponentListener).
 */
public class ParameterTablePanel extends JPanel implements ExplorerManager.Provider, PropertyChangeListener,
        TableModelListener, ListSelectionListener, ChangeListener, ComponentListener {

    // Propriedades
    public static final String PROP_WRITE_GROUP = "PropReadGroup";
    /**
     * The PROP_* names are the property names this panel fires to its own listeners;
     * PROP_WRITE_GROUP and PROP_READ_GROUP are also the names it reacts to when a selected node
     * fires them, and PROP_EXPORT_ROWS and PROP_IMPORT_ROWS are relayed in both directions.
     */
    public static final String PROP_READ_GROUP = "PropWriteGroup";
    public static final String PROP_WRITE_ROWS = "PropWriteRows";
    public static final String PROP_READ_ROWS = "PropReadRows";
    public static final String PROP_MONITORING_ROWS_UPDATE = "PropTableChanged";
    public static final String PROP_USER_VALUE_CHANGED = "PropUserValue";
    public static final String PROP_MONITORING_VALUE_CHANGED = "PropMonitoringValue";
    public static final String PROP_VISIBILITY_CHANGED = "PropVisibility";
    public static final String PROP_EDIT_CONFIG_USER_PARAMETER = "PropEditConfigUserParameter";
    public static final String PROP_BOLD = "PropBold";
    public static final String PROP_EXPORT_ROWS = "PropExportRows";
    public static final String PROP_IMPORT_ROWS = "PropImportRows";

    // Aceleradores
    private final HideParameterAction HIDE_PARAMETER_ACTION;
    /**
     * Each *_ACTION_MAP string is the key that links a keystroke in the table's InputMap to its
     * action in the ActionMap, so the InputMap and ActionMap entries must use the same string.
     */
    private final String HIDE_PARAMETER_ACTION_MAP = "HideParameterActionMap";
    /**
     * Delete hides the selected rows and Insert opens the unhide dialog, both only while the table
     * has focus.
     */
    private static final KeyStroke HIDE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private final UnhideParameterAction UNHIDE_PARAMETER_ACTION;
    private final String UNHIDE_PARAMETER_ACTION_MAP = "UnhideParameterActionMap";
    private static final KeyStroke UNHIDE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);
    private final WriteTableAction WRITE_TABLE_ACTION;
    private final String WRITE_TABLE_ACTION_MAP = "WriteTableActionMap";
    private final WriteParameterAction WRITE_PARAMETER_ACTION;
    private final String WRITE_PARAMETER_ACTION_MAP = "WriteParameterActionMap";
    /**
     * The write and read keystrokes are also stored as accelerators on the table-wide write and
     * read actions, but the InputMap routes them only to the single-parameter actions.
     */
    private static final KeyStroke WRITE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK);
    private final ReadTableAction READ_TABLE_ACTION;
    private final String READ_TABLE_ACTION_MAP = "ReadTableActionMap";
    private final ReadParameterAction READ_PARAMETER_ACTION;
    private final String READ_PARAMETER_ACTION_MAP = "ReadParameterActionMap";
    private static final KeyStroke READ_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK);
    private final EditConfigUserParameterAction EDIT_CONFIG_USER_PARAMETER_ACTION;
    private final String EDIT_CONFIG_USER_PARAMETER_ACTION_MAP = "EditConfigUserParameterActionMap";
    private static final KeyStroke EDIT_CONFIG_USER_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_DOWN_MASK);
    private final SearchParameterAction SEARCH_PARAMETER_ACTION;
    private final String SEARCH_PARAMETER_ACTION_MAP = "SearchParameterActionMap";
    private static final KeyStroke SEARCH_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
    private final String EXPORT_TABLE_ACTION_MAP = "ExportTableActionMap";
    private final ExportTableAction EXPORT_TABLE_ACTION;
    private final String IMPORT_TABLE_ACTION_MAP = "ImportTableActionMap";
    private final ImportTableAction IMPORT_TABLE_ACTION;
    private static final KeyStroke EXPORT_TABLE_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK);
    private static final KeyStroke IMPORT_TABLE_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);

    /**
     * Holds the root group node given to setModel; its selected-nodes change is what rebuilds the
     * table.
     */
    private final ExplorerManager manager;
    /**
     * Same object as jTable1, cast to ETable so quick filtering and nested column comparators are
     * available.
     */
    private final ETable jETable1;
    private final SearchPanel searchPanel;
    /**
     * Collections.EMPTY_LIST marks the non-monitoring state; isMonitoring compares by identity, so
     * any other list, even an empty one, switches monitoring on.
     */
    private List<ParameterDataNode.UserParameterController.AccessControlMonitoring> accessControlMonitoring;
    private GroupNode root;

    /**
     * Creates new form ParameterTablePanel
     */
    public ParameterTablePanel() {
        // Builds jTable1 and the buttons first, since every action below is constructed with
        // jTable1 and would get null otherwise.
        initComponents();
        manager = new ExplorerManager();
        BeanTreeView view = new BeanTreeView();
        searchPanel = new SearchPanel();
        ParameterTableMouseListener parameterTableMouseListener = new ParameterTableMouseListener();

        HIDE_PARAMETER_ACTION = new HideParameterAction(jTable1);
        UNHIDE_PARAMETER_ACTION = new UnhideParameterAction(jTable1);
        WRITE_PARAMETER_ACTION = new WriteParameterAction(jTable1);
        WRITE_TABLE_ACTION = new WriteTableAction(jTable1);
        READ_PARAMETER_ACTION = new ReadParameterAction(jTable1);
        READ_TABLE_ACTION = new ReadTableAction(jTable1);
        // The search action holds the search panel rather than the table, because it only shows
        // the search field.
        SEARCH_PARAMETER_ACTION = new SearchParameterAction(searchPanel);
        EXPORT_TABLE_ACTION = new ExportTableAction(jTable1);
        IMPORT_TABLE_ACTION = new ImportTableAction(jTable1);

        view.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The tree view goes in the left side of the split pane; it finds the ExplorerManager by
        // asking its ancestors, which this panel provides via getExplorerManager.
        jPanel1.add(view, BorderLayout.CENTER);

        jETable1 = (ETable) jTable1;
        // Cells report String as their class, so registering for String.class puts the custom
        // editor and renderer on every cell.
        jETable1.setDefaultEditor(String.class, new ParameterCellEditor());
        jETable1.setDefaultRenderer(String.class, new ParameterCellRenderer());
        jETable1.setGridColor(Color.LIGHT_GRAY);
        // Column creation has to follow the model set in initComponents.
        jETable1.createDefaultColumnsFromModel(); // Cria colunas conforme o Model setado.
        // Moving, resizing, showing or hiding the table recalculates the monitored rows; scrolling
        // in the viewport moves the table, so it too triggers the update.
        jETable1.addComponentListener(this);
        jETable1.addMouseMotionListener(parameterTableMouseListener);
        jScrollPane2.addMouseListener(parameterTableMouseListener);
        jETable1.addMouseListener(parameterTableMouseListener);
        jETable1.addPropertyChangeListener(this);
        // Printable keys typed in the table open the search field with that first character (see
        // SearchPanel.keyPressed and keyTyped).
        jETable1.addKeyListener(searchPanel);
        // Created after the table is set up because its constructor calls shouldEnable, which
        // reads the table's rows; with the empty initial model it starts disabled.
        EDIT_CONFIG_USER_PARAMETER_ACTION = new EditConfigUserParameterAction(jTable1);

        searchPanel.addChangeListener(this); //listens for search field changes in searchpanel and calls filter in stateChanges
        // Each button takes its icon, tooltip and enabled state from the action; clearing the text
        // afterwards leaves icon-only toolbar buttons.
        jButton1.setAction(UNHIDE_PARAMETER_ACTION);
        jButton1.setText(null);
        jButton2.setAction(SEARCH_PARAMETER_ACTION);
        jButton2.setText(null);
        jButton3.setAction(HIDE_PARAMETER_ACTION);
        jButton3.setText(null);
        jButton4.setAction(WRITE_TABLE_ACTION);
        jButton4.setText(null);
        jButton5.setAction(READ_TABLE_ACTION);
        jButton5.setText(null);
        jButton6.setAction(EDIT_CONFIG_USER_PARAMETER_ACTION);
        jButton6.setText(null);
        jButton7.setAction(EXPORT_TABLE_ACTION);
        jButton7.setText(null);
        jButton8.setAction(IMPORT_TABLE_ACTION);
        jButton8.setText(null);

        // Mapeamento dos aceleradores.
        InputMap imp = jETable1.getInputMap(WHEN_FOCUSED);
        // Bound with WHEN_FOCUSED, so these keys work only while the table itself has keyboard
        // focus.
        imp.put(HIDE_PARAMETER_KEYSTROKE, HIDE_PARAMETER_ACTION_MAP);
        imp.put(UNHIDE_PARAMETER_KEYSTROKE, UNHIDE_PARAMETER_ACTION_MAP);
        imp.put(WRITE_PARAMETER_KEYSTROKE, WRITE_PARAMETER_ACTION_MAP);
        imp.put(READ_PARAMETER_KEYSTROKE, READ_PARAMETER_ACTION_MAP);
        imp.put(EDIT_CONFIG_USER_PARAMETER_KEYSTROKE, EDIT_CONFIG_USER_PARAMETER_ACTION_MAP);
        imp.put(SEARCH_PARAMETER_KEYSTROKE, SEARCH_PARAMETER_ACTION_MAP);
        imp.put(EXPORT_TABLE_KEYSTROKE, EXPORT_TABLE_ACTION_MAP);
        imp.put(IMPORT_TABLE_KEYSTROKE, IMPORT_TABLE_ACTION_MAP);

        // The table-wide write and read actions are registered here under their own keys even
        // though no keystroke maps to those keys.
        ActionMap am = jETable1.getActionMap();
        am.put(HIDE_PARAMETER_ACTION_MAP, HIDE_PARAMETER_ACTION);
        am.put(UNHIDE_PARAMETER_ACTION_MAP, UNHIDE_PARAMETER_ACTION);
        am.put(WRITE_TABLE_ACTION_MAP, WRITE_TABLE_ACTION);
        am.put(WRITE_PARAMETER_ACTION_MAP, WRITE_PARAMETER_ACTION);
        am.put(READ_TABLE_ACTION_MAP, READ_TABLE_ACTION);
        am.put(READ_PARAMETER_ACTION_MAP, READ_PARAMETER_ACTION);
        am.put(EDIT_CONFIG_USER_PARAMETER_ACTION_MAP, EDIT_CONFIG_USER_PARAMETER_ACTION);
        am.put(SEARCH_PARAMETER_ACTION_MAP, SEARCH_PARAMETER_ACTION);
        am.put(EXPORT_TABLE_ACTION_MAP, EXPORT_TABLE_ACTION);
        am.put(IMPORT_TABLE_ACTION_MAP, IMPORT_TABLE_ACTION);

        // Starts in the non-monitoring state; setMonitoring replaces this.
        accessControlMonitoring = Collections.EMPTY_LIST;
    }

    public AbstractAction getImportTableAction() {
        return IMPORT_TABLE_ACTION;
    }

    public AbstractAction getExportTableAction() {
        return EXPORT_TABLE_ACTION;
    }

    public AbstractAction getReadTableAction() {
        return READ_TABLE_ACTION;
    }

    public AbstractAction getWriteTableAction() {
        return WRITE_TABLE_ACTION;
    }
    
    public TableColumnModel getColumnModel() {
        return jETable1.getColumnModel();
    }

    /**
     * The model is replaced on every node selection and header click, so callers should fetch it
     * again rather than keep the returned object.
     */
    public ParameterTableModel getTableModel() {
        return (ParameterTableModel) jETable1.getModel();
    }

    /**
     * Seta os nodos arvores.
     *
     * @param controller
     * @param model
     */
    public void setModel(ParameterDataNode.UserParameterController controller, GroupNodeModel model) {
        // The node built here becomes the tree's root and is selected at once below, which fires
        // PROP_SELECTED_NODES and fills the table.
        GroupNode groupNode = new GroupNode(controller, model);
        root = groupNode;
        manager.setRootContext(groupNode);
        // Adding the listener on each call registers this panel again, so calling setModel more
        // than once gives repeated notifications.
        manager.addPropertyChangeListener(this);

        // Setar o nodo no local.
        try {
            // A PropertyVetoException from a vetoing listener is only logged; the table then stays
            // with its previous rows.
            manager.setSelectedNodes(new Node[]{groupNode});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Rows last reported as visible and monitored; used as the old value of
     * PROP_MONITORING_ROWS_UPDATE events.
     */
    private List<ParameterVarmap> monitoringRows = new ArrayList<>();
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JSplitPane jSplitPane1;
    private JTable jTable1;
    private JToolBar jToolBar2;

    /**
     * Switches monitoring on or off and tells listeners which rows to watch, then refreshes the
     * actions, whose enabled state depends on monitoring.
     */
    public void setMonitoring(List<ParameterDataNode.UserParameterController.AccessControlMonitoring> accessControlMonitoring) {
        this.accessControlMonitoring = accessControlMonitoring;
        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        // Checked after the field is assigned, so the branch follows the list just passed in.
        if (isMonitoring()) {
            model.setMonitoring(accessControlMonitoring);
            // A row counts here only when its whole MONITORED cell lies within the visible
            // rectangle; updateMonitoringRows instead accepts any row whose cell top falls inside
            // it.
            Rectangle visibleRect = jETable1.getVisibleRect();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                // The MONITORED model column is converted to its view position because the user
                // may have reordered columns.
                Rectangle cellRect = jETable1.getCellRect(i, jETable1.convertColumnIndexToView(RowModel.COLUMN.MONITORED.ordinal()), true);
                if (visibleRect.contains(cellRect)) {
                    RowModel rowModel = model.getRowModel(jETable1.convertRowIndexToModel(i));
                    if (rowModel.isStructure()) {
                        // A structure row is watched through its elements, not as a row of its
                        // own.
                        monitoringRows.addAll(rowModel.getStructureElements());
                    } else {
                        monitoringRows.add(rowModel);
                    }
                }
            }
            // Passes a fresh empty list as the old value; if no row was collected both values are
            // equal empty lists and PropertyChangeSupport sends no event.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, new ArrayList(), monitoringRows);
        } else {
            model.setMonitoring(accessControlMonitoring);
            // Fires before clearing because the event carries the monitoringRows object itself;
            // clearing first would make old and new equal empty lists and no event would go out.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, new ArrayList());
            monitoringRows.clear();
            // Blanks the monitored value on every model row so stale readings are not shown once
            // monitoring stops.
            for (int i = 0; i < model.getRowCount(); i++) {
                model.getRowModel(i).setMonitoringEmpty();
            }
        }

        // Passing true re-evaluates the actions and installs the header click handler on the
        // table if it is not there yet.
        updateActions(true);
    }

    /**
     * True for any list except the Collections.EMPTY_LIST instance, including an empty list made
     * elsewhere.
     */
    public boolean isMonitoring() {
        return (accessControlMonitoring != Collections.EMPTY_LIST);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Lays out a split pane: the tree host jPanel1 on the left; on the right jPanel2 with a
        // toolbar strip (jPanel5) above the scrolled table.
        jSplitPane1 = new JSplitPane();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new ETable();
        jPanel5 = new JPanel();
        jToolBar2 = new JToolBar();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jSeparator1 = new JToolBar.Separator();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jSeparator2 = new JToolBar.Separator();
        jButton6 = new JButton();
        jSeparator3 = new JToolBar.Separator();
        jButton2 = new JButton();
        jSeparator4 = new JToolBar.Separator();
        jButton7 = new JButton();
        jButton8 = new JButton();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();

        setMinimumSize(new Dimension(10, 0));
        setPreferredSize(new Dimension(1200, 900));
        setRequestFocusEnabled(false);

        // The tree side starts 200 pixels wide.
        jSplitPane1.setDividerLocation(200);

        jPanel2.setMinimumSize(new Dimension(100, 100));
        jPanel2.setPreferredSize(new Dimension(900, 900));
        jPanel2.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new Dimension(900, 873));

        // Starts with an empty model so the renderer and column setup in the constructor have a
        // ParameterTableModel to work with.
        jTable1.setModel(ParameterTableModel.createTableModel(new ArrayList(), Collections.EMPTY_LIST));
        jScrollPane2.setViewportView(jTable1);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        jPanel5.setPreferredSize(new Dimension(900, 27));

        jToolBar2.setRollover(true);

        // Only the unhide and hide buttons get icons here; the others get theirs when the
        // constructor assigns their actions.
        jButton1.setIcon(new ImageIcon(ImageUtilities.loadImage(UnhideParameterAction.ADD_ICON_PATH))); // NOI18N
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMaximumSize(new Dimension(23, 23));
        jButton1.setMinimumSize(new Dimension(23, 23));
        jButton1.setPreferredSize(new Dimension(23, 23));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton1);

        jButton3.setIcon(new ImageIcon(ImageUtilities.loadImage(HideParameterAction.REMOVE_ICON_PATH))); // NOI18N
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMaximumSize(new Dimension(23, 23));
        jButton3.setMinimumSize(new Dimension(23, 23));
        jButton3.setPreferredSize(new Dimension(23, 23));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton3);
        jToolBar2.add(jSeparator1);

        jButton4.setFocusable(false);
        jButton4.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton4.setMaximumSize(new Dimension(23, 23));
        jButton4.setMinimumSize(new Dimension(23, 23));
        jButton4.setPreferredSize(new Dimension(23, 23));
        jButton4.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton4);

        jButton5.setFocusable(false);
        jButton5.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton5.setMaximumSize(new Dimension(23, 23));
        jButton5.setMinimumSize(new Dimension(23, 23));
        jButton5.setPreferredSize(new Dimension(23, 23));
        jButton5.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton5);
        jToolBar2.add(jSeparator2);

        // Mnemonics.setLocalizedText reads the bundle text and any mnemonic marker; the
        // constructor later clears the text once the action is set.
        org.openide.awt.Mnemonics.setLocalizedText(jButton6, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton6.text")); // NOI18N
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMaximumSize(new Dimension(23, 23));
        jButton6.setMinimumSize(new Dimension(23, 23));
        jButton6.setPreferredSize(new Dimension(23, 23));
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton6);
        jToolBar2.add(jSeparator3);

        org.openide.awt.Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton2.text")); // NOI18N
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setMaximumSize(new Dimension(23, 23));
        jButton2.setMinimumSize(new Dimension(23, 23));
        jButton2.setPreferredSize(new Dimension(23, 23));
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton2);
        jToolBar2.add(jSeparator4);

        org.openide.awt.Mnemonics.setLocalizedText(jButton7, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton7.text")); // NOI18N
        jButton7.setToolTipText(NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton7.toolTipText")); // NOI18N
        jButton7.setFocusable(false);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMaximumSize(new Dimension(23, 23));
        jButton7.setMinimumSize(new Dimension(23, 23));
        jButton7.setPreferredSize(new Dimension(23, 23));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton7);

        org.openide.awt.Mnemonics.setLocalizedText(jButton8, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton8.text")); // NOI18N
        jButton8.setToolTipText(NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton8.toolTipText")); // NOI18N
        jButton8.setFocusable(false);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMaximumSize(new Dimension(23, 23));
        jButton8.setMinimumSize(new Dimension(23, 23));
        jButton8.setPreferredSize(new Dimension(23, 23));
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton8);

        // jPanel4, at the right end of the toolbar strip, hosts the search controls or the "only
        // changed" label that SearchPanel swaps in.
        jPanel4.setMinimumSize(new Dimension(326, 0));
        jPanel4.setName(""); // NOI18N
        jPanel4.setPreferredSize(new Dimension(326, 22));
        jPanel4.setLayout(new BorderLayout());

        // The toolbar grows with the width while jPanel4 keeps a fixed 305-pixel width after a
        // 71-pixel gap.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jToolBar2, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
                .addGap(71, 71, 71)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE))
        );
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
            .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
            .addComponent(jToolBar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGap(0, 0, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel5, BorderLayout.PAGE_START);

        jSplitPane1.setRightComponent(jPanel2);

        jPanel1.setMinimumSize(new Dimension(50, 100));
        jPanel1.setPreferredSize(new Dimension(300, 900));
        jPanel1.setLayout(new BorderLayout());
        jSplitPane1.setLeftComponent(jPanel1);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1200, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );
    }

    /**
     * Set until the first header click; that click also sorts the last column ascending, and later
     * clicks leave sorting to the user.
     */
    boolean flagInitControler = true;// init

    /**
     * Guards against adding a second header mouse listener, which would rebuild the model twice
     * per click.
     */
    private boolean headerListenerInstalled = false;

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    //<editor-fold defaultstate="collapsed" desc="TableController">
    @Override
    public void tableChanged(TableModelEvent e) {
        // Only row inserts and deletes matter; plain cell updates leave actions and monitored rows
        // as they are.
        if (e.getType() == TableModelEvent.DELETE || e.getType() == TableModelEvent.INSERT) {
            updateActions(true);
            updateMonitoringRows();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection changes affect which single-row actions apply, but never need the header
        // listener.
        updateActions(false);
    }

    /**
     * Refreshes the enabled state of every action. With updateHeader true it also adds, once, a
     * header mouse listener that rebuilds the model on click. Otherwise it only refreshes the
     * monitored rows and the config action.
     */
    private void updateActions(boolean updateHeader) {
        // jTable1 and jETable1 are the same object, so either name reads the current model.
        ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
        List<RowModel> hiddenRows = model.getHiddenRows();
        // The unhide action is only useful while some row of the model is hidden.
        UNHIDE_PARAMETER_ACTION.setEnabled(!hiddenRows.isEmpty());
        HIDE_PARAMETER_ACTION.setEnabled(jTable1.getSelectedRowCount() > 0);
        // The read, write, export and import actions override isEnabled to compute their state
        // from monitoring and selection; passing that result to setEnabled stores it and lets
        // bound buttons and menu items see the change.
        READ_PARAMETER_ACTION.setEnabled(READ_PARAMETER_ACTION.isEnabled());
        WRITE_PARAMETER_ACTION.setEnabled(WRITE_PARAMETER_ACTION.isEnabled());
        READ_TABLE_ACTION.setEnabled(READ_TABLE_ACTION.isEnabled());
        WRITE_TABLE_ACTION.setEnabled(WRITE_TABLE_ACTION.isEnabled());
        // shouldEnable is a separate method because this action keeps the stored enabled flag of
        // AbstractAction.
        EDIT_CONFIG_USER_PARAMETER_ACTION.setEnabled(EDIT_CONFIG_USER_PARAMETER_ACTION.shouldEnable());
        EXPORT_TABLE_ACTION.setEnabled(EXPORT_TABLE_ACTION.isEnabled());
        IMPORT_TABLE_ACTION.setEnabled(IMPORT_TABLE_ACTION.isEnabled());

        // ordena as linhas de acordo com a coluna clicada no cabeçalho.
        if (updateHeader && !headerListenerInstalled) {
            // Set before adding the listener so even an exception while adding leaves no second
            // attempt.
            headerListenerInstalled = true;
            JTableHeader header = jETable1.getTableHeader();
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    // The clicked view column decides only whether rows are pre-sorted by display
                    // name; other sorting is done by ETable itself.
                    var columnIndex = header.columnAtPoint(evt.getPoint());
                    // A LinkedHashSet keeps the selected groups and their descendants in discovery
                    // order without duplicates.
                    Set<GroupNodeModel> models = new LinkedHashSet<>();
                    Node[] nodes = manager.getSelectedNodes();
                    for (Node n : nodes) {
                        // Each selected node must carry a GroupNodeModel in its lookup; a node
                        // without one would make the isLeaf call fail.
                        GroupNodeModel nodeGroupModel = n.getLookup().lookup(GroupNodeModel.class);
                        models.add(nodeGroupModel);
                        if (!nodeGroupModel.isLeaf()) {
                            addChildren(nodeGroupModel, models);
                        }
                    }

                    // listRowModels stays empty during the stream, so the contains filter never
                    // removes anything; duplicates are dropped by the TreeMap key instead.
                    List<RowModel> listRowModels = new ArrayList<>();
                    // Rows are keyed by getNumber, so the model gets them in the key's natural
                    // order and a later row with an already used number is skipped by putIfAbsent.
                    Map mapObj = new TreeMap();
                    models.stream().forEach(ngm -> {
                        ngm.getTable().stream().filter(newRowModel -> (!listRowModels.contains(newRowModel))).forEach(newRowModel -> {
                        mapObj.putIfAbsent(newRowModel.getNumber(), newRowModel);
                        });
        });
                    // Example: rows numbered 30, 10 and 20 from different groups arrive as 10, 20,
                    // 30.
                    listRowModels.addAll(mapObj.values());
                    
                    // Column 0 gets a natural order on display names.
                    if (columnIndex == 0) {
                        // Clicking the first column replaces the number order with an order by
                        // display name.
                        Collections.sort(listRowModels, RowModel.BY_DISPLAY_NAME);
                    }

                    ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
                    // The old model is told to detach before the table gets a model built from the
                    // gathered rows.
                    model.removeTableModel();
                    // The new model carries the current monitoring list so monitored values keep
                    // showing after the rebuild.
                    jETable1.setModel(ParameterTableModel.createTableModel(listRowModels, accessControlMonitoring));
                    // Taken after setModel because the new model decides the column count.
                    var lastColumnIndex = jETable1.getColumnCount() - 1;
                    
                    TableColumnModel colModel = jETable1.getColumnModel();
                    for (int col = 0; col < colModel.getColumnCount(); col++) {
                        TableColumn tableColumn = colModel.getColumn(col);
                        if (tableColumn instanceof ETableColumn) {
                            var eCol = (ETableColumn) tableColumn;
                            var header = eCol.getHeaderValue() != null ? eCol.getHeaderValue().toString() : "";
                            // The last column and any column headed ADDRESS in any letter case
                            // sort by number rather than by text.
                            if (col == lastColumnIndex || "ADDRESS".equalsIgnoreCase(header) || "Address".equalsIgnoreCase(header)) {
                                // Nulls sort first; two values that both parse as long compare as
                                // longs, else as doubles, else as trimmed text.
                                eCol.setNestedComparator((o1, o2) -> {
                                    if (o1 == null && o2 == null) return 0;
                                    if (o1 == null) return -1;
                                    if (o2 == null) return 1;
                                    String s1 = o1.toString().trim();
                                    String s2 = o2.toString().trim();
                                    try {
                                        // Example: "10" against "9" gives 10 > 9, whereas text
                                        // comparison would put "10" first; "2.5" against "10"
                                        // fails the long parse and compares as doubles.
                                        long n1 = Long.parseLong(s1);
                                        long n2 = Long.parseLong(s2);
                                        return Long.compare(n1, n2);
                                    } catch(NumberFormatException ex1) {
                                        try {
                                            double d1 = Double.parseDouble(s1);
                                            double d2 = Double.parseDouble(s2);
                                            return Double.compare(d1, d2);
                                        } catch(NumberFormatException ex2) {
                                            // Reached when either side is not numeric, so "abc"
                                            // against "5" compares as text.
                                            return s1.compareTo(s2);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    
                    // Only on the first rebuild is the last column sorted, ascending and as the
                    // primary sort key (rank 0).
                    if (jETable1 instanceof ETable && flagInitControler) {
                        jETable1.setColumnSorted(lastColumnIndex, true, 0);
                        flagInitControler = false;
                    }

                    // Column widths are reset by matching each view column name against the COLUMN
                    // enum's names, since a new model brings default widths.
                    for(int column = 0; column < jTable1.getColumnModel().getColumnCount(); column++) {
                        for(RowModel.COLUMN c : RowModel.COLUMN.values()) {
                            if(jETable1.getColumnName(column).equals(c.columName())) {
                                jETable1.getColumnModel().getColumn(column).setPreferredWidth(c.preferredWidth());
                            }
                        }
                    }

                    // The new model needs this panel as listener again; the selection model is
                    // kept by JTable across setModel, so the selection listener is removed before
                    // adding to avoid a second registration.
                    jETable1.getModel().addTableModelListener(ParameterTablePanel.this);
                    jETable1.getSelectionModel().removeListSelectionListener(ParameterTablePanel.this);
                    jETable1.getSelectionModel().addListSelectionListener(ParameterTablePanel.this);
                    // New rows can change what is visible, so the monitored set is recalculated.
                    updateMonitoringRows();
                    EDIT_CONFIG_USER_PARAMETER_ACTION.setEnabled(EDIT_CONFIG_USER_PARAMETER_ACTION.shouldEnable());
                }
            });
        }// Quando a table esta sendo atualizada
        else {
            // Without header setup only the monitored rows and the config action need refreshing.
            updateMonitoringRows();
            EDIT_CONFIG_USER_PARAMETER_ACTION.setEnabled(EDIT_CONFIG_USER_PARAMETER_ACTION.shouldEnable());
        }
    }
    //</editor-fold>

    @Override
    public void stateChanged(ChangeEvent e) {
        // The combo's selected index is passed as the column to filter; index 0 is NUMBER, 1
        // FUNCTION and so on, in the order of SearchPanel.columns.
        jETable1.setQuickFilter(searchPanel.searchCombo.getSelectedIndex(), new ParameterQuickFilter(searchPanel.searchTextField.getText()));
    }

    /**
     * Repaints a single row's cell in the given column when its value changes. Rows or columns
     * outside the model's range are skipped, so no event fires for them.
     */
    public void updateTableCell(RowModel rowModel, RowModel.COLUMN column) {
        // The COLUMN ordinal is taken as the model column index, so the enum order must match the
        // model's column order.
        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        int rowNumber = model.getIndex(rowModel);
        int columnNumber = column.ordinal();
        // getIndex gives a negative value for rows not in the current model, and such rows are
        // ignored rather than firing an event out of range.
        if (rowNumber >= 0 && rowNumber < model.getRowCount() && columnNumber >= 0 && columnNumber < model.getColumnCount()) {
            model.fireTableCellUpdated(rowNumber, columnNumber);
        }
    }

    /**
     * Atualiza a lista de linhas monitoradas.
     */
    public void updateMonitoringRows() {
        // Does nothing while not monitoring, so monitoringRows keeps whatever it held.
        if (isMonitoring()) {
            List<ParameterVarmap> rowModels = new ArrayList<>();
            Rectangle visibleRect = jETable1.getVisibleRect();
            ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                // Uses the MONITORED column's rectangle for each view row to test whether the row
                // is on screen.
                Rectangle cellRect = jETable1.getCellRect(i, jETable1.convertColumnIndexToView(RowModel.COLUMN.MONITORED.ordinal()), true);
                // Example: visible area from y=100 to y=400; a row starting at y=395 is kept even
                // though most of it is below the view, and one starting at y=401 is not.
                if (cellRect.getLocation().getY() >= visibleRect.getLocation().getY() && cellRect.getLocation().getY() <= (visibleRect.getLocation().getY() + visibleRect.getHeight())) {
                    // A view row that maps to no model row (-1) is skipped.
                    int rowIndex = jETable1.convertRowIndexToModel(i);
                    if (rowIndex != -1) {
                        RowModel rowModel = model.getRowModel(rowIndex);
                        // Structures are reported through their elements, matching setMonitoring.
                        if (rowModel.isStructure()) {
                            rowModels.addAll(rowModel.getStructureElements());
                        } else {
                            rowModels.add(rowModel);
                        }
                    }
                }
            }
            // Listeners receive the previous list as old value; an equal list with the same rows
            // sends no event.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowModels);
            // The new list replaces the old one rather than being merged into it.
            monitoringRows = rowModels;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="ComponentController">
    @Override
    public void componentResized(ComponentEvent e) {
        // All four geometry events share one handler because each can change which rows are on
        // screen.
        updateMonitoringRows();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        updateMonitoringRows();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        updateMonitoringRows();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        updateMonitoringRows();
    }
    //</editor-fold>

    // Inicio do Cell Render.
    /**
     * Renderer que pinta o fundo conforme a editabilidade da célula e desenha os campos de bits.
     *
     */
    public class ParameterCellRenderer extends DefaultTableCellRenderer {

        /**
         * Background for columns the model marks as not editable; cells in editable columns that
         * cannot be edited use ROW_EDITABLE_FALSE instead.
         */
        public final Color COLUMN_DISABLED = new Color(245, 245, 245);
        public final Color ROW_EDITABLE_FALSE = new Color(232, 232, 232);
        /**
         * Heights in pixels: each checkbox or label line of a bit field is 15, each enum combo 18,
         * and plain user or monitored cells return to 16.
         */
        protected final static int ROW_HEIGHT_BITCHECKBOX = 15;
        protected final static int ROW_HEIGHT_DEFAULT = 16;
        protected final static int ROW_HEIGHT_BITENUM = 18;

        public ParameterCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The renderer reads the model value itself rather than the passed value, using model
            // indexes so sorting and column moves do not mismatch cells.
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);
            String modelValue = (String) model.getValueAt(modelRow, modelColumn);
            
            // Lets the default renderer set the text and selection colours before the colours
            // below replace the unselected ones.
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Definir cor da celula
            if (!isSelected) {
                // Colour rule: not-editable column gives light grey on dark grey text, editable
                // cell gives white, non-editable cell in an editable column gives a darker grey.
                boolean columnDisabled = !model.isColumnEditable(modelColumn);
                Color backgroundColor = columnDisabled ? COLUMN_DISABLED : (model.isCellEditable(modelRow, modelColumn) ? Color.WHITE : ROW_EDITABLE_FALSE);
                c.setBackground(backgroundColor);
                c.setForeground(columnDisabled ? Color.DARK_GRAY : Color.BLACK);
            }

            Font font = c.getFont();
            // Mudar estado da celula
            if ((modelColumn == RowModel.COLUMN.USER.ordinal()) || (modelColumn == RowModel.COLUMN.MONITORED.ordinal())) {
                // Bold marks a freshly changed user or monitored value; the flag is cleared while
                // painting, so the cell shows bold only until its next repaint.
                if (model.isBold(modelRow, modelColumn)) {
                    model.setBold(modelRow, modelColumn, false);
                    c.setFont(font.deriveFont(Font.BOLD));
                } else if (modelColumn == RowModel.COLUMN.USER.ordinal()) {
                    // A user value that cannot be edited is greyed; otherwise, while monitoring, a
                    // user value differing from the monitored one turns red.
                    if (!model.isCellEditable(modelRow, modelColumn)) {
                        c.setForeground(Color.GRAY);
                    } else if (isMonitoring()) {
                        if (!model.monitoredUserValueEquals(modelRow)) {
                            c.setForeground(Color.RED);
                        }
                    }
                }
            }
            // Bit-field rows replace the text in the user and monitored columns with a panel of
            // checkboxes and combo boxes.
            RowModel rowModel = model.getRowModel(modelRow);
            if (rowModel.isBitfield() && ((modelColumn == RowModel.COLUMN.USER.ordinal()) || (modelColumn == RowModel.COLUMN.MONITORED.ordinal()))) {
                Set<ParameterBitOptions> bits = rowModel.getBitOptions();
                JPanel panel = new JPanel();
                BoxLayout layout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
                panel.setLayout(layout);
                // A selected row shows the table's selection background behind the bit controls.
                if (!isSelected) {
                    panel.setBackground(c.getBackground());
                    panel.setForeground(c.getForeground());
                } else {
                    panel.setBackground(jETable1.getSelectionBackground());
                }
                // Text that is not a number gives 0, so all bits show as cleared.
                long longValue;
                try {
                    // Parsed as a plain long so every bit is kept; only decimal text such as
                    // "5.0" is parsed as a double and truncated. Text that does not parse is
                    // treated as 0.
                    longValue = Long.parseLong(modelValue);
                } catch (NumberFormatException ex) {
                    try {
                        longValue = (long) Double.parseDouble(modelValue);
                    } catch (NumberFormatException ex2) {
                        longValue = 0;
                    }
                }
                
                // totalBits is the width of all fields together and sets how many bits toBinary
                // produces.
                int totalBits = 0;
                totalBits = bits.stream()
                  .map(bitOptions -> bitOptions.getBits())
                  .reduce(totalBits, Integer::sum);

                // Despite its name the list keeps the set's iteration order; bit.getIndex() is
                // used as a position in it when locating the previous field.
                List<ParameterBitOptions> bitsReverse = Arrays.asList(bits.toArray(new ParameterBitOptions[bits.size()]));
                int rowHeight = 0;
                int offset = 0;
                // Fields without enum options are single checkboxes; fields with options become a
                // label and a combo box.
                for (ParameterBitOptions bit : bitsReverse) {
                    if (bit.getEnums() == null || bit.getEnums().isEmpty()) {
                        boolean[] bins = new boolean[10];
                        try {
                            // The 10-element fallback is used only if toBinary throws; the
                            // exception is logged and painting continues.
                            bins = BitFieldCellEditor.toBinary(longValue, totalBits);
                        } catch (Exception ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        JCheckBox item = new JCheckBox(bit.getText());
                        item.setBackground(c.getBackground());
                        item.setForeground(c.getForeground());
                        item.setFont(c.getFont());
                        // The checkbox state is the bit at the field's index in the binary array.
                        item.setSelected(bins[bit.getIndex()]);
                        int w = (int) item.getSize().getWidth();
                        item.setPreferredSize(new Dimension(w, ROW_HEIGHT_BITCHECKBOX));
                        // Reserved bits are kept in the panel but hidden and unchecked, and they
                        // add no height.
                        if (bit.getText().equals(NbBundle.getMessage(ParameterTablePanel.class, "BITFIELD_RESERVED"))) { // NOI18N
                            item.setVisible(false);
                            item.setSelected(false);
                        } else {
                            rowHeight = rowHeight + ROW_HEIGHT_BITCHECKBOX;
                        }
                        // Checkboxes are disabled in cells that cannot be edited, matching the
                        // grey text.
                        item.setEnabled(model.isCellEditable(modelRow, modelColumn));
                        item.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                        panel.add(item);
                    } else {
                        // offset is the field's starting bit: the previous list entry's width is
                        // added once per field with index above 0.
                        int size = bit.getBits();
                        if(bit.getIndex() > 0) {
                            // Example: widths 2 and 3 with indexes 0 and 1; the first starts at
                            // offset 0, the second at 0 + 2 = 2 and covers bits 2 to 4.
                            offset = offset + bitsReverse.get(bit.getIndex() - 1).getBits();
                        }
                        int to = offset + size;
                        Vector<Object> stringOptions = new Vector<>();
                        String selectedValue = "";
                        List<ParameterTextOptions> textOptions = bit.getEnums();
                        // Non-integer enum fields are read from the binary array; integer fields
                        // are read by shifting the decimal value.
                        if (!bit.isInteger()) {
                            boolean[] bins = BitFieldCellEditor.toBinary(longValue, totalBits);
                            boolean[] enumBits = Arrays.copyOfRange(bins, offset, to);
                            String val = "";
                            for (boolean bitVal : enumBits) {
                                val += (bitVal ? 1 : 0);
                            }
                            // enumBits holds the lowest bit first, so the string is reversed
                            // before parsing base 2; e.g. [true,false,true,true] gives "1011",
                            // reversed "1101", which is 13.
                            StringBuilder valRev = new StringBuilder(val);
                            val = valRev.reverse().toString();
                            // selectedValue stays empty when no option index equals the decoded
                            // value, so the combo then shows no option.
                            int enumValue = Integer.parseInt(val, 2);
                            for (var pto : textOptions) {
                                stringOptions.add(pto.getText());
                                if (pto.getIndex() == enumValue) {
                                    selectedValue = pto.getText();
                                }
                            }
                        } else {
                            // A blank value counts as 0; the value must otherwise be an integer
                            // string for Integer.parseInt.
                            String stringValue = String.valueOf(modelValue).isBlank() ? "0" : String.valueOf(modelValue);
                            // Shift right by the offset and mask to the field width; e.g. value 52
                            // (110100), offset 2, size 3: 52 >> 2 = 13, 13 & 7 = 5.
                            int enumValue = (Integer.parseInt(stringValue) >> offset) & ((int) Math.pow(2, size) - 1);
                            for (var pto : textOptions) {
                                stringOptions.add(pto.getText());
                                if (pto.getIndex() == enumValue) {
                                    selectedValue = pto.getText();
                                }
                            }
                        }
                        // A field with a name gets a label line above its combo box.
                        if (bit.getText() != null) {
                            JLabel item = new JLabel(bit.getText());
                            item.setBackground(c.getBackground());
                            item.setForeground(c.getForeground());
                            item.setFont(c.getFont());
                            int w = (int) item.getSize().getWidth();
                            item.setPreferredSize(new Dimension(w, ROW_HEIGHT_BITCHECKBOX));
                            rowHeight = rowHeight + ROW_HEIGHT_BITCHECKBOX;
                            item.setEnabled(model.isCellEditable(modelRow, modelColumn));
                            item.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                            panel.add(item);
                        }

                        // A fresh combo box per field shows all option texts with the decoded one
                        // selected; it is only drawn, user changes go through the editor.
                        JComboBox comboBox = new JComboBox();
                        int w = (int) comboBox.getSize().getWidth();
                        comboBox.setPreferredSize(new Dimension(w, ROW_HEIGHT_BITENUM));
                        comboBox.setModel(new DefaultComboBoxModel(stringOptions));
                        comboBox.setSelectedItem(selectedValue);
                        comboBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                        panel.add(comboBox);
                        // Example height: two visible checkboxes and one named enum field give 15
                        // + 15 + 15 + 18 = 63, and the row is set to 65.
                        rowHeight = rowHeight + ROW_HEIGHT_BITENUM;
                    }
                }

                // The glue at the bottom keeps the controls packed to the top of the cell.
                panel.add(Box.createVerticalGlue());
                // The row height is changed while painting, so a bit-field row grows to fit its
                // controls the first time it is drawn.
                jETable1.setRowHeight(row, rowHeight + 2);
                // The panel replaces the label component, so this cell ignores the text set by the
                // default renderer.
                c = panel;
            } else if ((modelColumn == RowModel.COLUMN.USER.ordinal()) || (modelColumn == RowModel.COLUMN.MONITORED.ordinal()) ) {
            	// A user or monitored cell of a non-bit-field row returns its row to the default
            	// height, undoing a height left by an earlier bit-field row at that view position.
            	if (jETable1.getRowHeight(row) != ROW_HEIGHT_DEFAULT) {
            		jETable1.setRowHeight(row,ROW_HEIGHT_DEFAULT);
            	}
            }
            
            return c;
        }
    }

    // Inicio do Cell Editor.
    private class ParameterCellEditor extends AbstractCellEditor implements TableCellEditor {

        //<editor-fold defaultstate="collapsed" desc="Cell Editors">
        private final DefaultCellEditor textFieldCellEditor;
        /**
         * One shared text field, one enum combo box and one bit-field panel are reused for every
         * cell being edited; selectedCellEditor points at the one in use.
         */
        private final JTextField textField;
        private final DefaultCellEditor comboBoxCellEditor;
        private final JComboBox<String> comboBox;
        private final BitFieldCellEditor bitFieldCellEditor;
        private final JPanel panelBitField;

        /**
         * Set by getTableCellEditorComponent; getCellEditorValue depends on it having been called
         * first.
         */
        private DefaultCellEditor selectedCellEditor;
        private ParameterValueEditorController controller;
        /**
         * Kept as a field so the controller's change listener can reach the dialog after it is
         * created.
         */
        private DialogDescriptor descriptor;

        //</editor-fold>
        private final String ROW_MODEL = "RowModel";

        /**
         * Each editor ends editing on its own when the user commits, so the table reads the value
         * at once.
         */
        public ParameterCellEditor() {
            textField = new JTextField();
            textField.addActionListener(e -> {
                // On Enter a valid entry is normalized by the row model and committed; an invalid
                // one opens a dialog that helps the user build a valid value.
                if (textField.getInputVerifier().verify(textField)) {
                    RowModel model = (RowModel) textField.getClientProperty(ROW_MODEL);
                    String normalizedValue = model.normalizeString(textField.getText());
                    // The normalized text replaces the typed text before stopping, so the model
                    // receives the normalized form.
                    textField.setText(normalizedValue);
                    fireEditingStopped();
                } else {
                    controller = new ParameterValueEditorController();
                    RowModel model = (RowModel) textField.getClientProperty(ROW_MODEL);
                    // The dialog starts from the invalid text just typed.
                    controller.load(model, textField.getText());
                    controller.addChangeListener(e1 -> {
                        // The OK button follows the controller's validity as the user edits in the
                        // dialog.
                        descriptor.setValid(controller.isValid());
                    });
                    descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
                    descriptor.setValid(controller.isValid());
                    Object result = DialogDisplayer.getDefault().notify(descriptor);
                    // Only OK writes the dialog's value back to the text field and commits it.
                    if (result == DialogDescriptor.OK_OPTION) {
                        textField.setText(controller.store());
                        fireEditingStopped();
                    }
                    fireEditingCanceled();
                }
            });
            textFieldCellEditor = new DefaultCellEditor(textField);

            comboBox = new JComboBox<>();
            // Choosing an enum option commits immediately, without waiting for Enter or a focus
            // change.
            comboBox.addActionListener(e -> {
                fireEditingStopped();
            });
            comboBoxCellEditor = new DefaultCellEditor(comboBox);

            panelBitField = new JPanel();

            // The bit-field editor owns panelBitField; its components are cleared and rebuilt for
            // each edit.
            bitFieldCellEditor = new BitFieldCellEditor(panelBitField);
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the value from whichever editor was chosen for the current cell.
            return selectedCellEditor.getCellEditorValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            // All model lookups use the converted row so sorting does not edit the wrong row.
            RowModel rowModel = model.getRowModel(jETable1.convertRowIndexToModel(row));
            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);
            Object modelValue = table.getModel().getValueAt(modelRow, modelColumn);
            // Plain values use the text field with a verifier for the row; enums use the combo
            // box; bit fields use the rebuilt panel.
            if (!rowModel.isEnum() && !rowModel.isBitfield()) {
                textField.setInputVerifier(new TextFieldInputVerifier(rowModel));
                // The row model is stored on the field so the Enter handler knows which row to
                // check and normalize.
                textField.putClientProperty(ROW_MODEL, rowModel);
                selectedCellEditor = textFieldCellEditor;
            } else {
                if (rowModel.isBitfield()) {

                    Set<ParameterBitOptions> bits = rowModel.getBitOptions();
                    BoxLayout layout = new BoxLayout(panelBitField, BoxLayout.Y_AXIS);
                    panelBitField.setLayout(layout);
                    panelBitField.setBackground(Color.WHITE);
                    // Components from the previous edit must be removed before new ones are added.
                    bitFieldCellEditor.clear();

                    // Long.parseLong needs an integer string, so the empty and "0.0" forms are
                    // mapped to "0" first.
                    modelValue = (modelValue.equals("") || modelValue.equals("0.0")) ? "0" : modelValue;
                    // Sums the widths of all fields, as the renderer does.
                    int totalBits = bits.stream().mapToInt(bitOptions -> bitOptions.getBits()).sum();
                    List<ParameterBitOptions> bitsReverse = Arrays.asList(bits.toArray(new ParameterBitOptions[bits.size()]));
                    int offset = 0;
                    for (ParameterBitOptions bit : bitsReverse) {
                        if (bit.getEnums() == null || bit.getEnums().isEmpty()) {
                            // Bits are decoded the same way as in the renderer, so the editor
                            // opens with the painted state.
                            boolean[] bins = BitFieldCellEditor.toBinary(Long.parseLong(String.valueOf(modelValue)), totalBits);
                            int rowHeight = ParameterCellRenderer.ROW_HEIGHT_BITCHECKBOX;
                            JCheckBox item = new JCheckBox(bit.getText());
                            item.setSelected(bins[bit.getIndex()]);
                            // Each checkbox click commits the edit at once.
                            item.addActionListener(ae -> {
                                fireEditingStopped();
                            });
                            // Reserved bits are hidden and forced off, as in the renderer.
                            if (bit.getText().equals(NbBundle.getMessage(ParameterTablePanel.class, "BITFIELD_RESERVED"))) { // NOI18N
                                item.setVisible(false);
                                item.setSelected(false);
                            }
                            int w = (int) item.getSize().getWidth();
                            item.setPreferredSize(new Dimension(w, rowHeight));
                            item.setEnabled(model.isCellEditable(modelRow, modelColumn));
                            item.setBackground(Color.WHITE);
                            item.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                            // Handed to the bit-field editor, which builds the value returned when
                            // editing stops.
                            bitFieldCellEditor.addComponent(item);
                        } else {
                            int size = bit.getBits();
                            if(bit.getIndex() > 0) {
                                // Offsets are computed as in the renderer; the same example of
                                // widths 2 and 3 gives offsets 0 and 2.
                                offset = offset + bitsReverse.get(bit.getIndex() - 1).getBits();
                            }
                            int to = offset + size;
                            Vector<Object> stringOptions = new Vector<>();
                            String selectedValue = "";
                            List<ParameterTextOptions> textOptions = bit.getEnums();
                            if (!bit.isInteger()) {
                                boolean[] bins = BitFieldCellEditor.toBinary(Long.parseLong(String.valueOf(modelValue)), totalBits);
                                boolean[] enumBits = Arrays.copyOfRange(bins, offset, to);
                                String val = "";
                                for (boolean bitVal : enumBits) {
                                    val += (bitVal ? 1 : 0);
                                }
                                StringBuilder valRev = new StringBuilder(val);
                                val = valRev.reverse().toString();
                                // The reversed string is read base 2, lowest bit of the field
                                // first in enumBits.
                                int enumValue = Integer.parseInt(val, 2);
                                for (var pto : textOptions) {
                                    stringOptions.add(pto.getText());
                                    if (pto.getIndex() == enumValue) {
                                        selectedValue = pto.getText();
                                    }
                                }
                            } else {
                                // Shift and mask as in the renderer, but on a long.
                                long enumValue = (Long.parseLong(String.valueOf(modelValue)) >> offset) & ((int) Math.pow(2, size) - 1);
                                for (var pto : textOptions) {
                                    stringOptions.add(pto.getText());
                                    if (pto.getIndex() == enumValue) {
                                        selectedValue = pto.getText();
                                    }
                                }
                            }
                            if (bit.getText() != null) {
                                JLabel item = new JLabel(bit.getText());
                                int w = (int) item.getSize().getWidth();
                                item.setPreferredSize(new Dimension(w, ParameterCellRenderer.ROW_HEIGHT_BITCHECKBOX));
                                item.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                                bitFieldCellEditor.addComponent(item);
                            }

                            // A new combo box per enum field; it commits when an option is chosen.
                            JComboBox bitFieldComboBox = new JComboBox();
                            int w = (int) bitFieldComboBox.getSize().getWidth();
                            bitFieldComboBox.setPreferredSize(new Dimension(w, ParameterCellRenderer.ROW_HEIGHT_BITENUM));
                            bitFieldComboBox.setModel(new DefaultComboBoxModel(stringOptions));
                            bitFieldComboBox.setSelectedItem(selectedValue);
                            bitFieldComboBox.addActionListener(ae -> {
                                fireEditingStopped();
                            });
                            bitFieldComboBox.setAlignmentX(JCheckBox.LEFT_ALIGNMENT);
                            // The field's offset and width go to the bit-field editor along with
                            // the combo so it knows which bits the choice covers.
                            bitFieldCellEditor.addComboBox(bitFieldComboBox, offset, size);
                        }
                    }
                    // Glue keeps the controls at the top of the editor panel.
                    panelBitField.add(Box.createVerticalGlue());
                    selectedCellEditor = bitFieldCellEditor;
                    // Returns the panel straight away instead of asking the bit-field editor for a
                    // table component.
                    return selectedCellEditor.getComponent();
                } else {
                    // The selected option is the one whose index equals the row's user value; with
                    // no match the combo shows no selection.
                    Set<ParameterTextOptions> textOptions = rowModel.getTextOptions();
                    Vector<String> stringOptions = new Vector<>();
                    String selectedValue = null;
                    for (var pto : textOptions) {
                        stringOptions.add(pto.getText());
                        if (pto.getIndex() == rowModel.getUserValueImp().getUserValue().getValue()) {
                            selectedValue = pto.getText();
                        }
                    }
                    comboBox.setModel(new DefaultComboBoxModel<>(stringOptions));
                    comboBox.setSelectedItem(selectedValue);
                    selectedCellEditor = comboBoxCellEditor;
                }
            }
            // The text and enum editors are asked for their component through the normal
            // DefaultCellEditor path.
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * Validates text with the row model's rules; it is consulted on Enter and by Swing when
         * focus leaves the field.
         */
        private final class TextFieldInputVerifier extends InputVerifier {

            private final RowModel rowModel;

            public TextFieldInputVerifier(RowModel rowModel) {
                this.rowModel = rowModel;
            }

            @Override
            public boolean verify(JComponent input) {
                // Components other than text fields are always accepted.
                boolean verify = true;
                if (input instanceof JTextField) {
                    JTextField textField = (JTextField) input;
                    ParameterConversion.VALIDITY_OUTPUT checkValidity = rowModel.checkValidity(textField.getText());
                    verify = checkValidity.isValid();
                }
                return verify;
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="PropertiesChange">
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Handles tree selection changes from the explorer manager and group commands fired by
        // selected nodes.
        switch (evt.getPropertyName()) {
            // A new node selection rebuilds the table from the rows of the chosen groups and their
            // visible descendants.
            case ExplorerManager.PROP_SELECTED_NODES -> {
                Set<GroupNodeModel> models = new LinkedHashSet<>();
                Node[] oldNodes = (Node[]) evt.getOldValue();
                // The first selection has no old nodes, so null is skipped.
                if (oldNodes != null) {
                    for (Node n : oldNodes) {
                        // Listening moves from the old nodes to the new ones, so only selected
                        // nodes can trigger group write and read.
                        n.removePropertyChangeListener(this);
                    }
                }
                Node[] nodes = (Node[]) evt.getNewValue();
                for (Node n : nodes) {
                    n.addPropertyChangeListener(this);
                    // Each selected node must carry a GroupNodeModel in its lookup.
                    GroupNodeModel nodeGroupModel = n.getLookup().lookup(GroupNodeModel.class);
                    models.add(nodeGroupModel);
                    if (!nodeGroupModel.isLeaf()) {
                        addChildren(nodeGroupModel, models);
                    }
                }
                
                // Duplicates are removed by list contains, keeping the first occurrence and the
                // order in which groups were found.
                List<RowModel> listRowModels = new ArrayList<>();
                models.stream().forEach(ngm -> ngm.getTable().stream().filter(newRowModel -> (!listRowModels.contains(newRowModel))).forEach(newRowModel -> {
                    listRowModels.add(newRowModel);
                }));
                
                ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
                // The old model detaches before the new one is installed.
                model.removeTableModel();
                jTable1.setModel(ParameterTableModel.createTableModel(listRowModels, accessControlMonitoring));
                // The new model needs this panel as listener; the selection listener is removed
                // and re-added to keep exactly one registration on the kept selection model.
                jTable1.getModel().addTableModelListener(this);
                jTable1.getSelectionModel().removeListSelectionListener(this);
                jTable1.getSelectionModel().addListSelectionListener(this);

                // Preferred widths come from the COLUMN enum, matched by column name.
                for(int column = 0; column < jTable1.getColumnModel().getColumnCount(); column++) {
                    for(RowModel.COLUMN c : RowModel.COLUMN.values()) {
                        if(jTable1.getColumnName(column).equals(c.columName())) {
                            jTable1.getColumnModel().getColumn(column).setPreferredWidth(c.preferredWidth());
                        }
                    }
                }
                // Passing true installs the header sort listener on the first selection.
                updateActions(true);
            }
            case PROP_WRITE_GROUP -> {
                // A group write asks for confirmation, then sends only rows that are writable, not
                // disabled by accessory and storable.
                if (confirm()) {
                    Predicate<RowModel> filter = row -> !row.isReadOnly() && !row.isAcessoryDisable() && row.isStorable();
                    firePropertyChange(PROP_WRITE_ROWS, null, getAllRows(jETable1, filter));
                }
            }
            // A group read sends every row of the model without filtering.
            case PROP_READ_GROUP -> firePropertyChange(PROP_READ_ROWS, null, getAllRows(jETable1, null));
            // Export and import events from nodes are passed on to this panel's listeners with
            // their values unchanged.
            case PROP_EXPORT_ROWS -> firePropertyChange(PROP_EXPORT_ROWS, evt.getOldValue(), evt.getNewValue());
            case PROP_IMPORT_ROWS -> firePropertyChange(PROP_IMPORT_ROWS, evt.getOldValue(), evt.getNewValue());
            default -> {
            }
        }
    }
    //</editor-fold> 
    //////////////////////////////////////////////////////////////////////////////////////////////////
    // MÉTODOS
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void addChildren(GroupNodeModel model, Set<GroupNodeModel> models) {
        // Adds only children that are both user-visible and monitoring-visible, and recurses below
        // non-leaf ones; the selected groups themselves are added by the callers whatever their
        // visibility.
        model.getChildren().stream().filter((m) -> (m.isUserVisible() && m.isMonitoringVisible())).map((m) -> {
            models.add(m);
            return m;
        }).filter((m) -> (!m.isLeaf())).forEach((m) -> {
            addChildren(m, models);
        });
    }

    ///////////////////////////////////////////// Search -> On/OffListener
    private final class ParameterTableMouseListener extends MouseAdapter {

        /**
         * A double-click while the search field is shown closes the filter and keeps the row that
         * was first selected in view.
         */
        public void mouseClicked(final MouseEvent e) {
            // double-click auto-closes Quick Filter field
            if (e.getClickCount() > 1 && searchPanel != null && searchPanel.searchTextField.isDisplayable()) {
                int rowCount = jETable1.getRowCount();
                if (rowCount >= 0) {
                    ListSelectionModel selectionModel = jETable1.getSelectionModel();
                    // The model index is taken before the filter is removed and converted back to
                    // a view index after it, as the table may be sorted. With no selection
                    // nothing is scrolled to.
                    int index = jETable1.convertRowIndexToModel(selectionModel.getMinSelectionIndex());
                    // Removing the filter changes view indexes, which is why the model index is
                    // saved first.
                    jETable1.unsetQuickFilter();
                    searchPanel.removeSearchField();
                    if (index >= 0) {
                        int viewIndex = jETable1.convertRowIndexToView(index);
                        // Scroll selected cell into view
                        Rectangle rect = jETable1.getCellRect(viewIndex, 0, true);
                        jETable1.scrollRectToVisible(rect);

                        // Leaves just that one row selected.
                        selectionModel.setSelectionInterval(viewIndex, viewIndex);
                    }
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // With zero or one row selected, a right-click first selects the row under the mouse;
            // with several selected it keeps them.
            if (e.isPopupTrigger()) {
                if (jTable1.getSelectedRowCount() <= 1) {
                    // rowAtPoint is -1 outside any row, and changeSelection is called with it as
                    // well.
                    int rowAtPoint = jTable1.rowAtPoint(e.getPoint());
                    jTable1.changeSelection(rowAtPoint, 0, false, false);
                }
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(UNHIDE_PARAMETER_ACTION);
                popupMenu.add(HIDE_PARAMETER_ACTION);
                popupMenu.add(new JPopupMenu.Separator());
                // Hide and unhide share the panel's action objects; the others are new instances,
                // so their enabled state is computed when the menu is built.
                popupMenu.add(new EditConfigUserParameterAction(jTable1));
                popupMenu.add(new JPopupMenu.Separator());
                popupMenu.add(new ReadParameterAction(jTable1));
                popupMenu.add(new WriteParameterAction(jTable1));
                popupMenu.add(new JPopupMenu.Separator());
                popupMenu.add(new ExportTableAction(jTable1));
                // The menu is placed at the mouse position relative to this panel, not to the
                // table.
                var p = getMousePosition();
                popupMenu.show(ParameterTablePanel.this, p.x, p.y);
            }
        }

        @Override
        public void mouseMoved(MouseEvent me) {
            // Sets the table tooltip to the help text of the row under the mouse.
            int row = jTable1.rowAtPoint(me.getPoint());
            if (row >= 0) {
                int rowIndex = jTable1.convertRowIndexToModel(row);
                ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
                RowModel rowModel = model.getRowModel(rowIndex);
                // Width is 5 pixels per character, capped at 500 beyond 90 characters; e.g. 40
                // characters give 200, 120 give 500.
                int width = rowModel.getHelpText().length() > 90 ? 500 : rowModel.getHelpText().length() * 5;
                var help = "<html><p width=\""
                        + width
                        + "\">"
                        + rowModel.getHelpText()
                        + (rowIndex % 2 > 0 ? " " : "")
                        + "</p></html>";

                // The tooltip stays longer for longer text: 1000 ms plus 45 ms per character of
                // the HTML string, e.g. 100 characters give 5500 ms.
                ToolTipManager.sharedInstance().setDismissDelay(1000 + (help.length() * 45));
                // Rows without help text clear the tooltip.
                jTable1.setToolTipText((rowModel.getHelpText().isEmpty()) ? null : help);
            }
        }
    }

    /**
     * Returns true only when the user presses OK; closing the dialog counts as a refusal.
     */
    private boolean confirm() {
        var dialogDescriptor = new DialogDescriptor(
                org.openide.util.NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.writeConfirm"),
                Bundle.EDIT_DIALOG());
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        return DialogDescriptor.OK_OPTION.equals(result);
    }

    /**
     * Walks model rows, not view rows, so rows hidden by the quick filter or sorting are still
     * included; a null filter accepts every row.
     */
    private List<ParameterVarmap> getAllRows(JTable table, Predicate<RowModel> filter) {
        ParameterTableModel model = (ParameterTableModel) table.getModel();
        List<ParameterVarmap> allRows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            RowModel rowModel = model.getRowModel(i);
            if (filter == null || filter.test(rowModel)) {

                // A structure passing the filter contributes all its elements; the filter is not
                // applied to the elements themselves.
                if (rowModel.isStructure()) {
                    allRows.addAll(rowModel.getStructureElements());
                } else {
                    allRows.add(rowModel);
                }
            }
        }
        return allRows;
    }

    /**
     * Converts each selected view row to its model row and expands structures, as getAllRows does.
     */
    private List<ParameterVarmap> getSelectedRows(JTable table) {
        ParameterTableModel model = (ParameterTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        List<ParameterVarmap> selectedRows = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            RowModel rowModel = model.getRowModel(table.convertRowIndexToModel(rows[i]));
            if (rowModel.isStructure()) {
                selectedRows.addAll(rowModel.getStructureElements());
            } else {
                selectedRows.add(rowModel);
            }
        }
        return selectedRows;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    // AÇÕES
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    private static final class HideParameterAction extends AbstractAction {

        /**
         * The static action classes refer only to static keystrokes and their own table, since
         * they cannot reach the panel's instance fields.
         */
        private final JTable table;
        public static final String REMOVE_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/remove.png";

        public HideParameterAction(JTable table) {
            super(Bundle.HIDE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(REMOVE_ICON_PATH)));
            putValue(Action.ACCELERATOR_KEY, HIDE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.HIDE_PARAMETER());
            this.table = table;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Expects at least one selected row; updateActions enables this action only then.
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int[] selectedRows = table.getSelectedRows();
            // Rows are marked hidden from last to first, and the table is updated once after all
            // of them.
            for (int index = selectedRows.length - 1; index > -1; index--) {
                model.getRowModel(table.convertRowIndexToModel(selectedRows[index])).setUserVisible(false);
            }
            model.updateTable();

            // The selection stays at the position of the first hidden row, clamped to the new last
            // row. Hiding the whole table leaves a row count of 0, and then nothing is selected.
            int rowIndex = selectedRows[0];
            if (rowIndex > table.getRowCount() - 1) {
                rowIndex = table.getRowCount() - 1;
            }
            if (rowIndex >= 0) {
                table.setRowSelectionInterval(rowIndex, rowIndex);
            }
        }
    }

    private static final class UnhideParameterAction extends AbstractAction {

        private final JTable table;
        public static final String ADD_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/add.png";
        private DialogDescriptor descriptor;
        private SelectRowController controller;

        public UnhideParameterAction(JTable table) {
            super(Bundle.UNHIDE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(ADD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, UNHIDE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.UNHIDE_PARAMETER());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A new controller and dialog per invocation list the rows hidden right now.
            controller = new SelectRowController();
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            List<RowModel> hiddenRows = model.getHiddenRows();
            controller.load(hiddenRows);
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.SELECT_PARAMETERS());
            // OK is enabled only while the controller reports a valid choice.
            controller.addChangeListener(e1 -> descriptor.setValid(controller.isValid()));
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (result == DialogDescriptor.OK_OPTION) {
                List<RowModel> list = controller.store();
                // Only the rows the user picked are made visible again.
                list.stream().forEach(rowModel -> rowModel.setUserVisible(true));
                model.updateTable();

                ListSelectionModel selectionModel = table.getSelectionModel();
                // Each restored row is added to the existing selection at its new view position.
                list.stream().map(rowModel -> {
                    return table.convertRowIndexToView(model.getIndex(rowModel));
                }).forEach(rowIndex -> {
                    selectionModel.addSelectionInterval(rowIndex, rowIndex);
                });
            }
        }
    }

    private final class WriteParameterAction extends AbstractAction {

        public static final String UPLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/downloadPar.gif";
        private final JTable table;

        public WriteParameterAction(JTable table) {
            super(Bundle.WRITE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(UPLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, WRITE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.WRITE_PARAMETER());
        }

        @Override
        public boolean isEnabled() {
            // Enabled only while monitoring, with at least one selected row, and no selected row
            // read-only or disabled by its accessory; checking stops at the first failing row.
            boolean actionEnabled = false;
            if (isMonitoring()) {
                ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
                int[] selectedRows = jTable1.getSelectedRows();
                actionEnabled = selectedRows.length > 0;
                for (int index = 0; index < selectedRows.length && actionEnabled; index++) {
                    int rowIndex = jTable1.convertRowIndexToModel(selectedRows[index]);
                    RowModel rowModel = model.getRowModel(rowIndex);
                    if (rowModel.isReadOnly() || rowModel.isAcessoryDisable()) {
                        actionEnabled = false;
                    }
                }
            }
            return actionEnabled;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Sends the selected rows, structures expanded to elements, as the new value of
            // PROP_WRITE_ROWS.
            ParameterTablePanel.this.firePropertyChange(PROP_WRITE_ROWS, null, getSelectedRows(table));
        }
    }

    private final class WriteTableAction extends AbstractAction {

        public static final String UPLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/downloadPar.gif";

        private final JTable table;

        public WriteTableAction(JTable table) {
            super(Bundle.WRITE_TABLE(), new ImageIcon(ImageUtilities.loadImage(UPLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, WRITE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.WRITE_TABLE());
        }

        @Override
        public boolean isEnabled() {
            // Enabled whenever monitoring is on, whatever the selection.
            return isMonitoring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Writing the whole table needs confirmation and sends only rows that pass the same
            // filter as a group write.
            if (confirm()) {
                Predicate<RowModel> filter = row -> !row.isReadOnly() && !row.isAcessoryDisable() && row.isStorable();
                ParameterTablePanel.this.firePropertyChange(PROP_WRITE_ROWS, null, getAllRows(table, filter));
            }
        }
    }

    private final class ReadParameterAction extends AbstractAction {

        public static final String DOWNLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/uploadPar.gif";
        private final JTable table;

        public ReadParameterAction(JTable table) {
            super(Bundle.READ_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(DOWNLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, READ_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.READ_PARAMETER());
        }

        @Override
        public boolean isEnabled() {
            // Reading single parameters needs monitoring; the selection may be empty, in which
            // case an empty list is sent.
            return isMonitoring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ParameterTablePanel.this.firePropertyChange(PROP_READ_ROWS, null, getSelectedRows(table));
        }
    }

    private final class ReadTableAction extends AbstractAction {

        public static final String DOWNLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/uploadPar.gif";
        private final JTable table;

        public ReadTableAction(JTable table) {
            super(Bundle.READ_TABLE(), new ImageIcon(ImageUtilities.loadImage(DOWNLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, READ_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.READ_TABLE());
        }

        @Override
        public boolean isEnabled() {
            return isMonitoring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reads every row of the model, unfiltered.
            ParameterTablePanel.this.firePropertyChange(PROP_READ_ROWS, null, getAllRows(table, null));
        }
    }

    private final class EditConfigUserParameterAction extends AbstractAction {

        public static final String EDIT_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/edit.png";
        private final JTable table;
        private List<String> selectedIds;

        public EditConfigUserParameterAction(JTable table) {
            super(Bundle.CONFIG_USER_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(EDIT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, EDIT_CONFIG_USER_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.CONFIG_USER_PARAMETER());
            setEnabled(shouldEnable());
        }

        /**
         * True as soon as one row is a config user parameter; an empty table gives false. The loop
         * uses the view row count with model indexes.
         */
        private boolean shouldEnable() {
            int rowCount = table.getRowCount();
            if (rowCount > 0) {
                for (int i = 0; i < rowCount; i++) {
                    if (((ParameterTableModel) table.getModel()).getRowModel(i).isConfigUserParameter()) {

                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Collects the parameter ids of selected rows that are config user parameters; other
            // selected rows are skipped, so the list may be empty.
            selectedIds = new ArrayList<>();
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            for (int selectedRow : table.getSelectedRows()) {
                RowModel rowModel = model.getRowModel(table.convertRowIndexToModel(selectedRow));
                if (rowModel.isConfigUserParameter()) {
                    selectedIds.add(rowModel.getParameterId());
                }
            }
            ParameterTablePanel.this.firePropertyChange(PROP_EDIT_CONFIG_USER_PARAMETER, null, selectedIds);
        }
    }

    private static final class SearchParameterAction extends AbstractAction {

        private final SearchPanel searchPanel;
        public static final String FILTER_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/filter.png";

        public SearchParameterAction(SearchPanel searchPanel) {
            super(Bundle.SEARCH_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(FILTER_ICON_PATH)));
            this.searchPanel = searchPanel;
            putValue(Action.ACCELERATOR_KEY, SEARCH_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.SEARCH_PARAMETER());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Shows the search controls and clears the text; an empty search matches every row,
            // because any string contains "".
            searchPanel.displaySearchField();
            searchPanel.searchTextField.setText("");
        }
    }

    private final class ExportTableAction extends AbstractAction {

        public static final String EXPORT_ICON_PATH = "net/pelmevia/wps/xmltagsandvariablesapi/resources/table_export.png";

        private final JTable table;

        public ExportTableAction(JTable table) {
            super(Bundle.EXPORT_TABLE(), new ImageIcon(ImageUtilities.loadImage(EXPORT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, EXPORT_TABLE_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.EXPORT_TABLE());
        }

        @Override
        public boolean isEnabled() {
            // Export and import are always enabled, with or without monitoring.
            return true;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // exporta todas as linhas cujo acessorio nao esta desabilitado.
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int rowCount = model.getRowCount();
            List<ParameterVarmap> readRows = new ArrayList<>();
            for (int i = 0; i < rowCount; i++) {
                RowModel rowModel = model.getRowModel(i);
                if (!rowModel.isAcessoryDisable()) {
                    if (rowModel.isStructure()) {
                        readRows.addAll(rowModel.getStructureElements());
                    } else {
                        readRows.add(rowModel);
                    }
                }
            }

            ParameterTablePanel.this.firePropertyChange(PROP_EXPORT_ROWS, null, readRows);

        }
    }

    private final class ImportTableAction extends AbstractAction {

        public static final String IMPORT_ICON_PATH = "net/pelmevia/wps/xmltagsandvariablesapi/resources/table_import.png";
        private final JTable table;

        public ImportTableAction(JTable table) {
            super(Bundle.IMPORT_TABLE(), new ImageIcon(ImageUtilities.loadImage(IMPORT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, IMPORT_TABLE_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.IMPORT_TABLE());
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // importa para todas as linhas cujo acessorio nao esta desabilitado.
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int rowCount = model.getRowCount();
            List<ParameterVarmap> writeRows = new ArrayList<>();
            for (int i = 0; i < rowCount; i++) {
                RowModel rowModel = model.getRowModel(i);
                if (!rowModel.isAcessoryDisable()) {
                    if (rowModel.isStructure()) {
                        writeRows.addAll(rowModel.getStructureElements());
                    } else {
                        writeRows.add(rowModel);
                    }
                }
            }

            ParameterTablePanel.this.firePropertyChange(PROP_IMPORT_ROWS, null, writeRows);

        }
    }

    private final class ParameterQuickFilter implements QuickFilter {

        private final String search;

        private ParameterQuickFilter(String search) {
            this.search = search;
        }

        @Override
        public boolean accept(Object o) {
            // Matches case-insensitively by substring; e.g. search "temp" accepts "Max
            // Temperature".
            if (o instanceof String) {
                // comparacao sem diferenciar maiusculas e minusculas
                return ((String) o).toUpperCase().contains(search.toUpperCase());
            } else {
                // Any cell value that is not a String stops filtering with an exception.
                throw new IllegalArgumentException("Invalid object instance");
            }
        }
    }

    /**
     * Owns the search controls shown in jPanel4, listens to the text field, combo box and close
     * button, and reports text changes as change events that trigger stateChanged.
     */
    final class SearchPanel implements DocumentListener, ActionListener, KeyListener {

        private final ChangeSupport support;
        private final JTextField searchTextField;
        private final JComboBox<String> searchCombo;
        private final JButton closeButton;
        private final JLabel lbl;
        private final JLabel lblModified;
        private JPanel searchPanel = null;
        /**
         * The "only changed" entry is the last combo item; actionPerformed recognises it by
         * identity with this same String instance.
         */
        private final String ONLYCHANGED = NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.ONLYCHANGED");
        /**
         * The order of these names sets the combo index that stateChanged passes as the filter
         * column.
         */
        private final String[] columns = {RowModel.COLUMN.NUMBER.columName(), RowModel.COLUMN.FUNCTION.columName(), RowModel.COLUMN.USER.columName(), RowModel.COLUMN.MONITORED.columName(), RowModel.COLUMN.MINIMUM.columName(), RowModel.COLUMN.MAXIMUM.columName(), RowModel.COLUMN.DEFAULT_SETTINGS.columName(), RowModel.COLUMN.UNIT.columName(), RowModel.COLUMN.TYPE.columName(), RowModel.COLUMN.ADDRESS.columName(), ONLYCHANGED};
        private final String selectedColumn = RowModel.COLUMN.FUNCTION.columName();
        private final String CLOSE_BUTTON_ICON = "net/pelmevia/wps/wpsutilities/resources/find_close.png";

        public SearchPanel() {
            lbl = new JLabel(Bundle.SEARCH_LABEL());
            lbl.setPreferredSize(new Dimension(60, 16));
            lblModified = new JLabel(ONLYCHANGED);
            lblModified.setPreferredSize(new Dimension(75, 16));
            searchTextField = new SearchTextField();
            searchTextField.setPreferredSize(new Dimension(100, 16));
            // The combo lists all entries without scrolling because the row count equals the
            // number of entries.
            searchCombo = new JComboBox<>(columns);
            searchCombo.setPreferredSize(new Dimension(120, 16));
            searchCombo.setSelectedItem(selectedColumn);
            searchCombo.addActionListener(this);
            searchCombo.setMaximumRowCount(columns.length);
            searchTextField.getDocument().addDocumentListener(this);
            closeButton = new JButton(new ImageIcon(ImageUtilities.loadImage(CLOSE_BUTTON_ICON)));
            closeButton.setBorderPainted(false);
            closeButton.setPreferredSize(new Dimension(16, 16));
            closeButton.addActionListener(this);
            support = new ChangeSupport(this);
        }

        public void addChangeListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        public void removeChangeListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        /**
         * Shows only the "only changed" label in jPanel4 in place of the search controls. It
         * replaces jPanel4's content and keeps the cached searchPanel.
         */
        private void displayModifiedField() {
            // The label panel is built only while the search text field is not on screen;
            // otherwise jPanel4 keeps its content and is just relaid out.
            if (!searchTextField.isDisplayable()) {
                searchTextField.setFont(jETable1.getFont());
                JPanel modifiedPanel = new JPanel();
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.anchor = GridBagConstraints.LINE_END;
                constraints.insets.top = 5;
                modifiedPanel.setLayout(new GridBagLayout());
                constraints.gridx = 0;
                modifiedPanel.add(lblModified, constraints);

                jPanel4.removeAll();
                jPanel4.add(modifiedPanel, BorderLayout.CENTER);
            }
            // Relayout and repaint follow any change of jPanel4's children so the new content
            // appears.
            jPanel4.doLayout();
            jPanel4.invalidate();
            jPanel4.validate();
            jPanel4.repaint();

            searchTextField.requestFocus();
        }

        private void displaySearchField() {
            // The search panel is swapped in only when not already shown, so repeated calls keep
            // the typed text and layout.
            if (!searchTextField.isDisplayable()) {
                searchTextField.setFont(jETable1.getFont());
                prepareSearchPanel();
                jPanel4.removeAll();
                jPanel4.add(searchPanel, BorderLayout.CENTER);
            }
            jPanel4.doLayout();
            jPanel4.invalidate();
            jPanel4.validate();
            jPanel4.repaint();

            searchTextField.requestFocus();
        }

        private void prepareSearchPanel() {
            // Built once and reused; the grid skips column 2, leaving no cell between the combo
            // and the text field.
            if (searchPanel == null) {
                searchPanel = new JPanel();
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.anchor = GridBagConstraints.LINE_END;
                constraints.insets.top = 5;
                searchPanel.setLayout(new GridBagLayout());
                constraints.gridx = 0;
                searchPanel.add(lbl, constraints);
                constraints.gridx = 1;
                searchPanel.add(searchCombo, constraints);
                constraints.gridx = 3;
                searchPanel.add(searchTextField, constraints);
                constraints.gridx = 4;
                searchPanel.add(closeButton, constraints);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            // Insert and remove are routed through changedUpdate so every text change refilters
            // the table.
            changedUpdate(e);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            support.fireChange();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The close button removes the filter, hides the search controls and returns focus to
            // the table.
            if (e.getSource() == closeButton) {
                jETable1.unsetQuickFilter();
                removeSearchField();
                jETable1.requestFocusInWindow();
            } else if (e.getSource() instanceof JComboBox && ((JComboBox) e.getSource()).getSelectedItem() == ONLYCHANGED) {
                var dialogDescriptor = new DialogDescriptor(
                        org.openide.util.NbBundle.getMessage(getClass(), "ParameterTablePanel.onlychangedConfirm"),
                        org.openide.util.NbBundle.getMessage(getClass(), "ParameterTablePanel.ONLYCHANGED"));
                Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
                removeSearchField();
                if (result == DialogDescriptor.OK_OPTION) {
                    updateTableModified();
                    displayModifiedField();
                } else {
                    jETable1.unsetQuickFilter();
                    removeSearchField();
                }
                jETable1.requestFocusInWindow();
            } else {
                // Any other combo choice reapplies the filter for the newly chosen column.
                searchTextField.requestFocusInWindow();
                support.fireChange();
            }
        }

        /**
         * Set by keyPressed and cleared by keyTyped, so only a key press that passed the checks
         * starts a search.
         */
        private boolean armed = false;

        @Override
        public void keyPressed(KeyEvent e) {
            int modifiers = e.getModifiers();
            int keyCode = e.getKeyCode();
            // Keys with modifiers other than Shift, and navigation keys, are left to the table.
            if ((modifiers > 0 && modifiers != KeyEvent.SHIFT_MASK) || // disregard modified keystrokes
                    e.isActionKey()) { // disregard navigational keys
                return;
            }
            char c = e.getKeyChar();
            // Control characters, a lone Shift and Escape do not start a search.
            if (Character.isISOControl(c) || // disregard control characters
                    keyCode == KeyEvent.VK_SHIFT || // disregard lone Shift keystroke
                    keyCode == KeyEvent.VK_ESCAPE) {
                return;
            }
            armed = true; // prime pump for keyTyped
            // Consuming the press keeps the table from acting on the key, such as jumping to a
            // row.
            e.consume(); // avoid selection to ListView if quick search started
        }

        @Override
        public void keyTyped(KeyEvent e) { // in case of using non-Latin keyboards and the like
            if (armed) {
                var stroke = KeyStroke.getKeyStrokeForEvent(e);
                // The typed character becomes the whole search text, replacing any earlier search.
                searchTextField.setText(String.valueOf(stroke.getKeyChar()));
                displaySearchField();
                e.consume();
                armed = false;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        /**
         * Walks view rows in order and keeps rows whose user value differs from the decimal
         * default; a structure is kept once if any of its elements differs.
         */
        private void updateTableModified() {
            ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
            List<RowModel> rowModelList = new ArrayList<>();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                int rowIndex = jETable1.convertRowIndexToModel(i);
                if (rowIndex != -1) {
                    RowModel rowModel = model.getRowModel(rowIndex);
                    if (rowModel.isStructure()) {
                        boolean added = false;
                        for (var x : rowModel.getStructureElements()) {
                            if (!added && x.getUserValueImp().getUserValue().getValue() != x.getDecimalDefaultSettings()) {
                                rowModelList.add(rowModel);
                                added = true;
                            }
                        }
                    } else {
                        if (rowModel.getUserValueImp().getUserValue().getValue() != rowModel.getDecimalDefaultSettings()) {
                            rowModelList.add(rowModel);
                        }
                    }
                }
            }

            ParameterTableModel model1 = (ParameterTableModel) jTable1.getModel();
            model1.removeTableModel();
            // The filtered rows become a new model; only the table model listener is re-added, the
            // selection listener stays on the unchanged selection model.
            jTable1.setModel(ParameterTableModel.createTableModel(rowModelList, accessControlMonitoring));
            jTable1.getModel().addTableModelListener(ParameterTablePanel.this);
        }

        private class SearchTextField extends JTextField {

            @Override
            public boolean isManagingFocus() {
                return true;
            }

            /**
             * Handles navigation keys in the field itself so the user can move through table rows
             * without leaving the search.
             */
            @Override
            public void processKeyEvent(KeyEvent ke) {
                // Escape removes the filter and search controls and gives focus back to the table
                // after pending events.
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jETable1.unsetQuickFilter();
                    removeSearchField();
                    SwingUtilities.invokeLater(jETable1::requestFocus);
                } else if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_DOWN) {
                    ListSelectionModel selectionModel = jETable1.getSelectionModel();
                    int rowCount = jETable1.getRowCount();
                    if (rowCount >= 0) {
                        // Down moves one row below the first selected row; with no selection the
                        // index is -1 + 1, so the first row is selected; past the last row the
                        // selection is cleared.
                        int index = selectionModel.getMinSelectionIndex() + 1;
                        if (index < rowCount) {
                            jETable1.setRowSelectionInterval(index, index);
                            Rectangle rect = jETable1.getCellRect(index, 0, true);
                            jETable1.scrollRectToVisible(rect);
                        } else {
                            jETable1.clearSelection();
                        }
                    }
                } else if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_UP) {
                    ListSelectionModel selectionModel = jETable1.getSelectionModel();
                    int rowCount = jETable1.getRowCount();
                    if (rowCount >= 0) {
                        // Up moves one row above the first selected row; from the first row or
                        // with nothing selected the selection is cleared.
                        int index = selectionModel.getMinSelectionIndex();
                        if (index > 0) {
                            index--;
                            jETable1.setRowSelectionInterval(index, index);
                            Rectangle rect = jETable1.getCellRect(index, 0, true);
                            jETable1.scrollRectToVisible(rect);
                        } else {
                            jETable1.clearSelection();
                        }
                    }
                } else if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    int rowCount = jETable1.getRowCount();
                    if (rowCount >= 0) {
                        ListSelectionModel selectionModel = jETable1.getSelectionModel();
                        // Enter closes the search and keeps the first selected row, as a double
                        // click does.
                        int index = jETable1.convertRowIndexToModel(selectionModel.getMinSelectionIndex());
                        jETable1.unsetQuickFilter();
                        removeSearchField();
                        if (index >= 0) {
                            int viewIndex = jETable1.convertRowIndexToView(index);
                            // Scroll selected cell into view
                            Rectangle rect = jETable1.getCellRect(viewIndex, 0, true);
                            jETable1.scrollRectToVisible(rect);

                            selectionModel.setSelectionInterval(viewIndex, viewIndex);
                        }
                    }
                } else {
                    // All other keys go to the normal text field handling and so edit the search
                    // text.
                    super.processKeyEvent(ke);
                }
            }
        }

        private void removeSearchField() {
            // Only removes the panel while it is on screen, and repaints just the area it covered.
            if (searchPanel.isDisplayable()) {
                jPanel4.remove(searchPanel);
                var r = searchPanel.getBounds();
                jPanel4.repaint(r);
            }
        }
    }

}

package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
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
import javax.swing.JToolBar.Separator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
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

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterVarmap;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.QuickFilter;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.Node;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Defines a panel that can be used to handle parameters in a table
 *
 */
public class ParameterTablePanel extends JPanel implements ExplorerManager.Provider, PropertyChangeListener, TableModelListener, ListSelectionListener, ChangeListener, ComponentListener {

    public final Colors colors = new Colors();

    /**
     * Property key to request that all rows of the table be written
     */
    public static final String PROP_WRITE_GROUP = "PropReadGroup";

    /**
     * Property key to request that all rows of the table be read
     */
    public static final String PROP_READ_GROUP = "PropWriteGroup";

    /**
     * Property key to notify that a parameter has to be written
     */
    public static final String PROP_WRITE_ROWS = "PropWriteRows";

    /**
     * Property key to notify that a parameter has to be read
     */
    public static final String PROP_READ_ROWS = "PropReadRows";

    /**
     * Property key to notify that the monitoring table has changed
     */
    public static final String PROP_MONITORING_ROWS_UPDATE = "PropTableChanged";

    /**
     * Property key to notify that a parameter has changed from the user side
     */
    public static final String PROP_USER_VALUE_CHANGED = "PropUserValue";

    /**
     * Property key to notify that a parameter has changed from the monitoring side
     */
    public static final String PROP_MONITORING_VALUE_CHANGED = "PropMonitoringValue";
    
    /**
     * Property key to notify that a parameter visibility has changed
     */
    public static final String PROP_VISIBILITY_CHANGED = "PropVisibility";

    /**
     * Property key to notify that the "Edit configuration parameter" button has been clicked
     */
    public static final String PROP_EDIT_CONFIG_USER_PARAMETER = "PropEditConfigUserParameter";
    
    /**
     * Property key to notify the cell to be displayed in boldface
     */
    public static final String PROP_BOLD = "PropBold";

    /**
     * Property key to notify that a parameter has to be exported
     */
    public final static String PROP_EXPORT_ROWS = "PropExportRows";

    /**
     * Property key to notify that a parameter has to be imported
     */
    public final static String PROP_IMPORT_ROWS = "PropImportRows";

    /**
     * Creates a new HideParameterAction used in context menu
     */
    private final HideParameterAction HIDE_PARAMETER_ACTION;

    /**
     * Defines the action map to call the HIDE parameter action
     */
    private final String HIDE_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to hide a parameter
     */
    private static final KeyStroke HIDE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

    /**
     * Creates a new UnhideParameterAction used in context menu
     */
    private final UnhideParameterAction UNHIDE_PARAMETER_ACTION;

    /**
     * Defines the action map to call the UNHIDE parameter action
     */
    private final String UNHIDE_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to unhide a parameter
     */
    private static final KeyStroke UNHIDE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0);

    /**
     * Creates a new WriteTableAction used in context menu
     */
    private final WriteTableAction WRITE_TABLE_ACTION;

    /**
     * Defines the action map to call the WRITE table action
     */
    private final String WRITE_TABLE_ACTION_MAP;

    /**
     * Creates a new WriteParameterAction used in context menu
     */
    private final WriteParameterAction WRITE_PARAMETER_ACTION;

    /**
     * Defines the action map to call the WRITE parameter action
     */
    private final String WRITE_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to write a parameter
     */
    private static final KeyStroke WRITE_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK);

    /**
     * Creates a new ReadTableAction used in context menu
     */
    private final ReadTableAction READ_TABLE_ACTION;

    /**
     * Defines the action map to call the READ table action
     */
    private final String READ_TABLE_ACTION_MAP;

    /**
     * Creates a new ReadParameterAction used in context menu
     */
    private final ReadParameterAction READ_PARAMETER_ACTION;

    /**
     * Defines the action map to call the READ parameter action
     */
    private final String READ_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to read a parameter
     */
    private static final KeyStroke READ_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);

    /**
     * Creates a new EditConfigUserParameterAction used in context menu
     */
    private final EditConfigUserParameterAction EDIT_CONFIG_USER_PARAMETER_ACTION;

    /**
     * Defines the action map to call 'EDIT CONFIG USER PARAMETERS' dialog
     */
    private final String EDIT_CONFIG_USER_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to edit configuration parameters
     */
    private static final KeyStroke EDIT_CONFIG_USER_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);

    /**
     * Creates a new SearchParameterAction used in context menu
     */
    private final SearchParameterAction SEARCH_PARAMETER_ACTION;

    /**
     * Defines the action map to call the Search parameter action
     */
    private final String SEARCH_PARAMETER_ACTION_MAP;

    /**
     * Key code of the key stroke to Search a parameter
     */
    private static final KeyStroke SEARCH_PARAMETER_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);

    /**
     * Defines the action map to call the Export table action
     */
    private final String EXPORT_TABLE_ACTION_MAP;

    /**
     * Creates a new ExportTableAction used in context menu
     */
    private final ExportTableAction EXPORT_TABLE_ACTION;

    /**
     * Defines the action map to call the Import table action
     */
    private final String IMPORT_TABLE_ACTION_MAP;

    /**
     * Creates a new ImportTableAction used in context menu
     */
    private final ImportTableAction IMPORT_TABLE_ACTION;

    /**
     * Key code of the key stroke to Export a table
     */
    private static final KeyStroke EXPORT_TABLE_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);

    /**
     * Key code of the key stroke to Import a table
     */
    private static final KeyStroke IMPORT_TABLE_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);

    /**
     * ETable from the default JTable
     */
    private final ETable jETable1;

    /**
     * The BeanTreeView explorer manager
     */
    private final ExplorerManager manager;

    /**
     * The search panel showing above the table
     */
    private final SearchPanel searchPanel;

    /**
     * List of different values that defines how the users may access the table
     */
    private List<ParameterDataNode.UserParameterController.AccessControlMonitoring> accessControlMonitoring;

    /**
     * Map that saves one bitfield render view per RowModel to enhance the performance
     */
    private final Map<GroupNodeModel.RowModel, ParameterCellRenderer.BitfieldRenderView> bitfieldViewCache = new HashMap<>();

    /**
     * List of rows shown in monitoring mode
     */
    private List<ParameterVarmap> monitoringRows = new ArrayList<>();

    /**
     * Whether the table header click listener has already been installed
     */
    private boolean headerListenerInstalled = false;

    /**
     * Creates a new ParameterTablePanel
     */
    public ParameterTablePanel() {
        initComponents();
        this.manager = new ExplorerManager();
        final BeanTreeView view = new BeanTreeView();
        this.searchPanel = new SearchPanel();
        final ParameterTableMouseListener parameterTableMouseListener = new ParameterTableMouseListener();
        this.HIDE_PARAMETER_ACTION = new HideParameterAction(jTable1);
        this.HIDE_PARAMETER_ACTION_MAP = "HideParameterActionMap";
        this.UNHIDE_PARAMETER_ACTION = new UnhideParameterAction(jTable1);
        this.UNHIDE_PARAMETER_ACTION_MAP = "UnhideParameterActionMap";
        this.WRITE_PARAMETER_ACTION = new WriteParameterAction(jTable1);
        this.WRITE_PARAMETER_ACTION_MAP = "WriteParameterActionMap";
        this.WRITE_TABLE_ACTION = new WriteTableAction(jTable1);
        this.WRITE_TABLE_ACTION_MAP = "WriteTableActionMap";
        this.READ_PARAMETER_ACTION = new ReadParameterAction(jTable1);
        this.READ_PARAMETER_ACTION_MAP = "ReadParameterActionMap";
        this.READ_TABLE_ACTION = new ReadTableAction(jTable1);
        this.READ_TABLE_ACTION_MAP = "ReadTableActionMap";
        this.EDIT_CONFIG_USER_PARAMETER_ACTION_MAP = "EditConfigUserParameterActionMap";
        this.SEARCH_PARAMETER_ACTION = new SearchParameterAction(searchPanel);
        this.SEARCH_PARAMETER_ACTION_MAP = "SearchParameterActionMap";
        this.EXPORT_TABLE_ACTION = new ExportTableAction(jTable1);
        this.EXPORT_TABLE_ACTION_MAP = "ExportTableActionMap";
        this.IMPORT_TABLE_ACTION = new ImportTableAction(jTable1);
        this.IMPORT_TABLE_ACTION_MAP = "ImportTableActionMap";

        view.setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        jPanel1.add(view, BorderLayout.CENTER);
        // jTable1 is always created as an ETable in initComponents, so this cast holds.
        this.jETable1 = (ETable) jTable1;
        jETable1.setDefaultEditor(String.class, new ParameterCellEditor());
        jETable1.setDefaultRenderer(String.class, new ParameterCellRenderer());
        jETable1.setGridColor(Color.LIGHT_GRAY);
        jETable1.createDefaultColumnsFromModel();

        // Resizing, moving, showing or hiding the table recomputes the visible rows sent for
        // monitoring.
        jETable1.addComponentListener(this); //monitoring
        jETable1.addMouseMotionListener(parameterTableMouseListener);
        jScrollPane2.addMouseListener(parameterTableMouseListener); //popup
        jETable1.addMouseListener(parameterTableMouseListener); //popup
        jETable1.addPropertyChangeListener(this);
        jETable1.addKeyListener(searchPanel);

        JTableHeader header = jETable1.getTableHeader();
        header.setFont(new java.awt.Font("Segoe UI", Font.BOLD, 12));
        header.setBackground(colors.BACKGROUND_HEADER_TABLE);
        header.setForeground(colors.FOREGROUND_TEXT_ENABLE);

        this.EDIT_CONFIG_USER_PARAMETER_ACTION = new EditConfigUserParameterAction(jTable1);
        searchPanel.addChangeListener(this);

        // Bind actions to toolbar buttons
        bindToolbarButton(jButton1, UNHIDE_PARAMETER_ACTION);
        bindToolbarButton(jButton2, SEARCH_PARAMETER_ACTION);
        bindToolbarButton(jButton3, HIDE_PARAMETER_ACTION);
        bindToolbarButton(jButton4, WRITE_TABLE_ACTION);
        bindToolbarButton(jButton5, READ_TABLE_ACTION);
        bindToolbarButton(jButton6, EDIT_CONFIG_USER_PARAMETER_ACTION);
        bindToolbarButton(jButton7, EXPORT_TABLE_ACTION);
        bindToolbarButton(jButton8, IMPORT_TABLE_ACTION);

        // Bind action map entries
        registerActionBinding(HIDE_PARAMETER_ACTION, HIDE_PARAMETER_ACTION_MAP, HIDE_PARAMETER_KEYSTROKE);
        registerActionBinding(UNHIDE_PARAMETER_ACTION, UNHIDE_PARAMETER_ACTION_MAP, UNHIDE_PARAMETER_KEYSTROKE);
        registerActionBinding(WRITE_PARAMETER_ACTION, WRITE_PARAMETER_ACTION_MAP, WRITE_PARAMETER_KEYSTROKE);
        registerActionBinding(READ_PARAMETER_ACTION, READ_PARAMETER_ACTION_MAP, READ_PARAMETER_KEYSTROKE);
        registerActionBinding(EDIT_CONFIG_USER_PARAMETER_ACTION, EDIT_CONFIG_USER_PARAMETER_ACTION_MAP, EDIT_CONFIG_USER_PARAMETER_KEYSTROKE);
        registerActionBinding(SEARCH_PARAMETER_ACTION, SEARCH_PARAMETER_ACTION_MAP, SEARCH_PARAMETER_KEYSTROKE);
        registerActionBinding(EXPORT_TABLE_ACTION, EXPORT_TABLE_ACTION_MAP, EXPORT_TABLE_KEYSTROKE);
        registerActionBinding(IMPORT_TABLE_ACTION, IMPORT_TABLE_ACTION_MAP, IMPORT_TABLE_KEYSTROKE);

        // An empty list means monitoring is off until setMonitoring is called.
        accessControlMonitoring = Collections.EMPTY_LIST;
    }

    /**
     * Helper to stylize toolbar buttons with an Action
     *
     * @param button the button to be stylized
     * @param action the action to be bound
     */
    private void bindToolbarButton(JButton button, AbstractAction action) {
        button.setAction(action);
        // Clearing the text after setAction leaves icon-only buttons.
        button.setText(null);
    }

    /**
     * Helper that registers an action and its key binding into the input and
     * action maps
     *
     * @param action the action to register
     * @param actionMapKey the unique key of the action map
     * @param keyStroke optional keystroke (can be null) to trigger the action
     */
    private void registerActionBinding(AbstractAction action, String actionMapKey, KeyStroke keyStroke) {
        // Key bindings fire only while the table itself has focus.
        InputMap inputMap = jETable1.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = jETable1.getActionMap();

        // A null keystroke registers the action only in the action map, with no key.
        if (keyStroke != null) {
            inputMap.put(keyStroke, actionMapKey);
        }

        actionMap.put(actionMapKey, action);
    }

    /**
     * Getter method to get the import table action
     *
     * @return the import table action
     */
    public AbstractAction getImportTableAction() {
        return IMPORT_TABLE_ACTION;
    }

    /**
     * Getter method to get the export table action
     *
     * @return the export table action
     */
    public AbstractAction getExportTableAction() {
        return EXPORT_TABLE_ACTION;
    }

    /**
     * Getter method to get the action that reads all the parameters of the table
     *
     * @return ReadTableAction
     */
    public AbstractAction getReadTableAction() {
        return READ_TABLE_ACTION;
    }

    /**
     * Getter method to get the action that writes all the writable parameters of the table
     *
     * @return WriteTableAction
     */
    public AbstractAction getWriteTableAction() {
        return WRITE_TABLE_ACTION;
    }

    /**
     * Getter method to get the table's column model
     *
     * @return the table's column model
     */
    public TableColumnModel getColumnModel() {
        return jETable1.getColumnModel();
    }

    /**
     * Getter method to get the table model
     *
     * @return the table model
     */
    public ParameterTableModel getTableModel() {
        return (ParameterTableModel) jETable1.getModel();
    }

    /**
     * Method to set the table model with the ParameterDataNode.UserParameterController and GroupNodeModel
     *
     * @param userParameterController user parameter controller
     * @param groupNodeModel group node model
     */
    public void setModel(ParameterDataNode.UserParameterController userParameterController, GroupNodeModel groupNodeModel) {
        GroupNode groupNode = new GroupNode(userParameterController, groupNodeModel);
        // The panel listens to the manager for selection changes. Each call adds one more
        // listener.
        manager.setRootContext(groupNode);
        manager.addPropertyChangeListener(this);
        try {
            // Selecting the root loads its rows into the table through propertyChange.
            manager.setSelectedNodes(new Node[]{groupNode});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Method to start or stop monitoring parameters values. Starts monitoring if
     * {@code accessControlMonitoring} is not null nor empty, otherwise, stops monitoring the
     * parameters.
     *
     * @param accessControlMonitoring a list of values which specify the way the parameters values
     * can be modified on the panel
     */
    public void setMonitoring(List<ParameterDataNode.UserParameterController.AccessControlMonitoring> accessControlMonitoring) {
        this.accessControlMonitoring = accessControlMonitoring;

        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        model.setMonitoring(accessControlMonitoring);

        if (isMonitoring()) {
            List<ParameterVarmap> monitoringRows = collectVisibleRowsForMonitoring();
            // PropertyChangeSupport sends no event when both lists are non-null and equal, so no
            // visible rows means no notification.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, new ArrayList<>(), monitoringRows);
            this.monitoringRows = monitoringRows;

        } else {
            // Listeners receive the previous monitoring list as the old value, and that same list
            // is cleared right after.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, new ArrayList<>());
            this.monitoringRows.clear();

            for (int i = 0; i < model.getRowCount(); i++) {
                // Turning monitoring off clears the monitored value of every model row.
                model.getRowModel(i).setMonitoringEmpty();
            }
        }
        updateActions(true);
    }

    /**
     * Checks whether parameter values are monitored
     *
     * @return {@code true} if monitoring has been started, {@code false} otherwise
     */
    public boolean isMonitoring() {
        // Null and empty both mean monitoring is off.
        return accessControlMonitoring != null && !accessControlMonitoring.isEmpty();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new ETable();
        jPanel5 = new JPanel();
        jToolBar2 = new JToolBar();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jSeparator1 = new Separator();
        jButton4 = new JButton();
        jButton5 = new JButton();
        jSeparator2 = new Separator();
        jButton6 = new JButton();
        jSeparator3 = new Separator();
        jButton2 = new JButton();
        jSeparator4 = new Separator();
        jButton7 = new JButton();
        jButton8 = new JButton();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();

        setMinimumSize(new Dimension(10, 0));
        setPreferredSize(new Dimension(1200, 900));
        setRequestFocusEnabled(false);

        jSplitPane1.setDividerLocation(200);

        jPanel2.setMinimumSize(new Dimension(100, 100));
        jPanel2.setPreferredSize(new Dimension(900, 900));
        jPanel2.setLayout(new BorderLayout());

        jScrollPane2.setPreferredSize(new Dimension(900, 873));

        jTable1.setModel(ParameterTableModel.createTableModel(new ArrayList(), Collections.EMPTY_LIST));
        jScrollPane2.setViewportView(jTable1);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        jPanel5.setPreferredSize(new Dimension(900, 27));

        jToolBar2.setRollover(true);

        jButton1.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png"))); // NOI18N
        jButton1.setFocusable(false);
        jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton1.setMaximumSize(new Dimension(23, 23));
        jButton1.setMinimumSize(new Dimension(23, 23));
        jButton1.setPreferredSize(new Dimension(23, 23));
        jButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton1);

        jButton3.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png"))); // NOI18N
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

        Mnemonics.setLocalizedText(jButton6, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton6.text")); // NOI18N
        jButton6.setFocusable(false);
        jButton6.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton6.setMaximumSize(new Dimension(23, 23));
        jButton6.setMinimumSize(new Dimension(23, 23));
        jButton6.setPreferredSize(new Dimension(23, 23));
        jButton6.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton6);
        jToolBar2.add(jSeparator3);

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton2.text")); // NOI18N
        jButton2.setFocusable(false);
        jButton2.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton2.setMaximumSize(new Dimension(23, 23));
        jButton2.setMinimumSize(new Dimension(23, 23));
        jButton2.setPreferredSize(new Dimension(23, 23));
        jButton2.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton2);
        jToolBar2.add(jSeparator4);

        Mnemonics.setLocalizedText(jButton7, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton7.text")); // NOI18N
        jButton7.setToolTipText(NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton7.toolTipText")); // NOI18N
        jButton7.setFocusable(false);
        jButton7.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton7.setMaximumSize(new Dimension(23, 23));
        jButton7.setMinimumSize(new Dimension(23, 23));
        jButton7.setPreferredSize(new Dimension(23, 23));
        jButton7.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton7);

        Mnemonics.setLocalizedText(jButton8, NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton8.text")); // NOI18N
        jButton8.setToolTipText(NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.jButton8.toolTipText")); // NOI18N
        jButton8.setFocusable(false);
        jButton8.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton8.setMaximumSize(new Dimension(23, 23));
        jButton8.setMinimumSize(new Dimension(23, 23));
        jButton8.setPreferredSize(new Dimension(23, 23));
        jButton8.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar2.add(jButton8);

        jPanel4.setMinimumSize(new Dimension(326, 0));
        jPanel4.setName(""); // NOI18N
        jPanel4.setPreferredSize(new Dimension(326, 22));
        jPanel4.setLayout(new BorderLayout());

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jToolBar2, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE)
                .addGap(71, 71, 71)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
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
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 1200, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
        );
    }// </editor-fold>//GEN-END:initComponents
    boolean flagInitControler = true;

    /**
     * Getter method to get the explorer manager to add property change listeners
     *
     * @return the explorer manager to add property change listeners
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /**
     * Called when the table model data has been changed
     *
     * @param e table model event
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        // Only inserted or deleted rows change which actions apply and which rows are visible;
        // plain cell updates are ignored.
        if (TableModelEvent.DELETE == e.getType() || TableModelEvent.INSERT == e.getType()) {
            updateActions(true);
            updateMonitoringRows();
        }
    }

    /**
     * Called whenever the value of the selection changes
     *
     * @param e ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        updateActions(false);
    }

    /**
     * Method to update the actions when user selects a row
     *
     * @param updateHeader true to update the header
     */
    private void updateActions(boolean updateHeader) {
        ParameterTableModel model = (ParameterTableModel) jTable1.getModel();
        final List<GroupNodeModel.RowModel> hiddenRows = model.getHiddenRows();
        UNHIDE_PARAMETER_ACTION.setEnabled(!hiddenRows.isEmpty());
        HIDE_PARAMETER_ACTION.setEnabled(jTable1.getSelectedRowCount() > 0);
        // These calls run each action's own isEnabled check and store the result, so bound buttons
        // and menu items update.
        READ_PARAMETER_ACTION.setEnabled(READ_PARAMETER_ACTION.isEnabled());
        WRITE_PARAMETER_ACTION.setEnabled(WRITE_PARAMETER_ACTION.isEnabled());
        READ_TABLE_ACTION.setEnabled(READ_TABLE_ACTION.isEnabled());
        WRITE_TABLE_ACTION.setEnabled(WRITE_TABLE_ACTION.isEnabled());
        EDIT_CONFIG_USER_PARAMETER_ACTION.setEnabled(EDIT_CONFIG_USER_PARAMETER_ACTION.shouldEnable());
        EXPORT_TABLE_ACTION.setEnabled(EXPORT_TABLE_ACTION.isEnabled());
        IMPORT_TABLE_ACTION.setEnabled(IMPORT_TABLE_ACTION.isEnabled());

        // Install the header listener only once
        if (updateHeader && !headerListenerInstalled) {
            installHeaderClickSortingListener();
            headerListenerInstalled = true;
        }
    }

    /**
     * Installs a mouse listener on the table header that reloads the current rows into
     * the table model on each header click. The rows are collected from the currently
     * selected nodes in the explorer (including children and unique by number).
     */
    private void installHeaderClickSortingListener() {
        JTableHeader header = jETable1.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                int columnIndex = header.columnAtPoint(evt.getPoint());
                List<GroupNodeModel.RowModel> rowModels = collectRowModelsFromSelection(true, true);
                // Only a click on the first column reorders rows by display name before the
                // reload.
                if (columnIndex == 0) {
                    sortByParameterDisplayNameIfNeeded(rowModels);
                }
                reloadTableWithRows(rowModels);

                int lastColumnIndex = jETable1.getColumnCount() - 1;
                if (jETable1 instanceof ETable) {
                    // The last column is sorted ascending only on the first header click. Later
                    // clicks leave the sort to the user.
                    if (flagInitControler) {
                        ETable eTable = (ETable) jETable1;
                        eTable.setColumnSorted(lastColumnIndex, true, 0);
                        flagInitControler = false;
                    }
                }

                applyPreferredColumnWidths();
                // Listeners are added to the model created by the reload above, because the old
                // model is discarded.
                jETable1.getModel().addTableModelListener(ParameterTablePanel.this);
                jETable1.getSelectionModel().addListSelectionListener(ParameterTablePanel.this);
                applyBitfieldRowHeights();
                updateMonitoringRows();
                EDIT_CONFIG_USER_PARAMETER_ACTION.setEnabled(EDIT_CONFIG_USER_PARAMETER_ACTION.shouldEnable());
            }

        });
    }



    /**
     * Applies preferred column widths to the table after rebuilding its model
     */
    private void applyPreferredColumnWidths() {
        TableColumnModel colModel = jETable1.getColumnModel();
        for (int col = 0; col < colModel.getColumnCount(); col++) {
            String headerName = jETable1.getColumnName(col);
            for (GroupNodeModel.RowModel.COLUMN column : GroupNodeModel.RowModel.COLUMN.values()) {
                if (headerName.equals(column.columName())) {
                    colModel.getColumn(col).setPreferredWidth(column.preferredWidth());
                }
            }
        }
    }

    /**
     * Called when the search criteria of the search panel change
     *
     * @param e ChangeEvent
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The filter applies to the column at the combo's index. The last entry is the "only
        // changed" mode and has no table column of its own.
        jETable1.setQuickFilter(searchPanel.searchCombo.getSelectedIndex(), new ParameterQuickFilter(searchPanel.searchTextField.getText()));
        applyBitfieldRowHeights();
    }

    /**
     * Method to inform table that a cell, in this case user value, of a row model has been updated
     *
     * @param rowModel row model
     * @param column   column USER, VISIBILITY etc
     */
    public void updateTableCell(GroupNodeModel.RowModel rowModel, GroupNodeModel.RowModel.COLUMN column) {
        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        int rowNumber = model.getIndex(rowModel);
        int columnNumber = jETable1.convertColumnIndexToView(GroupNodeModel.RowModel.COLUMN.MONITORED.ordinal());
        if (rowNumber > 0 && rowNumber < model.getRowCount()
                && columnNumber > 0 && columnNumber < model.getColumnCount()) {

            model.fireTableCellUpdated(rowNumber, columnNumber);
        }
        applyBitfieldRowHeights();
    }

    /**
     * Method to inform table that the monitored table has been changed
     */
    public void updateMonitoringRows() {
        if (isMonitoring()) {
            List<ParameterVarmap> monitoringRows = collectVisibleRowsForMonitoring();
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, this.monitoringRows, monitoringRows);
            this.monitoringRows = monitoringRows;
        }
        applyBitfieldRowHeights();
    }

    /**
     * Method to get all the visible rows
     *
     * @return a list of all visible rows
     */
    private List<ParameterVarmap> collectVisibleRowsForMonitoring() {
        List<ParameterVarmap> rowModels = new ArrayList<>();
        Rectangle rect = jETable1.getVisibleRect();
        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Rectangle cellRect = jETable1.getCellRect(i, jETable1.convertColumnIndexToView(GroupNodeModel.RowModel.COLUMN.MONITORED.ordinal()), true);
            // A row counts as visible when the top of its MONITORED cell lies within the visible
            // area, so a row cut off at the bottom is included.
            if (cellRect.getLocation().getY() >= rect.getLocation().getY() && cellRect.getLocation().getY() <= rect.getLocation().getY() + rect.getHeight()) {
                int rowIndex = jETable1.convertRowIndexToModel(i);
                if (rowIndex != -1) {
                    GroupNodeModel.RowModel rowModel = model.getRowModel(rowIndex);
                    // Structures are expanded into their elements, so listeners only ever receive
                    // single parameters.
                    if (rowModel.isStructure()) {
                        rowModels.addAll(rowModel.getStructureElements());
                    } else {
                        rowModels.add(rowModel);
                    }
                }
            }
        }
        return rowModels;
    }

    /**
     * Invoked when the component's size changes
     *
     * @param e ComponentEvent
     */
    @Override
    public void componentResized(ComponentEvent e) {
        updateMonitoringRows();
    }

    /**
     * Invoked when the component's position changes
     *
     * @param e ComponentEvent
     */
    @Override
    public void componentMoved(ComponentEvent e) {
        updateMonitoringRows();
    }

    /**
     * Invoked when the component has been made visible
     *
     * @param e ComponentEvent
     */
    @Override
    public void componentShown(ComponentEvent e) {
        updateMonitoringRows();
    }

    /**
     * Invoked when the component has been made invisible
     *
     * @param e ComponentEvent
     */
    @Override
    public void componentHidden(ComponentEvent e) {
        updateMonitoringRows();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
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
    private Separator jSeparator1;
    private Separator jSeparator2;
    private Separator jSeparator3;
    private Separator jSeparator4;
    private JSplitPane jSplitPane1;
    private JTable jTable1;
    private JToolBar jToolBar2;
    // End of variables declaration//GEN-END:variables

    /**
     * The table cell renderer
     */
    public class ParameterCellRenderer extends DefaultTableCellRenderer {

        public final Colors colors = new Colors();

        /**
         * Row height for bit check box.
         */
        protected static final int ROW_HEIGHT_BITCHECKBOX = 15;

        /**
         * Row height for default row.
         */
        protected static final int ROW_HEIGHT_DEFAULT = 16;

        /**
         * Row height for combo box.
         */
        protected static final int ROW_HEIGHT_BITENUM = 18;
        private final Border CELL_BORDER = BorderFactory.createMatteBorder(0, 0, 1, 1, colors.LINE_TABLE);

        static {
            // Show tooltips quickly and keep them until the mouse leaves
            ToolTipManager.sharedInstance().setInitialDelay(100);
            ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);
            String modelValue = (String) model.getValueAt(modelRow, modelColumn);
            Component base = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (!isSelected) {
                boolean columnDisabled = !model.isColumnEditable(modelColumn);
                Color backgroundColor;
                if (columnDisabled) {
                    backgroundColor = colors.BACKGROUND_COLUMN;
                } else if (model.isCellEditable(modelRow, modelColumn)) {
                    backgroundColor = colors.BACKGROUND_ROW_EDITABLE;
                } else {
                    backgroundColor = colors.BACKGROUND_ROW_EDITABLE_FALSE;
                }
                base.setBackground(backgroundColor);
                // Disabled columns use the enabled text color. All other cells start with the
                // disabled color, which the USER branch below may override.
                base.setForeground(columnDisabled ? colors.FOREGROUND_TEXT_ENABLE : colors.FOREGROUND_TEXT_DISABLE);

                Font font = base.getFont();
                if (modelColumn == GroupNodeModel.RowModel.COLUMN.USER.ordinal() || modelColumn == GroupNodeModel.RowModel.COLUMN.MONITORED.ordinal()) {
                    if (model.isBold(modelRow, modelColumn)) {
                        // The bold flag is consumed on first paint. The cell is drawn bold once
                        // and reverts to normal on the next repaint.
                        model.setBold(modelRow, modelColumn, false);
                        base.setFont(font.deriveFont(Font.BOLD));
                    } else {
                        if( modelColumn == GroupNodeModel.RowModel.COLUMN.USER.ordinal()){
                            if (!model.isCellEditable(modelRow, modelColumn)) {
                                    base.setForeground(colors.FOREGROUND_TEXT_ENABLE);
                            } else {
                                // While monitoring, an editable USER cell whose value differs from
                                // the monitored one gets the difference color.
                                if (isMonitoring()) {
                                    if (!model.monitoredUserValueEquals(modelRow)) {
                                        base.setForeground(colors.FOREGROUND_DIFF_OFF_ON);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            GroupNodeModel.RowModel rowModel = model.getRowModel(modelRow);

            // Build or fetch cached bitfield view for USER/MONITORED columns
            boolean isValueColumn = modelColumn == GroupNodeModel.RowModel.COLUMN.USER.ordinal()
                    || modelColumn == GroupNodeModel.RowModel.COLUMN.MONITORED.ordinal();

            boolean isMonitoredColumn = modelColumn == GroupNodeModel.RowModel.COLUMN.MONITORED.ordinal();
            boolean showEmptyMonitoredBitfield = isMonitoredColumn
                    && !isMonitoring()
                    && (modelValue == null || modelValue.isBlank());

            // With monitoring off and no monitored value, a bitfield row shows an empty label in
            // the MONITORED column instead of stale boxes.
            if (rowModel.isBitfield() && showEmptyMonitoredBitfield) {
                // Return an empty default label (no checkboxes/combos when monitoring is off)
                Component empty = super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
                boolean columnDisabled = !model.isColumnEditable(modelColumn);
                Color fg = computeForegroundForBitfield(model, modelRow, modelColumn, table, isSelected, columnDisabled);
                empty.setForeground(fg);
                if (empty instanceof JComponent jc) {
                    jc.setBorder(CELL_BORDER);
                }
                return empty;
            }

            if (rowModel.isBitfield() && isValueColumn) {
                long longValue = parseLongLenient(modelValue);

                // The cache key is the RowModel alone, so the USER and MONITORED cells of a row
                // share one view. This works because applyValue and applyColors rewrite its state
                // before every paint.
                BitfieldRenderView view = bitfieldViewCache.get(rowModel);
                if (view == null) {
                    view = BitfieldRenderView.build(rowModel, model, modelRow, modelColumn, base.getFont(), /*forEditor*/ false);
                    bitfieldViewCache.put(rowModel, view);
                }
                // Always apply the current value so display matches the cell content
                view.applyValue(longValue);

                boolean columnDisabled = !model.isColumnEditable(modelColumn);
                Color bg = isSelected ? table.getSelectionBackground() : base.getBackground();
                Color fg = computeForegroundForBitfield(model, modelRow, modelColumn, table, isSelected, columnDisabled);

                view.applyColors(bg, fg);

                // Border only
                view.panel.setBorder(CELL_BORDER);

                return view.panel;
            } else {
                // Non-bitfield value cells reset a row left tall by an earlier bitfield layout
                // back to the default height.
                if (isValueColumn && table.getRowHeight(row) != ROW_HEIGHT_DEFAULT) {
                    table.setRowHeight(row, ROW_HEIGHT_DEFAULT);
                }
            }

            // Plain label behavior
            String helpText = rowModel.getHelpText();
            int columnWidth = table.getColumnModel().getColumn(column).getWidth();

            if (base instanceof JLabel label) {
                String labelText = label.getText();
                label.setToolTipText(null);

                // Text wider than the column minus 2 pixels is shown in full as the tooltip.
                // Otherwise the help text is used, if there is any.
                if (isTextOverflowing(label, labelText, columnWidth, 2)) {
                    label.setToolTipText(labelText);
                } else if (helpText != null && !helpText.isEmpty()) {
                    label.setToolTipText(helpText);
                }
            }

            if (base instanceof JComponent jc) {
                jc.setBorder(CELL_BORDER);
            }
            return base;
        }

        private boolean isTextOverflowing(JComponent component, String text, int columnWidth, int padding) {
            if (text == null) {
                return false;
            }
            FontMetrics fm = component.getFontMetrics(component.getFont());
            int textWidth = fm.stringWidth(text);
            int availableWidth = columnWidth - padding;
            return textWidth > availableWidth;
        }

        // Reusable Bitfield view (panel + binding info + computed tooltip + heights)
        static final class BitfieldRenderView {

            final JPanel panel;
            final List<EnumBinding> enumBindings;
            final List<CheckBinding> checkBindings;
            final int preferredRowHeight;
            final String tooltipHtml;
            // Map helpers to allow editor to find bindings from live components
            final Map<JComboBox<String>, EnumBinding> comboToBinding;
            final Map<JCheckBox, CheckBinding> checkToBinding;

            private BitfieldRenderView(JPanel panel,
                    List<EnumBinding> enumBindings,
                    List<CheckBinding> checkBindings,
                    int preferredRowHeight,
                    String tooltipHtml,
                    Map<JComboBox<String>, EnumBinding> comboToBinding,
                    Map<JCheckBox, CheckBinding> checkToBinding) {
                this.panel = panel;
                this.enumBindings = enumBindings;
                this.checkBindings = checkBindings;
                this.preferredRowHeight = preferredRowHeight;
                this.tooltipHtml = tooltipHtml;
                this.comboToBinding = comboToBinding;
                this.checkToBinding = checkToBinding;
            }

            static BitfieldRenderView build(GroupNodeModel.RowModel rowModel,
                    ParameterTableModel model,
                    int modelRow,
                    int modelColumn,
                    Font font,
                    boolean forEditor) {

                // Collect and order bits
                Set<GroupNodeModel.RowModel.ParameterBitOptions> bitsSet = rowModel.getBitOptions();
                List<GroupNodeModel.RowModel.ParameterBitOptions> bitsOrdered = new ArrayList<>(bitsSet);
                bitsOrdered.sort(Comparator.comparingInt(GroupNodeModel.RowModel.ParameterBitOptions::getIndex));

                // Panel
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
                panel.setOpaque(true);
                panel.setAlignmentX(Component.LEFT_ALIGNMENT);

                List<EnumBinding> enumBindings = new ArrayList<>();
                List<CheckBinding> checkBindings = new ArrayList<>();

                Map<JComboBox<String>, EnumBinding> comboMap = new HashMap<>();
                Map<JCheckBox, CheckBinding> checkMap = new HashMap<>();

                String reservedLabel = NbBundle.getMessage(ParameterTablePanel.class, "BITFIELD_RESERVED");
                String tooltip = buildTooltip(bitsOrdered, reservedLabel);

                int rowHeight = 0;

                // build
                int offset = 0;
                for (GroupNodeModel.RowModel.ParameterBitOptions bit : bitsOrdered) {
                    String bitText = bit.getText() == null ? "" : bit.getText();
                    boolean isReserved = bitText.equals(reservedLabel) || "Reserved".equals(bitText);
                    // Negative bit counts are treated as 0, so they never move the offset
                    // backwards.
                    int size = Math.max(0, bit.getBits());

                    if (isReserved) {
                        JCheckBox jCheckBox = new JCheckBox(bitText);
                        jCheckBox.setEnabled(false);
                        // The reserved box is never shown or enabled, but it still takes part in
                        // applyValue and in the offset, so the enum fields after it line up.
                        jCheckBox.setVisible(false); // hidden, but included in offset
                        jCheckBox.setSelected(false);
                        panel.add(jCheckBox);
                        CheckBinding checkBinding = new CheckBinding(jCheckBox, bit.getIndex());
                        checkBindings.add(checkBinding);
                        checkMap.put(jCheckBox, checkBinding);
                        offset += size;
                        continue;
                    }

                    if (bit.getEnums() != null && !bit.getEnums().isEmpty()) {
                        // label
                        if (bit.getText() != null) {
                            JLabel name = new JLabel(bitText);
                            name.setFont(font);
                            name.setAlignmentX(Component.LEFT_ALIGNMENT);
                            name.setPreferredSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITCHECKBOX));
                            name.setMaximumSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITCHECKBOX));
                            panel.add(name);
                            rowHeight += ROW_HEIGHT_BITCHECKBOX;
                        }

                        // combo
                        JComboBox<String> combo = new JComboBox<>();
                        combo.setFont(font);
                        combo.setAlignmentX(Component.LEFT_ALIGNMENT);
                        // Renderer combos must not take focus; only the editor copy (forEditor
                        // true) can be focused and used.
                        combo.setFocusable(forEditor);
                        combo.setRequestFocusEnabled(forEditor);
                        combo.setPreferredSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITENUM));
                        combo.setMaximumSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITENUM));
                        // Combos follow the editability of the cell they were built for. A cached
                        // view keeps the value that was true at build time.
                        combo.setEnabled(model.isCellEditable(modelRow, modelColumn));

                        DefaultComboBoxModel<String> comboModel = new DefaultComboBoxModel<>();
                        Map<Integer, String> indexToText = new HashMap<>();
                        for (GroupNodeModel.RowModel.ParameterTextOptions pto : bit.getEnums()) {
                            String txt = pto.getText();
                            comboModel.addElement(txt);
                            indexToText.put(pto.getIndex(), txt);
                        }
                        combo.setModel(comboModel);
                        panel.add(combo);
                        rowHeight += ROW_HEIGHT_BITENUM;

                        EnumBinding enumBinding = new EnumBinding(combo, indexToText, offset, size);
                        enumBindings.add(enumBinding);
                        comboMap.put(combo, enumBinding);
                        offset += size;
                    } else {
                        JCheckBox jCheckBox = new JCheckBox(bitText);
                        jCheckBox.setFont(font);
                        jCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
                        jCheckBox.setPreferredSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITCHECKBOX));
                        jCheckBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, ROW_HEIGHT_BITCHECKBOX));
                        panel.add(jCheckBox);
                        rowHeight += ROW_HEIGHT_BITCHECKBOX;

                        CheckBinding checkBinding = new CheckBinding(jCheckBox, bit.getIndex());
                        checkBindings.add(checkBinding);
                        checkMap.put(jCheckBox, checkBinding);
                    }
                }

                // The height is the sum of the visible controls plus 2 pixels. For example, a
                // label (15), a combo (18) and two check boxes (2 x 15) give 63 + 2 = 65. Reserved
                // boxes add nothing.
                int preferred = rowHeight + 2;

                BitfieldRenderView view = new BitfieldRenderView(panel, enumBindings, checkBindings,
                        preferred, tooltip, comboMap, checkMap);

                if (view.tooltipHtml != null && !view.tooltipHtml.isEmpty()) {
                    view.panel.setToolTipText(view.tooltipHtml);
                }
                return view;
            }

            EnumBinding findBindingForCombo(JComboBox<String> combo) {
                return comboToBinding.get(combo);
            }

            CheckBinding findBindingForCheck(JCheckBox check) {
                return checkToBinding.get(check);
            }

            void applyValue(long raw) {
                for (EnumBinding bind : enumBindings) {
                    // Enum fields are read as 'size' bits starting at 'offset'. The offset is the
                    // running sum of the sizes of the reserved and enum entries before this one,
                    // in index order. For example, a reserved entry of size 2 followed by an enum
                    // of size 3 gives the enum offset 2 and size 3. If the extracted value has no
                    // entry in indexToText, the combo is given null.
                    int enumValue = (int) ParameterConversion.extractBits(raw, bind.offset, bind.size);
                    String txt = bind.indexToText.get(enumValue);
                    bind.combo.setSelectedItem(txt);
                }
                for (CheckBinding bind : checkBindings) {
                    // Check boxes do not use the running offset; each one tests its own bit index.
                    bind.check.setSelected(ParameterConversion.isBitSet(raw, bind.bitIndex));
                }
            }

            void applyColors(Color bg, Color fg) {
                panel.setOpaque(true);
                panel.setBackground(bg);
                panel.setForeground(fg);
                for (Component comp : panel.getComponents()) {
                    if (comp instanceof JLabel || comp instanceof JCheckBox) {
                        comp.setBackground(bg);
                        comp.setForeground(fg);
                    }
                }
            }

            private static String buildTooltip(List<GroupNodeModel.RowModel.ParameterBitOptions> bitsOrdered,
                    String reservedLabel) {
                StringBuilder sb = new StringBuilder();
                for (GroupNodeModel.RowModel.ParameterBitOptions bit : bitsOrdered) {
                    String txt = bit.getText();
                    // Blank and reserved entries are left out of the tooltip, matching the hidden
                    // reserved boxes. A list with only such entries gives "", and no tooltip is
                    // set.
                    if (txt == null || txt.isBlank() || txt.equals(reservedLabel) || "Reserved".equals(txt)) {
                        continue;
                    }
                    sb.append("\u2022 ").append(escapeHtml(txt)).append("<br>");
                }
                if (sb.length() == 0) {
                    return "";
                }
                // Strips the trailing "<br>" (4 characters) left by the last appended entry. This
                // is reached only when at least one entry was appended.
                sb.setLength(sb.length() - 4);
                return "<html>" + sb + "</html>";
            }

            private static String escapeHtml(String string) {
                // "&" is replaced first so the ampersands of the entities added next are not
                // escaped again.
                return string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            }

            static final class EnumBinding {

                final JComboBox<String> combo;
                final Map<Integer, String> indexToText;
                final int offset;
                final int size;

                EnumBinding(JComboBox<String> combo, Map<Integer, String> indexToText, int offset, int size) {
                    this.combo = combo;
                    this.indexToText = indexToText;
                    this.offset = offset;
                    this.size = size;
                }
            }

            static final class CheckBinding {

                final JCheckBox check;
                final int bitIndex;

                CheckBinding(JCheckBox check, int bitIndex) {
                    this.check = check;
                    this.bitIndex = bitIndex;
                }
            }
        }
    }

    /**
     * Adjusts the table's row heights according to whether the displayed rows are bitfields or not.
     */
    private void applyBitfieldRowHeights() {
        ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
        int viewRowCount = jETable1.getRowCount();
        for (int viewRow = 0; viewRow < viewRowCount; viewRow++) {
            int modelRow = jETable1.convertRowIndexToModel(viewRow);
            GroupNodeModel.RowModel rowModel = model.getRowModel(modelRow);
            if (rowModel.isBitfield()) {
                // Use cached view if available; do not rebuild
                ParameterCellRenderer.BitfieldRenderView renderView = bitfieldViewCache.get(rowModel);
                // Builds the view for the USER column only to learn its height, and caches it for
                // the renderer.
                if (renderView == null) {
                    // No cached view (e.g., cache cleared), lazily build to know preferred height
                    renderView = ParameterCellRenderer.BitfieldRenderView.build(
                            rowModel, model, modelRow, GroupNodeModel.RowModel.COLUMN.USER.ordinal(),
                            jETable1.getFont(), false);
                    bitfieldViewCache.put(rowModel, renderView);
                }
                jETable1.setRowHeight(viewRow, renderView.preferredRowHeight);
            } else {
                jETable1.setRowHeight(viewRow, ParameterCellRenderer.ROW_HEIGHT_DEFAULT);
            }
        }
    }

    /**
     * Defines the cell editor implementation.
     */
    private class ParameterCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        private final DefaultCellEditor comboBoxCellEditor;
        private final JComboBox<String> comboBox;
        private final BitFieldCellEditor bitFieldCellEditor;
        private final JPanel panelBitField;
        private DefaultCellEditor selectedCellEditor;

        private ParameterValueEditorController controller;

        private DialogDescriptor descriptor;

        private final String ROW_MODEL = "RowModel";

        /**
         * Creates a new ParameterCellEditor
         */
        public ParameterCellEditor() {
            textField = new JTextField();
            textField.addActionListener((ActionEvent e) -> {
                // Valid text is normalized by the row model and committed. Invalid text opens a
                // dialog with the value editor. OK stores the dialog value and commits it, and the
                // edit is then cancelled in every case.
                if (textField.getInputVerifier().verify(textField)) {
                    GroupNodeModel.RowModel model = (GroupNodeModel.RowModel) textField.getClientProperty(ROW_MODEL);
                    String normalizedValue = model.normalizeString(textField.getText());
                    textField.setText(normalizedValue);
                    fireEditingStopped();
                } else {
                    controller = new ParameterValueEditorController();
                    final GroupNodeModel.RowModel model = (GroupNodeModel.RowModel) textField.getClientProperty(ROW_MODEL);
                    controller.load(model, textField.getText());
                    controller.addChangeListener((ChangeEvent e1) -> {
                        descriptor.setValid(controller.isValid());
                    });
                    descriptor = new DialogDescriptor(controller.getComponent(), Bundle.EDIT_DIALOG());
                    descriptor.setValid(controller.isValid());
                    Object result = DialogDisplayer.getDefault().notify(descriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        textField.setText(controller.store());
                        fireEditingStopped();
                    }
                    fireEditingCanceled();
                }
            });
            textFieldCellEditor = new DefaultCellEditor(textField);
            comboBox = new JComboBox<>();
            comboBox.addActionListener((ActionEvent e) -> fireEditingStopped());
            comboBoxCellEditor = new DefaultCellEditor(comboBox);
            panelBitField = new JPanel();
            bitFieldCellEditor = new BitFieldCellEditor(panelBitField);
        }

        /**
         * Returns the selected value of the cell editor
         *
         * @return the value of the cell editor
         */
        @Override
        public Object getCellEditorValue() {
            return selectedCellEditor.getCellEditorValue();
        }

        /**
         * Returns the new component of the editor according to the row model
         *
         * @param table      table
         * @param value      value
         * @param isSelected is selected
         * @param row        the row
         * @param column     the column
         * @return the table cell editor component
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            GroupNodeModel.RowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
            int modelColumn = table.convertColumnIndexToModel(column);
            int modelRow = table.convertRowIndexToModel(row);
            Object modelValue = table.getModel().getValueAt(modelRow, modelColumn);
            if (rowModel.isEnum() || rowModel.isBitfield()) {
                if (rowModel.isBitfield()) {
                    // Track cell selection for editing mode
                    table.setRowSelectionInterval(row, row);
                    table.setColumnSelectionInterval(column, column);

                    // Build the same bitfield UI as the renderer
                    ParameterCellRenderer.BitfieldRenderView view = ParameterCellRenderer.BitfieldRenderView.build(
                            rowModel, model, modelRow, modelColumn, table.getFont(), /*forEditor*/ true);

                    // Apply current value into editable controls
                    modelValue = !"".equals(modelValue) && !"0.0".equals(modelValue) ? modelValue : "0";
                    view.applyValue(parseLongLenient(modelValue));

                    // Reset the reusable editor panel
                    panelBitField.removeAll();
                    panelBitField.setLayout(new BoxLayout(panelBitField, BoxLayout.Y_AXIS));
                    panelBitField.setOpaque(true);

                    // Colors
                    boolean isSelectedCell = table.isCellSelected(row, column);
                    boolean columnDisabled = !model.isColumnEditable(modelColumn);
                    Color editorBg = isSelectedCell
                            ? table.getSelectionBackground()
                            : (columnDisabled
                            ? new Color(245, 245, 245)
                            : (model.isCellEditable(modelRow, modelColumn) ? Color.WHITE : new Color(232, 232, 232)));

                    Color editorFg = computeForegroundForBitfield(model, modelRow, modelColumn, table, isSelectedCell, columnDisabled);

                    panelBitField.setBackground(editorBg);
                    view.applyColors(editorBg, editorFg);

                    // Place the view panel into the editor panel and bind its components
                    panelBitField.add(view.panel);
                    // When detached, ensure no subscribers remain in the old cell editor
                    bitFieldCellEditor.clear();
                    // Bind components to editor
                    for (Component comp : view.panel.getComponents()) {
                        if (comp instanceof JLabel label) {
                            bitFieldCellEditor.addComponent(label);
                        } else if (comp instanceof JComboBox<?> combo) {
                            ParameterCellRenderer.BitfieldRenderView.EnumBinding binding = view.findBindingForCombo((JComboBox<String>) combo);
                            if (binding != null) {
                                // Add listener because combo is interactive
                                combo.addActionListener((ActionEvent ae) -> fireEditingStopped());
                                bitFieldCellEditor.addComboBox((JComboBox<String>) combo, binding.offset, binding.size);
                            }
                        } else if (comp instanceof JCheckBox check) {
                            ParameterCellRenderer.BitfieldRenderView.CheckBinding binding = view.findBindingForCheck(check);
                            if (binding != null) {
                                check.addActionListener((ActionEvent ae) -> fireEditingStopped());
                                bitFieldCellEditor.addComponent(check);
                            }
                        }
                    }

                    selectedCellEditor = bitFieldCellEditor;
                    return selectedCellEditor.getComponent();
                }

                Set<GroupNodeModel.RowModel.ParameterTextOptions> textOptions = rowModel.getTextOptions();
                List<String> stringOptionsList = new ArrayList<>();
                String selectedValue = null;
                for (GroupNodeModel.RowModel.ParameterTextOptions pto : textOptions) {
                    stringOptionsList.add(pto.getText());
                    // Selects the option whose index equals the current user value. If none match,
                    // the combo is given null.
                    if (pto.getIndex() == rowModel.getUserValueImp().getUserValue().getValue()) {
                        selectedValue = pto.getText();
                    }
                }
                String[] optionsArray = stringOptionsList.toArray(String[]::new);
                comboBox.setModel(new DefaultComboBoxModel<>(optionsArray));
                comboBox.setSelectedItem(selectedValue);

                selectedCellEditor = comboBoxCellEditor;
            } else {
                // The verifier and the row model are set again for each edit because one text
                // field is shared by all rows.
                textField.setInputVerifier(new TextFieldInputVerifier(rowModel));
                textField.putClientProperty(ROW_MODEL, rowModel);
                selectedCellEditor = textFieldCellEditor;
            }
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        private final class TextFieldInputVerifier extends InputVerifier {

            private final GroupNodeModel.RowModel rowModel;

            /**
             * Creates a new TextFieldInputVerifier
             *
             * @param rowModel GroupNodeModel.RowModel
             */
            public TextFieldInputVerifier(GroupNodeModel.RowModel rowModel) {
                this.rowModel = rowModel;
            }

            @Override
            public boolean verify(JComponent input) {
                boolean verify = true;
                if (input instanceof JTextField) {
                    final JTextField textField = (JTextField) input;
                    final ParameterConversion.VALIDITY_OUTPUT validity = rowModel.checkValidity(textField.getText());
                    verify = validity.isValid();
                }
                return verify;
            }

        }

    }

    /**
     * Computes the foreground color for a bitfield cell based on selection, column type and monitoring state.
     */
    private Color computeForegroundForBitfield(ParameterTableModel model,
            int modelRow,
            int modelColumn,
            JTable table,
            boolean isSelected,
            boolean columnDisabled) {
        if (isSelected) {
            return table.getSelectionForeground();
        }
        if (columnDisabled) {
            return colors.FOREGROUND_TEXT_ENABLE;
        }
        if (modelColumn == GroupNodeModel.RowModel.COLUMN.USER.ordinal()) {
            if (!model.isCellEditable(modelRow, modelColumn)) {
                return colors.FOREGROUND_TEXT_ENABLE;
            }
            if (isMonitoring() && !model.monitoredUserValueEquals(modelRow)) {
                return colors.FOREGROUND_DIFF_OFF_ON;
            }
        }
        return colors.FOREGROUND_TEXT_ENABLE;
    }

    /**
     * Property change handler of the table
     *
     * @param evt property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            // Listeners move from the old selected nodes to the new ones, so only the current
            // nodes report changes.
            case ExplorerManager.PROP_SELECTED_NODES:
                final Set<GroupNodeModel> models = new LinkedHashSet<>();

                Node[] oldNodes = (Node[]) evt.getOldValue();

                if (oldNodes != null) {
                    for (Node node : oldNodes) {
                        node.removePropertyChangeListener(this);
                    }
                }

                Node[] nodes = (Node[]) evt.getNewValue();

                for (Node node : nodes) {
                    node.addPropertyChangeListener(this);
                    // Every selected node must carry a GroupNodeModel in its lookup.
                    GroupNodeModel nodeGroupModel = node.getLookup().lookup(GroupNodeModel.class);
                    models.add(nodeGroupModel);
                    if (!nodeGroupModel.isLeaf()) {
                        addChildren(nodeGroupModel, models);
                    }
                }

                // copies a list of rows
                final List<GroupNodeModel.RowModel> listRowModels = new ArrayList<>();
                // Rows are copied in model order, dropping repeats found in several groups.
                models.forEach(ngm -> {
                    ngm.getTable().stream()
                            .filter(newRowModel -> !listRowModels.contains(newRowModel))
                            .forEach(listRowModels::add);
                });
                reloadTableWithRows(listRowModels);
                jETable1.getModel().addTableModelListener(this);
                jETable1.getSelectionModel().removeListSelectionListener(this);
                jETable1.getSelectionModel().addListSelectionListener(this);
                applyPreferredColumnWidths();
                applyBitfieldRowHeights();
                updateActions(true);
                break;
            case PROP_WRITE_GROUP:
                if (confirm()) {
                    // Read-only, accessory-disabled and non-storable rows are never written.
                    Predicate<GroupNodeModel.RowModel> filter = (GroupNodeModel.RowModel row) -> !row.isReadOnly()
                            && !row.isAcessoryDisable() && row.isStorable();
                    this.firePropertyChange(PROP_WRITE_ROWS, null, getAllRows(jETable1, filter));
                }
                break;
            case PROP_READ_GROUP:
                this.firePropertyChange(PROP_READ_ROWS, null, getAllRows(jETable1, null));
                break;
            case PROP_EXPORT_ROWS:
                // Export and import requests from the nodes are forwarded under the same property
                // names.
                this.firePropertyChange(PROP_EXPORT_ROWS, evt.getOldValue(), evt.getNewValue());
                break;
            case PROP_IMPORT_ROWS:
                this.firePropertyChange(PROP_IMPORT_ROWS, evt.getOldValue(), evt.getNewValue());
                break;
            default:
        }
    }

    /**
     * Method to recursively add nodes to the set of node models
     *
     * @param model  node model
     * @param models set of node models
     */
    private void addChildren(GroupNodeModel model, Set<GroupNodeModel> models) {
        // Only children that are both user-visible and monitoring-visible are added; a hidden
        // group's whole subtree is skipped.
        model.getChildren().stream()
                .filter(m -> m.isUserVisible() && m.isMonitoringVisible())
                .map(
                        m -> {
                            models.add(m);
                            return m;
                        })
                .filter(m -> !m.isLeaf())
                .forEach(m -> addChildren(m, models));
    }

    /**
     * The mouse listener that handles the mouse clicks over the table
     */
    private final class ParameterTableMouseListener extends MouseAdapter {

        /**
         * Called third when a mouse button has been pressed and released again (click)
         *
         * @param e mouse event
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() > 1) {
                if (searchPanel != null) {
                    if (searchPanel.searchTextField.isDisplayable()) {
                        int rowCount = jETable1.getRowCount();
                        if (rowCount >= 0) {
                            ListSelectionModel selectionModel = jETable1.getSelectionModel();
                            // Records the model index of the selected row before the filter is
                            // removed, so the same row can be scrolled to afterwards.
                            int index = jETable1.convertRowIndexToModel(selectionModel.getMinSelectionIndex());
                            // the old row's filter is removed
                            jETable1.unsetQuickFilter();
                            removeSearchField();
                            applyBitfieldRowHeights();
                            // A negative index (no selection) is not scrolled to or re-selected.
                            if (index >= 0) {
                                int viewIndex = jETable1.convertRowIndexToView(index);
                                Rectangle rect = jETable1.getCellRect(viewIndex, 0, true);
                                jETable1.scrollRectToVisible(rect);
                                selectionModel.setSelectionInterval(viewIndex, viewIndex);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Called second when a mouse button has been released
         *
         * @param e mouse event
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // With at most one row selected, a right-click first moves the selection to the
                // row under the pointer. A larger selection is kept so the menu acts on all of it.
                if (jTable1.getSelectedRowCount() <= 1) {
                    int rowAtPoint = jTable1.rowAtPoint(e.getPoint());
                    jTable1.changeSelection(rowAtPoint, 0, false, false);
                }
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(UNHIDE_PARAMETER_ACTION);
                popupMenu.add(HIDE_PARAMETER_ACTION);
                popupMenu.add(new JPopupMenu.Separator());
                // The popup builds fresh action objects, so their enabled state is computed when
                // the menu is shown.
                popupMenu.add(new EditConfigUserParameterAction(jTable1));
                popupMenu.add(new JPopupMenu.Separator());
                popupMenu.add(new ReadParameterAction(jTable1));
                popupMenu.add(new WriteParameterAction(jTable1));
                popupMenu.add(new JPopupMenu.Separator());
                popupMenu.add(new ExportTableAction(jTable1));
                // The popup is positioned relative to this panel, not to the table.
                Point p = getMousePosition();
                popupMenu.show(ParameterTablePanel.this, p.x, p.y);
            }
        }

    }

    /**
     * Shows a dialog asking the user to confirm a write action
     *
     * @return true if the user clicks "OK"
     */
    private boolean confirm() {
        DialogDescriptor dialogDescriptor = new DialogDescriptor(NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.writeConfirm"), Bundle.EDIT_DIALOG());
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        return DialogDescriptor.OK_OPTION.equals(result);
    }

    /**
     * Method to gather all the rows present in the table
     *
     * @param table  table
     * @param filter predicate
     * @return list of all the rows from table
     */
    private List<ParameterVarmap> getAllRows(JTable table, Predicate<GroupNodeModel.RowModel> filter) {
        ParameterTableModel model = (ParameterTableModel) table.getModel();
        List<ParameterVarmap> allRows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            final GroupNodeModel.RowModel rowModel = model.getRowModel(i);
            if (filter == null || filter.test(rowModel)) {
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
     * Method to gather all the selected rows present in the table
     *
     * @param table table
     * @return the selected rows from table
     */
    private List<ParameterVarmap> getSelectedRows(JTable table) {
        ParameterTableModel model = (ParameterTableModel) table.getModel();
        final int[] rows = table.getSelectedRows();
        List<ParameterVarmap> selectedRows = new ArrayList<>();
        for (int row : rows) {
            final GroupNodeModel.RowModel rowModel = model.getRowModel(table.convertRowIndexToModel(row));
            if (rowModel.isStructure()) {
                selectedRows.addAll(rowModel.getStructureElements());
            } else {
                selectedRows.add(rowModel);
            }
        }
        return selectedRows;
    }

    /**
     * The action that hides the selected parameter.
     */
    private static final class HideParameterAction extends AbstractAction {

        private final JTable table;
        /**
         * Hide image path resource
         */
        public static final String REMOVE_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/remove.png";

        /**
         * Creates a new HideParameterAction
         *
         * @param table the table
         */
        public HideParameterAction(JTable table) {
            super(Bundle.HIDE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(REMOVE_ICON_PATH)));
            putValue(Action.ACCELERATOR_KEY, HIDE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.HIDE_PARAMETER());
            this.table = table;
        }

        /**
         * Hides the selected parameters
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            int[] selectedRows = table.getSelectedRows();
            // Rows are hidden from the last selected to the first. Each view index is converted to
            // a model index before the table is updated.
            for (int i = selectedRows.length - 1; i > -1; i--) {
                model.getRowModel(table.convertRowIndexToModel(selectedRows[i])).setUserVisible(false);
            }
            model.updateTable();
            // After hiding, selection moves to the first previously selected position, clamped to
            // the last remaining row.
            int rowIndex = selectedRows[0];
            if (rowIndex > table.getRowCount() - 1) {
                rowIndex = table.getRowCount() - 1;
            }
            if (rowIndex >= 0) {
                table.setRowSelectionInterval(rowIndex, rowIndex);
            }
        }

    }

    /**
     * The action that unhides the selected parameter.
     */
    private static final class UnhideParameterAction extends AbstractAction {

        private final JTable table;
        /**
         * Unhide image path resource
         */
        public static final String ADD_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/add.png";

        private DialogDescriptor descriptor;

        private SelectRowController controller;

        /**
         * Creates a new UnhideParameterAction
         *
         * @param table the table
         */
        public UnhideParameterAction(JTable table) {
            super(Bundle.UNHIDE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(ADD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, UNHIDE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.UNHIDE_PARAMETER());
        }

        /**
         * Unhide the selected parameter and updates the table model
         *
         * @param e action
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            controller = new SelectRowController();
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            List<GroupNodeModel.RowModel> hiddenRows = model.getHiddenRows();
            controller.load(hiddenRows);
            descriptor = new DialogDescriptor(controller.getComponent(), Bundle.SELECT_PARAMETERS());
            controller.addChangeListener((ChangeEvent e1) -> {
                descriptor.setValid(controller.isValid());
            });
            Object result = DialogDisplayer.getDefault().notify(descriptor);
            if (result == DialogDescriptor.OK_OPTION) {
                List<GroupNodeModel.RowModel> list = controller.store();
                list.forEach(rowModel -> rowModel.setUserVisible(true));
                model.updateTable();
                ListSelectionModel selectionModel = table.getSelectionModel();
                // Unhidden rows are re-selected at their new view positions, added to whatever is
                // already selected.
                list.stream().map(rowModel -> table.convertRowIndexToView(model.getIndex(rowModel))).forEach(rowIndex -> {
                    selectionModel.addSelectionInterval(rowIndex, rowIndex);
                });
            }
        }

    }

    /**
     * The action that writes all parameters defined in the table.
     */
    private final class WriteTableAction extends AbstractAction {

        private final JTable table;
        /**
         * Upload image path resource
         */
        public static final String UPLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/downloadPar.gif";

        /**
         * Creates a new WriteTableAction
         *
         * @param table the table
         */
        public WriteTableAction(JTable table) {
            super(Bundle.WRITE_TABLE(), new ImageIcon(ImageUtilities.loadImage(UPLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, WRITE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.WRITE_TABLE());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            return isMonitoring();
        }

        /**
         * Requests writing of all writable parameters in the table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (confirm()) {
                Predicate<GroupNodeModel.RowModel> filter = (GroupNodeModel.RowModel row) -> !row.isReadOnly()
                        && !row.isAcessoryDisable() && row.isStorable();
                firePropertyChange(PROP_WRITE_ROWS, null, getAllRows(table, filter));
            }
        }

    }

    /**
     * The action that writes the selected parameters of the table.
     */
    private final class WriteParameterAction extends AbstractAction {

        private final JTable table;
        /**
         * Upload image path resource
         */
        public static final String UPLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/downloadPar.gif";

        /**
         * Creates a new WriteParameterAction
         *
         * @param table the table
         */
        public WriteParameterAction(JTable table) {
            super(Bundle.WRITE_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(UPLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, WRITE_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.WRITE_PARAMETER());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            if (!isMonitoring()) {
                return false;
            }
            ParameterTableModel model = (ParameterTableModel) ParameterTablePanel.this.jTable1.getModel();
            int[] selectedRows = ParameterTablePanel.this.jTable1.getSelectedRows();
            boolean actionEnabled = selectedRows.length > 0;
            // One read-only or accessory-disabled row in the selection disables writing for all of
            // it.
            for (int i = 0; i < selectedRows.length && actionEnabled; i++) {
                int rowIndex = ParameterTablePanel.this.jTable1.convertRowIndexToModel(selectedRows[i]);
                GroupNodeModel.RowModel rowModel = model.getRowModel(rowIndex);
                if (rowModel.isReadOnly() || rowModel.isAcessoryDisable()) {
                    actionEnabled = false;
                }
            }
            return actionEnabled;
        }

        /**
         * Requests writing of the selected parameters in the table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            firePropertyChange(PROP_WRITE_ROWS, null, getSelectedRows(table));
        }

    }

    /**
     * The action that reads all parameters defined in the table.
     */
    private final class ReadTableAction extends AbstractAction {

        private final JTable table;
        /**
         * Download image path resource
         */
        public static final String DOWNLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/uploadPar.gif";

        /**
         * Creates a new ReadTableAction
         *
         * @param table the table
         */
        public ReadTableAction(JTable table) {
            super(Bundle.READ_TABLE(), new ImageIcon(ImageUtilities.loadImage(DOWNLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, READ_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.READ_TABLE());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            return isMonitoring();
        }

        /**
         * Requests reading of all parameters in the table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            firePropertyChange(PROP_READ_ROWS, null, getAllRows(table, null));
        }

    }

    /**
     * The action that reads the selected parameters of the table.
     */
    private final class ReadParameterAction extends AbstractAction {

        /**
         * Download image path resource
         */
        public static final String DOWNLOAD_ICON_PATH = "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/uploadPar.gif";

        private final JTable table;

        /**
         * Creates a new ReadParameterAction
         *
         * @param table the table
         */
        public ReadParameterAction(JTable table) {
            super(Bundle.READ_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(DOWNLOAD_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, READ_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.READ_PARAMETER());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            return isMonitoring();
        }

        /**
         * Requests reading of the selected parameters in the table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            firePropertyChange(PROP_READ_ROWS, null, getSelectedRows(table));
        }

    }

    /**
     * The action that edits the configuration user parameter values.
     */
    private final class EditConfigUserParameterAction extends AbstractAction {

        /**
         * Edit image path resource
         */
        public static final String EDIT_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/edit.png";

        private final JTable table;
        private List<String> selectedIds;

        /**
         * Creates a new EditConfigUserParameterAction
         *
         * @param table the table
         */
        public EditConfigUserParameterAction(JTable table) {
            super(Bundle.CONFIG_USER_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(EDIT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, EDIT_CONFIG_USER_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.CONFIG_USER_PARAMETER());
            this.setEnabled(shouldEnable());
        }

        /**
         * Checks if the button in the panel should be enabled
         *
         * @return true if the list of parameters contains configuration user parameter
         */
        private boolean shouldEnable() {
            int rowCount = this.table.getRowCount();
            if (rowCount > 0) {
                for (int i = 0; i < rowCount; i++) {
                    if (((ParameterTableModel) this.table.getModel()).getRowModel(i).isConfigUserParameter()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Adds selected rows to the array
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            selectedIds = new ArrayList<>();
            ParameterTableModel model = (ParameterTableModel) table.getModel();
            for (int selectedRow : table.getSelectedRows()) {
                GroupNodeModel.RowModel rowModel = model.getRowModel(table.convertRowIndexToModel(selectedRow));
                // Only configuration user parameters in the selection are passed on. The list may
                // be empty.
                if (rowModel.isConfigUserParameter()) {
                    selectedIds.add(rowModel.getParameterId());
                }
            }
            firePropertyChange(PROP_EDIT_CONFIG_USER_PARAMETER, null, selectedIds);
        }

    }

    /**
     * The action that searches for a parameter in the table
     */
    private static final class SearchParameterAction extends AbstractAction {

        private final SearchPanel searchPanel;

        /**
         * Search image path resource
         */
        public static final String FILTER_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/filter.png";

        /**
         * Creates a new SearchParameterAction
         *
         * @param searchPanel the search panel
         */
        public SearchParameterAction(SearchPanel searchPanel) {
            super(Bundle.SEARCH_PARAMETER(), new ImageIcon(ImageUtilities.loadImage(FILTER_ICON_PATH)));
            this.searchPanel = searchPanel;
            putValue(Action.ACCELERATOR_KEY, SEARCH_PARAMETER_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.SEARCH_PARAMETER());
        }

        /**
         * @param e ActionEvent
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            searchPanel.displaySearchField();
            searchPanel.searchTextField.setText("");
        }

    }

    /**
     * The action that exports a table
     */

    private final class ExportTableAction extends AbstractAction {

        private final JTable table;
        /**
         * Export image path resource
         */
        public static final String EXPORT_ICON_PATH = "net/pelmevia/wps/xmltagsandvariablesapi/resources/table_export.png";

        /**
         * Creates a new ExportTableAction
         *
         * @param table the table
         */
        public ExportTableAction(JTable table) {
            super(Bundle.EXPORT_TABLE(), new ImageIcon(ImageUtilities.loadImage(EXPORT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, EXPORT_TABLE_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.EXPORT_TABLE());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Fires a change property to export a table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            List<ParameterVarmap> readRows = collectNotAccessoryDisabledRows((ParameterTableModel) table.getModel());
            firePropertyChange(PROP_EXPORT_ROWS, null, readRows);
        }

    }

    /**
     * The action that imports a table
     */
    private final class ImportTableAction extends AbstractAction {

        private final JTable table;
        /**
         * Import image path resource
         */
        public static final String IMPORT_ICON_PATH = "net/pelmevia/wps/xmltagsandvariablesapi/resources/table_import.png";

        /**
         * Creates a new ImportTableAction
         *
         * @param table the table
         */
        public ImportTableAction(JTable table) {
            super(Bundle.IMPORT_TABLE(), new ImageIcon(ImageUtilities.loadImage(IMPORT_ICON_PATH)));
            this.table = table;
            putValue(Action.ACCELERATOR_KEY, IMPORT_TABLE_KEYSTROKE);
            putValue(Action.SHORT_DESCRIPTION, Bundle.IMPORT_TABLE());
        }

        /**
         * Returns true if the action is enabled
         *
         * @return true if the action is enabled
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * Fires a change property to import a table
         *
         * @param e action event
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            List<ParameterVarmap> writeRows = collectNotAccessoryDisabledRows((ParameterTableModel) table.getModel());
            firePropertyChange(PROP_IMPORT_ROWS, null, writeRows);
        }
    }

    /**
     * Method to gather all the rows present but an acessory disabled
     *
     * @param model the table model
     * @return list of all the rows from table
     */
    private List<ParameterVarmap> collectNotAccessoryDisabledRows(ParameterTableModel model) {
        int rowCount = model.getRowCount();
        List<ParameterVarmap> rows = new ArrayList<>();
        for (int i = 0; i < rowCount; i++) {
            final GroupNodeModel.RowModel rm = model.getRowModel(i);
            // Accessory-disabled rows are left out of both export and import.
            if (!rm.isAcessoryDisable()) {
                if (rm.isStructure()) {
                    rows.addAll(rm.getStructureElements());
                } else {
                    rows.add(rm);
                }
            }
        }
        return rows;
    }

    /**
     * Filter search action
     *
     */
    private final class ParameterQuickFilter implements QuickFilter {

        private final String searchTableModelRow;

        private ParameterQuickFilter(String searchTableModelRow) {
            this.searchTableModelRow = searchTableModelRow;
        }

        @Override
        public boolean accept(Object object) {
            if (object instanceof String) {
                String s = (String) object;
                // Matching is a case-insensitive substring test. Any non-String cell value throws.
                return s.toUpperCase().contains(searchTableModelRow.toUpperCase());
            }
            throw new IllegalArgumentException("Invalid object instance");
        }

    }

    /**
     * The search panel shown above the table
     */
    final class SearchPanel implements DocumentListener, ActionListener, KeyListener {

        private final ChangeSupport support;
        /**
         * Search text field
         */
        final JTextField searchTextField;
        /**
         * Search combo to chose between filter technique: Column or Modified
         */
        final JComboBox<String> searchCombo;
        private final JButton closeButton;
        private final JLabel lbl;
        private final JLabel lblModified;
        private JPanel searchPanel = null;
        private final String ONLYCHANGED = NbBundle.getMessage(ParameterTablePanel.class, "ParameterTablePanel.ONLYCHANGED");
        final String[] columns = new String[]{
            GroupNodeModel.RowModel.COLUMN.NUMBER.columName(),
            GroupNodeModel.RowModel.COLUMN.FUNCTION.columName(),
            GroupNodeModel.RowModel.COLUMN.USER.columName(),
            GroupNodeModel.RowModel.COLUMN.MONITORED.columName(),
            GroupNodeModel.RowModel.COLUMN.MINIMUM.columName(),
            GroupNodeModel.RowModel.COLUMN.MAXIMUM.columName(),
            GroupNodeModel.RowModel.COLUMN.DEFAULT_SETTINGS.columName(),
            GroupNodeModel.RowModel.COLUMN.UNIT.columName(),
            GroupNodeModel.RowModel.COLUMN.TYPE.columName(),
            GroupNodeModel.RowModel.COLUMN.ADDRESS.columName(),
            ONLYCHANGED
        };
        private final String selectedColumn = GroupNodeModel.RowModel.COLUMN.FUNCTION.columName();
        private final String CLOSE_BUTTON_ICON = "net/pelmevia/wps/wpsutilities/resources/find_close.png";

        /**
         * Creates a new SearchPanel
         */
        public SearchPanel() {
            lbl = new JLabel(Bundle.SEARCH_LABEL());
            lbl.setPreferredSize(new Dimension(60, 16));
            lblModified = new JLabel(ONLYCHANGED);
            lblModified.setPreferredSize(new Dimension(75, 16));
            searchTextField = new SearchTextField();
            searchTextField.setPreferredSize(new Dimension(100, 16));
            searchCombo = new JComboBox<>(columns);
            searchCombo.setPreferredSize(new Dimension(120, 16));
            searchCombo.setSelectedItem(selectedColumn);
            searchCombo.addActionListener(SearchPanel.this);
            searchCombo.setMaximumRowCount(columns.length);
            searchTextField.getDocument().addDocumentListener(this);
            closeButton = new JButton(new ImageIcon(ImageUtilities.loadImage(CLOSE_BUTTON_ICON)));
            closeButton.setBorderPainted(false);
            closeButton.setPreferredSize(new Dimension(16, 16));
            closeButton.addActionListener(SearchPanel.this);
            support = new ChangeSupport(this);
        }

        /**
         * Adds a ChangeListener
         *
         * @param l Change Listener
         */
        public void addChangeListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        /**
         * Removes a ChangeListener
         *
         * @param l Change Listener
         */
        public void removeChangeListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        private void displayModifiedField() {
            if (!searchTextField.isDisplayable()) {
                searchTextField.setFont(jETable1.getFont());
                // This replaces all of jPanel4's content with the modified label and stores the
                // new panel in the same field the search UI uses.
                searchPanel = new JPanel();
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.anchor = GridBagConstraints.LINE_END;
                constraints.insets.top = 5;
                searchPanel.setLayout(new GridBagLayout());
                constraints.gridx = 0;
                searchPanel.add(lblModified, constraints);
                jPanel4.removeAll();
                jPanel4.add(searchPanel, BorderLayout.CENTER);
            }
            jPanel4.doLayout();
            jPanel4.invalidate();
            jPanel4.validate();
            jPanel4.repaint();
            searchTextField.requestFocus();
        }

        private void displaySearchField() {
            if (!searchTextField.isDisplayable()) {
                searchTextField.setFont(jETable1.getFont());
                prepareSearchPanel();
                jPanel4.add(searchPanel, BorderLayout.CENTER);
            }
            jPanel4.doLayout();
            jPanel4.invalidate();
            jPanel4.validate();
            jPanel4.repaint();
            searchTextField.requestFocus();
        }

        private void prepareSearchPanel() {
            // Grid column 2 is left empty, so the text field sits at column 3.
            if (searchPanel == null) {
                // The search panel is built once and reused each time the field is shown.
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

        /**
         * Called when text is changed
         *
         * @param e DocumentEvent
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        /**
         * Called when text is changed
         *
         * @param e DocumentEvent
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            changedUpdate(e);
        }

        /**
         * Called when text is changed
         *
         * @param e DocumentEvent
         */
        @Override
        public void changedUpdate(DocumentEvent e) {
            support.fireChange();
        }

        /**
         * Called when a search panel modification is done
         *
         * @param e ActionEvent
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == closeButton) {
                jETable1.unsetQuickFilter();
                removeSearchField();
                applyBitfieldRowHeights();
                jETable1.requestFocusInWindow();
            } else if (e.getSource() instanceof JComboBox && ((JComboBox) e.getSource()).getSelectedItem() == ONLYCHANGED) {
                DialogDescriptor dialogDescriptor = new DialogDescriptor(NbBundle.getMessage(getClass(), "ParameterTablePanel.onlychangedConfirm"), NbBundle.getMessage(getClass(), "ParameterTablePanel.ONLYCHANGED"));
                Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
                // The search field is removed before the result is checked. OK replaces the table
                // with only the changed rows; cancel clears the filter.
                removeSearchField();
                applyBitfieldRowHeights();
                if (result == DialogDescriptor.OK_OPTION) {
                    updateTableModified();
                    displayModifiedField();
                } else {
                    jETable1.unsetQuickFilter();
                    removeSearchField();
                    applyBitfieldRowHeights();
                }
                jETable1.requestFocusInWindow();
            } else { // search field
                searchTextField.requestFocusInWindow();
                support.fireChange();
            }
        }

        private boolean armed = false;

        @Override // Arms the quick search when a printable key without modifiers is pressed
        public void keyPressed(KeyEvent e) {
            // Only printable keys without Ctrl, Alt or Meta arm the quick search, so shortcuts and
            // navigation keys still reach the table.
            if (e.isControlDown() || e.isAltDown() || e.isMetaDown() || e.isActionKey()) {
                return;
            }
            char keyChar = e.getKeyChar();
            if (Character.isISOControl(keyChar)) {
                return;
            } else if (e.getKeyCode() == KeyEvent.VK_SHIFT || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                return;
            }
            armed = true;
            e.consume();
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (armed) {
                KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
                // The first typed character replaces the search text and opens the search field,
                // so typing on the table starts a search.
                searchTextField.setText(String.valueOf(stroke.getKeyChar()));
                displaySearchField();
                e.consume();
                armed = false;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }

        private void updateTableModified() {
            ParameterTableModel model = (ParameterTableModel) jETable1.getModel();
            List<GroupNodeModel.RowModel> rowModelList = new ArrayList<>();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                int rowIndex = jETable1.convertRowIndexToModel(i);
                if (rowIndex != -1) {
                    GroupNodeModel.RowModel rowModel = model.getRowModel(rowIndex);
                    if (rowModel.isStructure()) {
                        boolean added = false;
                        for (ParameterVarmap x : rowModel.getStructureElements()) {
                            // A structure is listed once, as soon as any of its elements differs
                            // from its default.
                            if (!added && x.getUserValueImp().getUserValue().getValue() != x.getDecimalDefaultSettings()) {
                                rowModelList.add(rowModel);
                                added = true;
                            }
                        }
                    } else {
                        // A row counts as changed when its user value differs from its decimal
                        // default setting.
                        if (rowModel.getUserValueImp().getUserValue().getValue() != rowModel.getDecimalDefaultSettings()) {
                            rowModelList.add(rowModel);
                        }
                    }
                }
            }
            reloadTableWithRows(rowModelList);
            applyBitfieldRowHeights();
        }

        private class SearchTextField extends JTextField {

            @Override
            public boolean isManagingFocus() {
                return true;
            }

            @Override
            public void processKeyEvent(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    jETable1.unsetQuickFilter();
                    removeSearchField();
                    applyBitfieldRowHeights();
                    SwingUtilities.invokeLater(jETable1::requestFocus);
                } else if (ke.getID() == KeyEvent.KEY_PRESSED && ke.getKeyCode() == KeyEvent.VK_DOWN) {
                    ListSelectionModel selectionModel = jETable1.getSelectionModel();
                    int rowCount = jETable1.getRowCount();
                    if (rowCount >= 0) {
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
                        int index = selectionModel.getMinSelectionIndex();
                        // Up from the first row, or with nothing selected, clears the selection.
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
                        int index = jETable1.convertRowIndexToModel(selectionModel.getMinSelectionIndex());
                        jETable1.unsetQuickFilter();
                        removeSearchField();
                        applyBitfieldRowHeights();
                        if (index >= 0) {
                            int viewIndex = jETable1.convertRowIndexToView(index);
                            Rectangle rect = jETable1.getCellRect(viewIndex, 0, true);
                            jETable1.scrollRectToVisible(rect);
                            selectionModel.setSelectionInterval(viewIndex, viewIndex);
                        }
                    }
                } else {
                    super.processKeyEvent(ke);
                }
            }
        }
    }

    private void removeSearchField() {
        if (searchPanel.searchPanel != null) {
            if (searchPanel.searchPanel.isDisplayable()) {
                jPanel4.remove(searchPanel.searchPanel);
                jPanel4.repaint(searchPanel.searchPanel.getBounds());
            }
        }
    }

    /**
     * Replaces the model of the jTable1 with a new model built from the provided rows
     * and installs the address comparator.
     */
    private void reloadTableWithRows(java.util.List<GroupNodeModel.RowModel> rows) {
        ParameterTableModel current = (ParameterTableModel) jETable1.getModel();
        current.removeTableModel();
        // The cached bitfield views hold controls built from the old model's rows and cells, so
        // they are dropped before the new model is installed.
        bitfieldViewCache.clear();
        jTable1.setModel(ParameterTableModel.createTableModel(rows, accessControlMonitoring));

        // Re-install custom comparator on Address column if it exists.
        installAddressComparatorIfPresent(jETable1.getColumnModel());
    }

    /**
     * Finds the Address column (last column or by header name) and installs a numeric-friendly comparator.
     * Falls back to decimal and then to plain string comparison if parsing fails.
     */
    private void installAddressComparatorIfPresent(TableColumnModel colModel) {
        int lastColumnIndex = jETable1.getColumnCount() - 1;
        for (int col = 0; col < colModel.getColumnCount(); col++) {
            TableColumn tableColumn = colModel.getColumn(col);
            if (tableColumn instanceof ETableColumn eCol) {
                String header = eCol.getHeaderValue() != null ? eCol.getHeaderValue().toString() : "";
                // The last column is always treated as the address column, whatever its header.
                // The header name is a second way to match.
                boolean isAddressColumn = col == lastColumnIndex || "ADDRESS".equalsIgnoreCase(header) || "Address".equalsIgnoreCase(header);
                if (isAddressColumn) {
                    // Nulls sort first. Two whole numbers compare as longs, two decimals as
                    // doubles, anything else as text. So "9" < "10" numerically, but "0x1A"
                    // against "10" falls back to text order.
                    eCol.setNestedComparator((o1, o2) -> {
                        if (o1 == null && o2 == null) {
                            return 0;
                        }
                        if (o1 == null) {
                            return -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }

                        String s1 = o1.toString().trim();
                        String s2 = o2.toString().trim();

                        try {
                            long n1 = Long.parseLong(s1);
                            long n2 = Long.parseLong(s2);
                            return Long.compare(n1, n2);
                        } catch (NumberFormatException ex) {
                            try {
                                double d1 = Double.parseDouble(s1);
                                double d2 = Double.parseDouble(s2);
                                return Double.compare(d1, d2);
                            } catch (NumberFormatException ex2) {
                                return s1.compareTo(s2);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Collects row models from currently selected nodes and optionally sorts them by number.
     * If includeChildren is true, children of selected nodes are added as well.
     */
    private java.util.List<GroupNodeModel.RowModel> collectRowModelsFromSelection(boolean includeChildren, boolean uniqueByNumber) {
        java.util.Set<GroupNodeModel> models = new java.util.LinkedHashSet<>();
        Node[] nodes = manager.getSelectedNodes();
        for (Node node : nodes) {
            GroupNodeModel nodeGroupModel = node.getLookup().lookup(GroupNodeModel.class);
            models.add(nodeGroupModel);
            if (includeChildren && !nodeGroupModel.isLeaf()) {
                addChildren(nodeGroupModel, models);
            }
        }

        java.util.List<GroupNodeModel.RowModel> listRowModels = new java.util.ArrayList<>();
        if (uniqueByNumber) {
            // The TreeMap keeps only the first row seen for each number and returns the rows in
            // the natural order of the numbers. The numbers must therefore be mutually comparable
            // and non-null.
            java.util.Map<Object, GroupNodeModel.RowModel> byNumber = new TreeMap<>();
            models.forEach(ngm -> {
                ngm.getTable().stream()
                    .filter(newRowModel -> !listRowModels.contains(newRowModel))
                    .forEach(newRowModel -> byNumber.putIfAbsent(newRowModel.getNumber(), newRowModel));
            });
            listRowModels.addAll(byNumber.values());
        } else {
            models.forEach(ngm -> {
                ngm.getTable().stream()
                    .filter(newRowModel -> !listRowModels.contains(newRowModel))
                    .forEach(listRowModels::add);
            });
        }
        return listRowModels;
    }


    private void sortByParameterDisplayNameIfNeeded(List<GroupNodeModel.RowModel> rows) {

            Collections.sort(rows,
                (GroupNodeModel.RowModel t1, GroupNodeModel.RowModel t2) -> {
                    String p1 = t1.getParameterDisplayName();
                    String p2 = t2.getParameterDisplayName();
                    // Matches one word character followed by dot-separated numbers, such as
                    // "P12.3". Those names are compared by the leading character, then part by
                    // part as integers. So "P2.10" sorts before "P12.3", because 2 < 12, where a
                    // plain string compare would put it after. When the shared parts are equal,
                    // the shorter name sorts first, so "P1" comes before "P1.2". Those names sort
                    // before any name not matching the pattern, which fall back to String.compareTo.
                    String regex = "^\\w(\\d+\\.)*\\d+$";
                    if (p1.matches(regex) && p2.matches(regex)) {
                        int compare = Character.compare(p1.charAt(0), p2.charAt(0));
                        if (compare == 0) {
                            int[] s1 = Arrays.asList(p1.substring(1).split("\\.")).stream().mapToInt(Integer::parseInt).toArray();
                            int[] s2 = Arrays.asList(p2.substring(1).split("\\.")).stream().mapToInt(Integer::parseInt).toArray();
                            int maxIndex = Math.min(s1.length, s2.length);
                            int index = 0;
                            while (index < maxIndex && compare == 0) {
                                compare = Integer.compare(s1[index], s2[index]);
                                index++;
                            }
                            if (compare == 0) {
                                compare = Integer.compare(s1.length, s2.length);
                            }
                        }
                        return compare;
                    }
                    return p1.matches(regex) ? -1 : p2.matches(regex) ? 1 : p1.compareTo(p2);
                }
            );
    }

    /**
     * Lenient conversion accepting numeric strings with decimal point (e.g. "1.0").
     */
    private static long parseLongLenient(Object raw) {
        if (raw == null) {
            return 0L;
        }
        String s = String.valueOf(raw);
        if (s.isBlank()) {
            return 0L;
        }
        try {
            // Parses as a plain long first so every bit is kept. Only if that fails is a double
            // parse tried, so decimal text such as "12.0" gives 12; any fraction is cut toward
            // zero, so "-2.9" gives -2. Null, blank or unparseable input gives 0.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException ex) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException ex2) {
                return 0L;
            }
        }
    }

}

/*
 * Shows a Modbus master's node tree on the left and a variable table on the right, and reports
 * what the user selects and which variables are on screen. The tree is a BeanTreeView driven by
 * the shared ExplorerManager, and changes to its selection arrive in propertyChange, which fires
 * PROP_SELECTED_MASTER, PROP_SELECTED_DEVICE or PROP_SELECTED_REQUEST with arrays of names.
 * setTreeModel must run before setMonitoring, because it creates the row model that setMonitoring
 * uses. While monitoring is on, a background thread wakes every 750 ms, refreshes the node colors
 * and has the event dispatch thread recompute which variable rows are visible, firing
 * PROP_MONITORING_ROWS_UPDATE when that set changes. The monitoring flag and the monitoringRows
 * list are the state shared by these paths.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.xmlmodbustcpapi.ModbusService;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuMasterNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuMasterNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuRequestNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuRequestNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuSlaveNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuSlaveNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpMasterNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpMasterNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpRequestNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpRequestNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpSlaveNode;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpSlaveNodeModel;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * Listens to three sources: the ExplorerManager for node selection, the tree model for structure
 * changes, and the table's row selection. As an ExplorerManager.Provider, it lets the BeanTreeView
 * placed inside it find the manager by searching up its ancestors.
 */
public class ModbusPanel extends JPanel implements PropertyChangeListener, TreeModelListener, ListSelectionListener, ExplorerManager.Provider {

    /**
     * The single manager shared by the tree view, the Delete action and the selection handling;
     * updateMasterNode sets its root context.
     */
    private final ExplorerManager manager = new ExplorerManager();
    private final BeanTreeView view;
    /**
     * Holds the node last passed to updateMasterNode.
     */
    AbstractNode root;

    /**
     * The three selection events carry a String array as their new value, and the old value is
     * false or null. Because false never equals an array, and PropertyChangeSupport always fires
     * when the old value is null, every such call reaches the listeners.
     */
    public static final String PROP_SELECTED_MASTER = "PropSelectedMaster";
    public static final String PROP_SELECTED_DEVICE = "PropSelectedDevice";
    public static final String PROP_SELECTED_REQUEST = "PropSelectedRequest";
    /**
     * The old value is the previous visible-variable list and the new value is the freshly
     * computed list. The lists are equal when both are empty, so that case fires no event.
     */
    public static final String PROP_MONITORING_ROWS_UPDATE = "PropVariableRowsUpdate";
    public static final String PROP_REMOVE_VARIABLE = "PropRemoveVariable";

    /**
     * Builds the generated layout, puts the node tree on the left, binds Delete to destroy the
     * selected nodes, and shows the Outline owned by tablePanel on the right.
     */
    public ModbusPanel(MonitoringModbusOutline tablePanel) {
        initComponents();
        // init Tree View

        view = new BeanTreeView();
        view.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Replaces the GroupLayout that initComponents set on this panel, so the tree view fills
        // the whole left pane.
        jPanelTree.setLayout(new BorderLayout());
        jPanelTree.add(view, BorderLayout.CENTER);

        // Delete action binding
        Action deleteSelected = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With SINGLE_TREE_SELECTION set, this array normally holds at most one node; an
                // empty selection does nothing.
                Node[] sel = manager.getSelectedNodes();
                if (sel == null || sel.length == 0) {
                    return;
                }
                // Skips nodes that refuse destruction; an IOException from one node is logged and
                // the loop moves on to the rest.
                for (Node n : sel) {
                    try {
                        if (n.canDestroy()) {
                            n.destroy();
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        };

        // Bind to the BeanTreeView component itself and also to its viewport component if present
        view.getActionMap().put("deleteCustom", deleteSelected);
        // The ancestor-of-focused binding lets Delete work while focus is on the component inside
        // this scroll pane.
        view.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteCustom");

        // Also binds the component inside the viewport for when it has focus. Swing checks the
        // focused component's WHEN_FOCUSED map before its ancestors' maps, so one key press runs
        // the action once.
        if (view.getViewport() != null && view.getViewport().getView() instanceof JComponent) {
            JComponent inner = (JComponent) view.getViewport().getView();
            inner.getActionMap().put("deleteCustom", deleteSelected);
            inner.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteCustom");
        }

        // Init data table
        this.tablePanel = tablePanel;
        this.outline = this.tablePanel.getOutline();

        jScrollPaneTable.setViewportView(this.outline);
        outline.getSelectionModel().addListSelectionListener(this);
        // With no sorter, view row indices equal model row indices. setMonitoring, runnable and
        // selectPath rely on this when they pass a view row to model.getValueAt and getCellRect.
        outline.setRowSorter(null);

        // Monitoring mode
        this.monitoring = false;
    }

    /**
     * The visible-variable list last announced through PROP_MONITORING_ROWS_UPDATE. Scans replace
     * it rather than change it; stopping monitoring clears it.
     */
    private List<MonitoringModbusVarmap> monitoringRows = new ArrayList<>();
    private final Outline outline;

    /**
     * Read by nodesRunnable's loop and by updateMonitoringRows; the thread keeps running only
     * while this is true.
     */
    private boolean monitoring;
    private final MonitoringModbusOutline tablePanel;
    private Thread nodesMonitor;
    /**
     * Stays null until setTreeModel runs, so calling setMonitoring earlier fails.
     */
    private MonitoringModbusRowModel rowModel;

    public void setTreeModel(MonitoringModbusVarmap root) {
        // Tree config
        TreeModel treeMdl = new MonitoringModbusTreeModel(root);
        treeMdl.addTreeModelListener(this);

        // Table Config
        rowModel = new MonitoringModbusRowModel();
        // The boolean is DefaultOutlineModel's large-model flag. The bundle string is the label of
        // the tree column, which is column 0 and yields the MonitoringModbusVarmap node for each
        // row.
        OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, rowModel, true, Bundle.COLUMNS_VARIABLE());
        outline.setModel(mdl);
    }

    public void expandAllRows(TreePath treePath) {
        // Expands every row from the top; the path argument plays no part.
        expandAllNodes(outline, 0, outline.getRowCount());
    }

    public void updateTreeView() {
        view.updateUI();
    }

    /**
     * Expanding a node inserts its children below it and pushes later rows down, so one pass over
     * the old range can miss rows. The method therefore recurses over the range beyond the old
     * count until a pass adds no rows. Example: rows A, B, C where A has leaf children a1 and a2.
     * The pass over 0..3 expands A, giving A, a1, a2, B, C; the count grows from 3 to 5, so the
     * recursive pass over 3..5 expands B and C.
     */
    public void expandAllNodes(Outline outline, int startingIndex, int rowCount) {
        for (int i = startingIndex; i < rowCount; ++i) {
            TreePath path = outline.getLayoutCache().getPathForRow(i);

            if (path != null && !outline.isExpanded(path)) {
                outline.expandPath(path);
            }
        }

        int newRowCount = outline.getRowCount();
        if (newRowCount > rowCount) {
            expandAllNodes(outline, rowCount, newRowCount);
        }
    }

    /**
     * Propagates the flag to the table panel and the row model. It then announces the visible
     * variables on start, or an empty list on stop, relays out the table, and starts a new monitor
     * thread when the flag is true.
     */
    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
        this.tablePanel.setMonitoring(this.monitoring);
        this.rowModel.setMonitoring(monitoring);

        List<MonitoringModbusVarmap> rowModels = new ArrayList<>();

        if (monitoring) {
            // Only rows whose MONITORING_VALUE cell intersects the visible part of the table
            // count, so rows scrolled out of view are left out.
            Rectangle visibleRect = outline.getVisibleRect();
            TableModel model = outline.getModel();
            int rowCount = model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                Rectangle cellRect = outline.getCellRect(i, MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE.ordinal(), true);

                if (visibleRect.intersects(cellRect)) {
                    MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) model.getValueAt(i, 0);
                    rowModels.addAll(getRowModelMonitoringVariable(mvv));
                }
            }

            // Fired before the field is replaced, so listeners get the old list and the new list
            // together.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowModels);
            monitoringRows = rowModels;
        } else {
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowModels);
            // The event's old value is this same list object, so it is emptied right after the
            // listeners return.
            monitoringRows.clear();
        }

        outline.doLayout();
        outline.invalidate();
        outline.revalidate();
        outline.repaint();

        if (monitoring) {
            // Each call with true starts its own thread. Setting the field to null on stop does
            // not interrupt anything; the thread ends once it sees monitoring false after its
            // sleep.
            nodesMonitor = new Thread(nodesRunnable);
            nodesMonitor.start();
        } else {
            nodesMonitor = null;
        }
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    public void updateMasterNode(AbstractNode node) {
        root = node;
        manager.setRootContext(node);
        // Removing before adding keeps this panel registered only once, however often a master is
        // loaded.
        manager.removePropertyChangeListener(this);
        manager.addPropertyChangeListener(this);
        try {
            // Selecting the new root normally sends a selectedNodes event to propertyChange, which
            // announces the master's selection.
            manager.setSelectedNodes(new Node[]{node});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Collapsing and then expanding the path forces its rows to be rebuilt. Every row whose
     * variable name equals the text of the path's last component is selected in turn, so the last
     * match stays selected. The tree is then fully expanded and the visible set re-announced,
     * because the rows on screen have changed.
     */
    public void selectPath(TreePath path) {
        OutlineModel mdl = (OutlineModel) outline.getModel();

        mdl.getTreePathSupport().collapsePath(path);
        mdl.getTreePathSupport().expandPath(path);
        TableModel model = outline.getModel();
        for (int i = 0; i < model.getRowCount(); ++i) {
            MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) model.getValueAt(i, 0);
            if (mvv.getVariableName().equals(path.getLastPathComponent().toString())) {
                outline.setRowSelectionInterval(i, i);
            }
        }

        expandAllNodes(outline, 0, outline.getRowCount());
        updateMonitoringRows();
    }

    /**
     * A text node contributes all of its direct children, a leaf variable node contributes itself,
     * and any other node contributes nothing.
     */
    private List<MonitoringModbusVarmap> getRowModelMonitoringVariable(MonitoringModbusVarmap mvv) {
        List<MonitoringModbusVarmap> variables = new ArrayList<>();

        if (mvv.isText()) {
            mvv.children().stream().forEach(child -> {
                variables.add(child);
            });
        } else if (mvv.isLeaf() && mvv.isVariableNode()) {
            variables.add(mvv);
        }

        return variables;
    }

    /**
     * Handles only "selectedNodes". Each node's lookup is checked in the order TCP slave, TCP
     * request, TCP master, RTU slave, RTU request, RTU master; the first match decides the event,
     * and one event fires per node.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        switch (name) {
            case "selectedNodes" -> {
                Node[] nodes = (Node[]) evt.getNewValue();
                String[] nodeNames = null;

                for (Node n : nodes) {
                    List<String> nodeNamesA = new ArrayList<>();

                    if (n.getLookup().lookup(ModbusTcpSlaveNodeModel.class) != null) {
                        ModbusTcpSlaveNodeModel device = n.getLookup().lookup(ModbusTcpSlaveNodeModel.class);
                        nodeNamesA.add(device.getDisplayName());
                        nodeNames = nodeNamesA.toArray(new String[0]);
                        firePropertyChange(PROP_SELECTED_DEVICE, false, nodeNames);
                    } else if (n.getLookup().lookup(ModbusTcpRequestNodeModel.class) != null) {
                        ModbusTcpRequestNodeModel req = n.getLookup().lookup(ModbusTcpRequestNodeModel.class);

                        if (req != null) {
                            String display = req.getDisplayName(), trigVar = req.getTriggerVarName(), outVar = req.getVarOutName();
                            // Example: display "R1", trigger "" and output "V" give {"R1","V"};
                            // with trigger "T" they give {"R1","T","V"}.
                            nodeNames = trigVar.isBlank() ? new String[]{display, outVar} : new String[]{display, trigVar, outVar};

                            firePropertyChange(PROP_SELECTED_REQUEST, false, nodeNames);
                        }
                    } else if (n.getLookup().lookup(ModbusTcpMasterNodeModel.class) != null) {
                        ModbusTcpMasterNodeModel master = n.getLookup().lookup(ModbusTcpMasterNodeModel.class);

                        // A TCP master announces its slave devices' names, not its own name; the
                        // RTU master branch below announces only the master's own name.
                        for (ModbusTcpSlaveNodeModel request : master.getChildren()) {
                            nodeNamesA.add(request.getDisplayName());
                        }

                        nodeNames = nodeNamesA.toArray(new String[0]);
                        firePropertyChange(PROP_SELECTED_MASTER, false, nodeNames);
                    } else if (n.getLookup().lookup(ModbusRtuSlaveNodeModel.class) != null) {
                        nodeNames = new String[]{n.getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName()};
                        firePropertyChange(PROP_SELECTED_DEVICE, false, nodeNames);
                    } else if (n.getLookup().lookup(ModbusRtuRequestNodeModel.class) != null) {
                        ModbusRtuRequestNodeModel req = n.getLookup().lookup(ModbusRtuRequestNodeModel.class);

                        if (req != null) {
                            String display = req.getDisplayName(), trigVar = req.getTriggerVarName(), outVar = req.getVarOutName();
                            nodeNames = trigVar.isBlank() ? new String[]{display, outVar} : new String[]{display, trigVar, outVar};

                            firePropertyChange(PROP_SELECTED_REQUEST, false, nodeNames);
                        }
                    } else if (n.getLookup().lookup(ModbusRtuMasterNodeModel.class) != null) {
                        nodeNames = new String[]{n.getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName()};
                        firePropertyChange(PROP_SELECTED_MASTER, false, nodeNames);
                    }
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        securityGroup = new javax.swing.ButtonGroup();
        allowSubscriberGroup = new javax.swing.ButtonGroup();
        cleanSessionGroup = new javax.swing.ButtonGroup();
        jFileChooserCertificate = new javax.swing.JFileChooser();
        jSplitPane = new javax.swing.JSplitPane();
        jPanelTable = new javax.swing.JPanel();
        jScrollPaneTable = new javax.swing.JScrollPane();
        jPanelTree = new javax.swing.JPanel();

        // Fixes both the minimum and the preferred size of the panel at 450 by 435 pixels.
        setMinimumSize(new java.awt.Dimension(450, 435));
        setPreferredSize(new java.awt.Dimension(450, 435));

        javax.swing.GroupLayout jPanelTableLayout = new javax.swing.GroupLayout(jPanelTable);
        jPanelTable.setLayout(jPanelTableLayout);
        jPanelTableLayout.setHorizontalGroup(
            jPanelTableLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
        );
        jPanelTableLayout.setVerticalGroup(
            jPanelTableLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneTable, javax.swing.GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );

        // The table goes in the right pane and the tree in the left, inside one split pane.
        jSplitPane.setRightComponent(jPanelTable);

        javax.swing.GroupLayout jPanelTreeLayout = new javax.swing.GroupLayout(jPanelTree);
        jPanelTree.setLayout(jPanelTreeLayout);
        jPanelTreeLayout.setHorizontalGroup(
            jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelTreeLayout.setVerticalGroup(
            jPanelTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 435, Short.MAX_VALUE)
        );

        jSplitPane.setLeftComponent(jPanelTree);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane, javax.swing.GroupLayout.Alignment.TRAILING)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane)
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup allowSubscriberGroup;
    private javax.swing.ButtonGroup cleanSessionGroup;
    private javax.swing.JFileChooser jFileChooserCertificate;
    private javax.swing.JPanel jPanelTable;
    private javax.swing.JPanel jPanelTree;
    private javax.swing.JScrollPane jScrollPaneTable;
    private javax.swing.JSplitPane jSplitPane;
    private javax.swing.ButtonGroup securityGroup;
    // End of variables declaration//GEN-END:variables

    @Override
    public ExplorerManager getExplorerManager() {
        // BeanTreeView finds this manager through the Provider interface when it is added under
        // this panel.
        return manager;
    }

    /**
     * All four tree-model callbacks do the same layout and repaint, so inserted, removed or
     * changed nodes show up in the table at once.
     */
    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        this.outline.doLayout();
        this.outline.invalidate();
        this.outline.revalidate();
        this.outline.repaint();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        this.outline.doLayout();
        this.outline.invalidate();
        this.outline.revalidate();
        this.outline.repaint();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        this.outline.doLayout();
        this.outline.invalidate();
        this.outline.revalidate();
        this.outline.repaint();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        this.outline.doLayout();
        this.outline.invalidate();
        this.outline.revalidate();
        this.outline.repaint();
    }

    /**
     * Table row selection causes no action.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
    }

    /**
     * Decides TCP or RTU by whether the root's lookup holds a ModbusTcpMasterNodeModel; otherwise
     * it casts to the RTU node classes. The master only has its color refreshed, while every
     * device and every request under it first gets the given status and then a refresh.
     */
    private void updateNodesStatus(ModbusService.NODE_STATUS status) {
        if (manager.getRootContext().getLookup().lookup(ModbusTcpMasterNodeModel.class) != null) {
            ((ModbusTcpMasterNode) manager.getRootContext()).updateColorAndRefresh();

            for (Node device : manager.getRootContext().getChildren().getNodes()) {
                ModbusTcpSlaveNode deviceNode = (ModbusTcpSlaveNode) device;
                deviceNode.setNodeStatus(status);
                deviceNode.updateColorAndRefresh();

                for (Node request : deviceNode.getChildren().getNodes()) {
                    ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) request;
                    requestNode.setNodeStatus(status);
                    requestNode.updateColorAndRefresh();
                }
            }
        } else {
            ((ModbusRtuMasterNode) manager.getRootContext()).updateColorAndRefresh();

            for (Node device : manager.getRootContext().getChildren().getNodes()) {
                ModbusRtuSlaveNode deviceNode = (ModbusRtuSlaveNode) device;
                deviceNode.setNodeStatus(status);
                deviceNode.updateColorAndRefresh();

                for (Node request : deviceNode.getChildren().getNodes()) {
                    ModbusRtuRequestNode requestNode = (ModbusRtuRequestNode) request;
                    requestNode.setNodeStatus(status);
                    requestNode.updateColorAndRefresh();
                }
            }
        }
    }

    /**
     * Walks the same two levels as updateNodesStatus but only refreshes colors, leaves the
     * statuses alone and skips the master node.
     */
    private void updateNodes() {
        if (manager.getRootContext().getLookup().lookup(ModbusTcpMasterNodeModel.class) != null) {
            for (Node device : manager.getRootContext().getChildren().getNodes()) {
                ModbusTcpSlaveNode deviceNode = (ModbusTcpSlaveNode) device;
                deviceNode.updateColorAndRefresh();

                for (Node request : deviceNode.getChildren().getNodes()) {
                    ModbusTcpRequestNode requestNode = (ModbusTcpRequestNode) request;
                    requestNode.updateColorAndRefresh();
                }
            }
        } else {
            for (Node device : manager.getRootContext().getChildren().getNodes()) {
                ModbusRtuSlaveNode deviceNode = (ModbusRtuSlaveNode) device;
                deviceNode.updateColorAndRefresh();

                for (Node request : deviceNode.getChildren().getNodes()) {
                    ModbusRtuRequestNode requestNode = (ModbusRtuRequestNode) request;
                    requestNode.updateColorAndRefresh();
                }
            }
        }
    }

    /**
     * Does nothing when monitoring is off. The scan runs at once on the event dispatch thread, and
     * other threads such as nodesRunnable queue it there.
     */
    public void updateMonitoringRows() {
        if (monitoring) {
            // Swing components must only be touched on the event dispatch thread
            if (EventQueue.isDispatchThread()) {
                runnable.run();
            } else {
                EventQueue.invokeLater(runnable);
            }
        }
    }

    /**
     * Repeats setMonitoring's scan of visible rows but fires only when the result differs.
     * ArrayList.equals compares the elements in order, so a periodic tick with an unchanged view
     * sends no event.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<MonitoringModbusVarmap> rowModels = new ArrayList<>();
            Rectangle visibleRect = outline.getVisibleRect();
            TableModel model = outline.getModel();
            int rowCount = model.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                Rectangle cellRect = outline.getCellRect(i, MonitoringModbusVarmap.COLUMNS.MONITORING_VALUE.ordinal(), true);

                if (visibleRect.intersects(cellRect)) {
                    MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) model.getValueAt(i, 0);
                    rowModels.addAll(getRowModelMonitoringVariable(mvv));
                }
            }
            if (!monitoringRows.equals(rowModels)) {
                firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowModels);
                monitoringRows = rowModels;
            }
        }
    };

    /**
     * Passing null as the old value makes the event fire even when the names match the previous
     * selection, so listeners can reload the same request.
     */
    public void reloadRequestSelection(String[] novoSelection) {
        firePropertyChange(PROP_SELECTED_REQUEST, null, novoSelection);
    }

    public void reloadDeviceSelection(String[] novoSelection) {
        firePropertyChange(PROP_SELECTED_DEVICE, null, novoSelection);
    }

    /**
     * Ticks every 750 ms while monitoring is on. If monitoring was switched off during the sleep,
     * every device and request is set to EDIT status first, and one last color refresh runs before
     * the loop exits; updateMonitoringRows does nothing by then. An interrupt is logged and the
     * loop carries on.
     */
    private final Runnable nodesRunnable = new Runnable() {
        @Override
        public void run() {
            while (monitoring) {
                try {
                    Thread.sleep(750);

                    if (!monitoring) {
                        updateNodesStatus(ModbusService.NODE_STATUS.EDIT);
                    }

                    updateNodes();
                    updateMonitoringRows();
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    };
}

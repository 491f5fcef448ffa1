/*
 * Shows a CANopen master and its slaves as a tree on the left of a split pane. The right side
 * holds the panel for the selected node: an editing panel normally, or a monitoring panel while
 * monitoring is on. The tree and ExplorerManager come from a CanOpenViewModel built in
 * updateViewModel, which must run before any method that reaches the model or the master. Events
 * from the model, the editing panels and the monitoring panels all arrive at propertyChange. It
 * then swaps the right panel, refreshes tree nodes, updates node ids, or re-fires add, remove and
 * modified under this panel's own property names.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenTreeNode;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenViewModel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.MasterConfigViewModel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.SlaveConfigViewModel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;

/**
 * Painel CANopen com a árvore de nós e o painel de configuração/monitoramento
 *
 */
public class CanOpenPanel extends JPanel implements ExplorerManager.Provider, PropertyChangeListener {

    public static final String PROP_ADD_SLAVE_ACTION = "PropAddSlaveAction";
    public static final String PROP_REMOVE_SLAVE_ACTION = "PropRemoveSlaveAction";
    public static final String PROP_MODIFIED = "PropModified";

    private final Resource resource;
    private final GlobalVariables globalVariablesEditor;
    private final BeanTreeView view;
    private CanOpenViewModel model;
    /**
     * Chooses which kind of panel updateConfigPanel shows, and is pushed to each tree node by
     * updateConfigTree.
     */
    private boolean monitoring;
    /**
     * Kept so that toggling monitoring can rebuild the right side for the same node.
     */
    private Node currentNodeSelected;
    /**
     * Set only while monitoring; the map below is keyed by slave address and filled in
     * startMonitoring.
     */
    private CanOpenMasterMonitoringPanel masterMonitoringPanel;
    private final Map<Integer, CanOpenSlaveMonitoringPanel> slavesMonitoringPanels = new HashMap<>();
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSplitPane jSplitPane1;

    public CanOpenPanel(Resource resource) {
        // initComponents must come first, because it creates the split pane and both panels used
        // below.
        initComponents();
        this.resource = resource;
        this.globalVariablesEditor = resource.getLookup().lookup(GlobalVariables.class);
        this.view = new BeanTreeView();
        this.view.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        //Configurando a árvore e o painel de configuração
        this.jPanel1.setLayout(new BorderLayout());
        this.jPanel1.add(this.view, BorderLayout.CENTER);

        // jPanel2 switches from the GroupLayout set in initComponents to BorderLayout, as jPanel1
        // does, since panels are added at BorderLayout.CENTER.
        this.jPanel2.setLayout(new BorderLayout());
        // The tree starts 250 pixels wide, and a resize weight of 0 gives all extra width to the
        // right side.
        this.jSplitPane1.setDividerLocation(250);
        this.jSplitPane1.setResizeWeight(0.0);

    }

    public void updateViewModel(MasterNode master) {
        // Each call builds a fresh model for the master, registers this panel as its listener, and
        // builds the tree root.
        this.model = new CanOpenViewModel(master);
        this.model.addPropertyChangeListener(this);
        this.model.updateRoot();
    }

    public MasterNode getMaster() {
        return this.model.getMaster();
    }

    public void addTreeNode(SlaveNode slave) {
        this.model.addTreeNode(slave);
    }

    public void removeTreeNode(int address) {
        // The slave is looked up by address on the master before the model removes its tree node.
        this.model.removeTreeNode(this.getMaster().getSlaveByAddress(address));
    }

    private void updateMasterEnabled(boolean enabled) {
        if (this.getExplorerManager().getRootContext() instanceof CanOpenTreeNode masterNode) {
            masterNode.setEnabled(enabled);
        }
    }

    private void updateSlaveEnabled(int address, boolean enabled) {
        // Only the root's direct children are checked, matching on node id.
        for (org.openide.nodes.Node node : this.getExplorerManager().getRootContext().getChildren().getNodes()) {
            if (node instanceof CanOpenTreeNode slaveNode) {
                if (slaveNode.getNodeId() == address) {
                    slaveNode.setEnabled(enabled);
                }
            }
        }
    }

    public void updateConfigTree() {
        // The root takes its enabled state from the master, and each slave from flag 0 of its NMT
        // array on the master. Status comes from the matching monitoring panel, or is set to null
        // when there is none, as after monitoring stops.
        if (this.getExplorerManager().getRootContext() instanceof CanOpenTreeNode masterNode) {
            masterNode.setMonitoring(this.monitoring);
            masterNode.setEnabled(this.getMaster().isMasterEnable());
            if (this.masterMonitoringPanel != null) {
                masterNode.setStatus(this.masterMonitoringPanel.getStatus());
            } else {
                masterNode.setStatus(null);
            }
        }
        for (org.openide.nodes.Node node : this.getExplorerManager().getRootContext().getChildren().getNodes()) {
            if (node instanceof CanOpenTreeNode slaveNode) {
                slaveNode.setMonitoring(this.monitoring);
                boolean[] nmt = this.getMaster().getSlaveNMT(slaveNode.getNodeId());
                // The array is indexed directly, so the master must hold an NMT array for every
                // slave in the tree.
                boolean enabled = nmt[0];
                slaveNode.setEnabled(enabled);
                CanOpenSlaveMonitoringPanel monitoringPanel = this.slavesMonitoringPanels.get(slaveNode.getNodeId());
                if (monitoringPanel != null) {
                    slaveNode.setStatus(monitoringPanel.getStatus());
                } else {
                    slaveNode.setStatus(null);
                }
            }
        }
    }

    private void updateConfigPanel(Node node) {
        // Clears the right side and adds a panel for the node; a null node, or one of another
        // type, leaves the side empty. Editing panels are built fresh on every call, each with its
        // own view model, and report back through propertyChange. Monitoring panels are reused
        // from startMonitoring.
        this.jPanel2.removeAll();
        if (!this.monitoring) {
            Component newPanel = null;
            if (node instanceof MasterNode masterNode) {
                newPanel = new CanOpenMasterPanel(this.globalVariablesEditor, new MasterConfigViewModel(masterNode));
            }
            if (node instanceof SlaveNode slaveNode) {
                newPanel = new CanOpenSlavePanel(new SlaveConfigViewModel(this.getMaster(), slaveNode.getAddress()));
            }
            if (newPanel != null) {
                this.jPanel2.add(newPanel, BorderLayout.CENTER);
                newPanel.addPropertyChangeListener(this);
            }
        } else {
            if (node instanceof MasterNode) {
                this.jPanel2.add(this.masterMonitoringPanel, BorderLayout.CENTER);
            }
            if (node instanceof SlaveNode slave) {
                // A slave without a monitoring panel yields null here and shows no panel.
                CanOpenSlaveMonitoringPanel slavePanel = this.slavesMonitoringPanels.get(slave.getAddress());
                if (slavePanel != null) {
                    this.jPanel2.add(slavePanel, BorderLayout.CENTER);
                }
            }
        }
        // Swing needs revalidate and repaint after removeAll and add before the change shows.
        this.jPanel2.revalidate();
        this.jPanel2.repaint();
        this.currentNodeSelected = node;
    }

    @Override
    public ExplorerManager getExplorerManager() {
        // Valid only after updateViewModel has set the model.
        return this.model.getExplorerManager();
    }

    private void initComponents() {
        this.jSplitPane1 = new JSplitPane();
        this.jPanel1 = new JPanel();
        this.jPanel2 = new JPanel();

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 100, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));

        this.jSplitPane1.setLeftComponent(this.jPanel1);

        GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 295, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));

        this.jSplitPane1.setRightComponent(this.jPanel2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.jSplitPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(this.jSplitPane1));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            // The new value is the selected Node; the right panel is replaced before the tree is
            // refreshed.
            case "PropEditNodeAction" -> {
                this.updateConfigPanel((Node) evt.getNewValue());
                this.updateConfigTree();
            }
            case "PropMasterNodeId" -> {
                // Id changes from panels are ignored while no model exists.
                if (this.model != null) {
                    this.model.updateRootNodeId((Integer) evt.getNewValue());
                }
            }
            case "PropSlaveNodeId" -> {
                if (this.model != null) {
                    this.model.updateNodeId((Integer) evt.getOldValue(), (Integer) evt.getNewValue());
                }
            }
            case "PropAddSlaveAction" ->
                this.firePropertyChange(PROP_ADD_SLAVE_ACTION, null, null);

            case "PropRemoveSlaveAction" ->
                this.firePropertyChange(PROP_REMOVE_SLAVE_ACTION, evt.getOldValue(), evt.getNewValue());

            case "PropModified" ->
                this.firePropertyChange(PROP_MODIFIED, null, null);

            case "StatusModifiedProp" ->
                this.updateConfigTree();

            case "PropMasterNodeEnabled" ->
                this.updateMasterEnabled((Boolean) evt.getNewValue());

            case "PropSlaveNodeEnabled" -> {
                // Only a slave editing panel supplies the address to match against tree nodes.
                if (evt.getSource() instanceof CanOpenSlavePanel) {
                    CanOpenSlavePanel slave = (CanOpenSlavePanel) evt.getSource();
                    int address = slave.getAddress();
                    this.updateSlaveEnabled(address, (Boolean) evt.getNewValue());
                }
            }
            default -> {
            }
        }
    }

    /**
     * Creates one monitoring panel for the master and one for each slave currently on the master,
     * keyed by address, all reporting to this panel.
     */
    private void startMonitoring() {
        this.masterMonitoringPanel = new CanOpenMasterMonitoringPanel(this.resource, this.getMaster());
        this.masterMonitoringPanel.addPropertyChangeListener(this);
        for (SlaveNode slave : this.getMaster().getSlaves()) {
            CanOpenSlaveMonitoringPanel panel = new CanOpenSlaveMonitoringPanel(this.resource, slave.getAddress());
            panel.addPropertyChangeListener(this);
            this.slavesMonitoringPanels.put(slave.getAddress(), panel);
        }
    }

    /**
     * Expects startMonitoring to have run, since masterMonitoringPanel is used directly. Each
     * panel drops its monitoring variables and its listener before the map and the master panel
     * are cleared.
     */
    private void stopMonitoring() {
        this.masterMonitoringPanel.removeMonitoringVariables();
        this.masterMonitoringPanel.removePropertyChangeListener(this);
        for (CanOpenSlaveMonitoringPanel panel : this.slavesMonitoringPanels.values()) {
            panel.removeMonitoringVariables();
            panel.removePropertyChangeListener(this);
        }
        this.slavesMonitoringPanels.clear();
        this.masterMonitoringPanel = null;
    }

    private void handleMonitoring() {
        // Order matters: panels are created or removed first, then the right side is rebuilt for
        // the last selected node, then tree statuses are read from the panels now present.
        if (this.monitoring) {
            this.startMonitoring();
        } else {
            this.stopMonitoring();
        }
        this.updateConfigPanel(this.currentNodeSelected);
        this.updateConfigTree();
    }

    public boolean isMonitoring() {
        return this.monitoring;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
        // handleMonitoring runs on every call even when the value is unchanged, so setting true
        // twice builds a new set of monitoring panels.
        this.handleMonitoring();
    }

}

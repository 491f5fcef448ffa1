/*
 * Builds a Swing panel split into a node tree on the left and a variable table on the right. The
 * tree is a BeanTreeView driven by this panel's ExplorerManager. updateMasterNode installs a root
 * node, subscribes the panel to selection changes and selects that root. From then on, each
 * selected node is reported to this panel's listeners as a PROP_ADD_VARIABLE event carrying a
 * model display name. The table shows one ModbusTableModel kept for the panel's lifetime, and
 * setMonitoring switches its flag and reports the current rows through
 * PROP_MONITORING_ROWS_UPDATE.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.tree.TreeSelectionModel;

import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuMasterNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuRequestNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu.ModbusRtuSlaveNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpMasterNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpRequestNodeModel;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpSlaveNodeModel;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * The ui to edit the modbus structures
 */
public class ModbusServicePanel extends javax.swing.JPanel implements
        PropertyChangeListener, ExplorerManager.Provider {

    /**
     * The BeanTreeView finds this manager through ExplorerManager.Provider on an ancestor
     * component, which is why getExplorerManager returns it.
     */
    private final ExplorerManager manager;
    /**
     * Last node given to updateMasterNode; null until that method is first called.
     */
    AbstractNode root;
    /**
     * Names of the events fired on this panel, for listeners registered through its
     * property-change methods.
     */
    public static final String PROP_ADD_VARIABLE = "PropAddVariable";
    public static final String PROP_MONITORING_ROWS_UPDATE = "PropVariableRowsUpdate";
    public static final String PROP_REMOVE_VARIABLE = "PropRemoveVariable";

    //Model
    private final ModbusTableModel variableTableModel;
    //Monitoring mode
    private boolean monitoring;

    /**
     * Creates new form ModbusServicePanel
     */
    public ModbusServicePanel() {
        manager = new ExplorerManager();
        initComponents();
        final BeanTreeView view = new BeanTreeView();
        view.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Replaces the empty GroupLayout that initComponents put on jPanelTree, so the tree view
        // fills the left side of the split pane.
        jPanelTree.setLayout(new BorderLayout());
        jPanelTree.add(view, BorderLayout.CENTER);

        //Creating the table Model
        variableTableModel = new ModbusTableModel();
        // The JTable reads column names, classes and editable cells from the model, so only the
        // INITIAL_VALUE and FORMAT columns can be edited.
        JTable jTable = new JTable(variableTableModel);
        jScrollPaneTable.setViewportView(jTable);

    }

    /**
     * Init the ui to edits this node,
     *
     * @param node
     */
    public void updateMasterNode(AbstractNode node) {
        this.root = node;
        // The manager is tied to the tree before the listener is attached, so a root-context
        // change is never seen by propertyChange.
        manager.setRootContext(node);
        // The listener is removed before it is added, so each selection change reaches
        // propertyChange once however many times this is called.
        manager.removePropertyChangeListener(this);
        manager.addPropertyChangeListener(this);
        try {
            // Because the listener is already attached, selecting the root fires PROP_ADD_VARIABLE
            // for it at once if the selection changes; on a veto the trace is printed and the
            // selection stays as it was.
            this.manager.setSelectedNodes(new Node[]{node});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Get the table model structure editor
     *
     * @return tableModel
     * @see ModbusTableModel
     */
    public ModbusTableModel getTableModel() {
        return variableTableModel;
    }

    /**
     * Rows last reported in PROP_MONITORING_ROWS_UPDATE; empty while monitoring is off.
     */
    private List<MonitoringModbusVarmap> monitoringRows = new ArrayList<>();


    /* Utility method to determine if the item to be monitored is structure kind type
     *
     */
    private List<MonitoringModbusVarmap> getRowModelMonitoringVariable(MonitoringModbusVarmap mvv) {
        // A text node yields its children, one per character, and a leaf variable node yields
        // itself. A leaf that is not a variable, and a non-text node with children, yield an empty
        // list.
        List<MonitoringModbusVarmap> variables = new ArrayList<>();
        if (mvv.isText()) {
            mvv.children().stream().forEach(child -> {
                variables.add(child);
            });
        } else if (mvv.isLeaf()) {
            if (!mvv.isVariableNode()) {
                return variables;
            }
            variables.add(mvv);
        }
        return variables;
    }

    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
        variableTableModel.setMonitoring(monitoring);
        // Left empty when monitoring is turned off, so the event then reports an empty new list.
        List<MonitoringModbusVarmap> rowVariables = new ArrayList<>();
        if (monitoring) {
            //Filling the rows
            variableTableModel.getRowCount();

            // Copies the model's read-only view into a separate list, so later changes to the
            // model do not change the reported rows.
            rowVariables.addAll(variableTableModel.getVARIABLEs());
            // No event is delivered when the old and new lists hold equal elements, for example
            // when monitoring is switched on twice with unchanged variables.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowVariables);
            monitoringRows = rowVariables;
        } else {
            // If no rows were reported before, old and new are both empty and no event is
            // delivered.
            firePropertyChange(PROP_MONITORING_ROWS_UPDATE, monitoringRows, rowVariables);
            monitoringRows.clear();
        }
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Fires the display name of each selected node so that its variables
     * can be added.
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the selected-nodes property is handled; other ExplorerManager properties fall
        // through.
        switch (evt.getPropertyName()) {
            case ExplorerManager.PROP_SELECTED_NODES:
                Node[] nodes = (Node[]) evt.getNewValue();
                // Declared outside the loop, so a node with none of the six models fires the name
                // found for the previous node, or the empty string for the first node.
                String nodeName = "";
                for (Node n : nodes) {
                    //We find the base model node selected
                    if (n.getLookup().lookup(ModbusTcpSlaveNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusTcpSlaveNodeModel.class).getDisplayName();
                    } else if (n.getLookup().lookup(ModbusTcpRequestNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusTcpRequestNodeModel.class).getDisplayName();

                    } else if (n.getLookup().lookup(ModbusTcpMasterNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusTcpMasterNodeModel.class).getDisplayName();

                    } else if (n.getLookup().lookup(ModbusRtuSlaveNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusRtuSlaveNodeModel.class).getDisplayName();
                    } else if (n.getLookup().lookup(ModbusRtuRequestNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusRtuRequestNodeModel.class).getDisplayName();
                    } else if (n.getLookup().lookup(ModbusRtuMasterNodeModel.class) != null) {
                        nodeName = n.getLookup().lookup(ModbusRtuMasterNodeModel.class).getDisplayName();
                    }
                    // The old value false never equals a string, so an event is delivered for
                    // every selected node, even when the name repeats.
                    firePropertyChange(PROP_ADD_VARIABLE, false, nodeName);
                }
                break;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        securityGroup = new ButtonGroup();
        allowSubscriberGroup = new ButtonGroup();
        cleanSessionGroup = new ButtonGroup();
        jFileChooserCertificate = new JFileChooser();
        jSplitPane = new JSplitPane();
        jPanelTable = new JPanel();
        jScrollPaneTable = new JScrollPane();
        jPanelTree = new JPanel();

        // Minimum and preferred sizes are both 450 by 435, matching the default heights given to
        // the table and tree groups.
        setMinimumSize(new Dimension(450, 435));
        setPreferredSize(new Dimension(450, 435));

        GroupLayout jPanelTableLayout = new GroupLayout(jPanelTable);
        jPanelTable.setLayout(jPanelTableLayout);
        jPanelTableLayout.setHorizontalGroup(
            jPanelTableLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
        );
        jPanelTableLayout.setVerticalGroup(
            jPanelTableLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jScrollPaneTable, GroupLayout.DEFAULT_SIZE, 435, Short.MAX_VALUE)
        );

        // The table goes on the right of the split pane and the tree on the left.
        jSplitPane.setRightComponent(jPanelTable);

        GroupLayout jPanelTreeLayout = new GroupLayout(jPanelTree);
        jPanelTree.setLayout(jPanelTreeLayout);
        jPanelTreeLayout.setHorizontalGroup(
            jPanelTreeLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanelTreeLayout.setVerticalGroup(
            jPanelTreeLayout.createParallelGroup(Alignment.LEADING)
                .addGap(0, 435, Short.MAX_VALUE)
        );

        jSplitPane.setLeftComponent(jPanelTree);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSplitPane, Alignment.TRAILING)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSplitPane)
        );
    }// </editor-fold>//GEN-END:initComponents


    /**
     * Returns the one manager created in the constructor; its root is set only by
     * updateMasterNode.
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup allowSubscriberGroup;
    private ButtonGroup cleanSessionGroup;
    private JFileChooser jFileChooserCertificate;
    private JPanel jPanelTable;
    private JPanel jPanelTree;
    private JScrollPane jScrollPaneTable;
    private JSplitPane jSplitPane;
    private ButtonGroup securityGroup;
    // End of variables declaration//GEN-END:variables
}

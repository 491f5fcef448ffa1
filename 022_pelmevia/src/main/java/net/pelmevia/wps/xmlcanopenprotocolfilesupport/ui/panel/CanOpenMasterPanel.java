package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.MasterNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Node;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.components.CanOpenMatrixComponent;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenObjectDictionaryOutline;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenPdoConnectionOutline;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.MasterConfigViewModel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.util.NbBundle;

/**
 * Configuration of the network master: node id, baud rate, NMT start-up, SYNC, timing and
 * heartbeat; its follow settings, object dictionary and PDOs; and the PDO connections between the
 * nodes of the network. Changes go to the MasterConfigViewModel and are reported as
 * "PropModified", with "PropMasterNodeId" for a new node id and "PropMasterNodeEnabled" when the
 * master (NMT manager) is switched on or off.
 */
public class CanOpenMasterPanel extends JPanel implements PropertyChangeListener {

    private final MasterConfigViewModel viewModel;
    /**
     * This holder stays in the connections tab while refreshConnections swaps its content.
     */
    private final JPanel connectionsHolder = new JPanel(new BorderLayout());

    public CanOpenMasterPanel(GlobalVariables globalVariables, MasterConfigViewModel viewModel) {
        super(new BorderLayout());
        this.viewModel = viewModel;
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(text("CanOpenMasterPanel.general.text"), new JScrollPane(createGeneralTab()));
        // The follow tab appears only when the view model has follow settings.
        if (viewModel.getFollow() != null) {
            FollowSettingsPanel follow = new FollowSettingsPanel(viewModel.getFollow());
            follow.addPropertyChangeListener(this);
            tabs.addTab(text("CanOpenMasterPanel.follow.text"), follow);
        }
        CanOpenObjectDictionaryOutline dictionary = new CanOpenObjectDictionaryOutline(viewModel.getObjectDictionary());
        dictionary.addPropertyChangeListener(this);
        tabs.addTab(text("CanOpenMasterPanel.dictionary.text"), new JScrollPane(dictionary));
        PdoConfigPanel pdo = new PdoConfigPanel(viewModel.getMasterNode());
        pdo.addPropertyChangeListener(this);
        tabs.addTab(text("CanOpenMasterPanel.pdo.text"), pdo);
        tabs.addTab(text("CanOpenMasterPanel.connections.text"), createConnectionsTab());
        add(tabs, BorderLayout.CENTER);
        // This is registered after the child panels, and the panel re-raises view model changes as
        // its own events.
        viewModel.addPropertyChangeListener(this);
    }

    private static String text(String key) {
        return NbBundle.getMessage(CanOpenMasterPanel.class, key);
    }

    private JPanel createGeneralTab() {
        FormPanel form = new FormPanel();
        // CANopen node ids run from 1 to 127.
        JSpinner nodeId = form.addRow("CanOpenMasterPanel.nodeId.text", FormPanel.spinner(viewModel.getNodeId(), 1, 127));
        JComboBox<String> baudrate = form.addRow("CanOpenMasterPanel.baudrate.text",
                new JComboBox<>(viewModel.getAvailableBaudrates().toArray(String[]::new)));
        // Listeners are attached only after every control has its initial value, so setting up the
        // form writes nothing back to the view model.
        baudrate.setSelectedItem(viewModel.getBaudrate());
        JCheckBox manager = form.addRow(null, new JCheckBox(text("CanOpenMasterPanel.manager.text"), viewModel.isManager()));
        JCheckBox startAll = form.addRow(null, new JCheckBox(text("CanOpenMasterPanel.startAll.text"), viewModel.isStartNodeAllSlaves()));
        JCheckBox resetAll = form.addRow(null, new JCheckBox(text("CanOpenMasterPanel.resetAll.text"), viewModel.isOnMErrorResetAll()));
        JSpinner syncCycle = form.addRow("CanOpenMasterPanel.syncCycle.text", FormPanel.spinner(viewModel.getSyncCycle(), 0, 65535));
        JLabel syncCobId = form.addRow("CanOpenMasterPanel.syncCobId.text", new JLabel(viewModel.getSyncCobIdStr()));
        JSpinner resetWait = form.addRow("CanOpenMasterPanel.resetWaitTime.text", FormPanel.spinner(viewModel.getResetWaitTime(), 0, 65535));
        JSpinner sdoTimeout = form.addRow("CanOpenMasterPanel.sdoTimeOut.text", FormPanel.spinner(viewModel.getSdoTimeOut(), 0, 65535));
        JCheckBox heartbeat = form.addRow(null, new JCheckBox(text("CanOpenMasterPanel.heartbeat.text"), viewModel.isHeartbeatEnabled()));
        JSpinner heartbeatPeriod = form.addRow("CanOpenMasterPanel.heartbeatPeriod.text", FormPanel.spinner(viewModel.getHeartbeatPeriod(), 0, 65535));
        heartbeatPeriod.setEnabled(heartbeat.isSelected());
        form.finish();

        // setValue below fires this listener again. The equality check makes that second call
        // return at once, so the refused value is not checked twice.
        nodeId.addChangeListener(e -> {
            int value = (Integer) nodeId.getValue();
            if (value == viewModel.getNodeId()) {
                return;
            }
            // An address already used by a slave is refused (the check reports it) and put back.
            if (viewModel.checkAddress(value)) {
                viewModel.setNodeId(value);
            } else {
                nodeId.setValue(viewModel.getNodeId());
            }
        });
        baudrate.addActionListener(e -> viewModel.setBaudrate((String) baudrate.getSelectedItem()));
        manager.addActionListener(e -> viewModel.setManager(manager.isSelected()));
        startAll.addActionListener(e -> viewModel.setStartNodeAllSlaves(startAll.isSelected()));
        resetAll.addActionListener(e -> viewModel.setOnMErrorResetAll(resetAll.isSelected()));
        syncCycle.addChangeListener(e -> {
            viewModel.setSyncCycle((Integer) syncCycle.getValue());
            // The SYNC COB-ID label is read back from the view model after every cycle change.
            syncCobId.setText(viewModel.getSyncCobIdStr());
        });
        resetWait.addChangeListener(e -> viewModel.setResetWaitTime((Integer) resetWait.getValue()));
        sdoTimeout.addChangeListener(e -> viewModel.setSdoTimeOut((Integer) sdoTimeout.getValue()));
        heartbeat.addActionListener(e -> {
            // Switching heartbeat on passes the spinner's current period. The spinner is then set
            // to the period the view model kept.
            viewModel.setHeartbeatEnabled(heartbeat.isSelected(), (Integer) heartbeatPeriod.getValue());
            heartbeatPeriod.setEnabled(heartbeat.isSelected());
            heartbeatPeriod.setValue(viewModel.getHeartbeatPeriod());
        });
        heartbeatPeriod.addChangeListener(e -> {
            // Period edits reach the view model only while heartbeat is on. This also covers the
            // setValue call made when heartbeat is switched off.
            if (heartbeat.isSelected()) {
                viewModel.setHeartbeatPeriod((Integer) heartbeatPeriod.getValue());
            }
        });
        return form;
    }

    /**
     * The list of connections (producer TPDO to consumer RPDO on a shared COB-ID) and a button to
     * edit the mapping between a TPDO of one node and an RPDO of another.
     */
    private JPanel createConnectionsTab() {
        JPanel tab = new JPanel(new BorderLayout());
        // The holder is filled before it is added to the tab.
        refreshConnections();
        tab.add(connectionsHolder, BorderLayout.CENTER);
        JButton connect = new JButton(text("CanOpenMasterPanel.connect.text"));
        connect.addActionListener(e -> editConnection());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(connect);
        tab.add(buttons, BorderLayout.NORTH);
        return tab;
    }

    private void refreshConnections() {
        connectionsHolder.removeAll();
        // The whole outline is rebuilt from the master node rather than updated in place.
        connectionsHolder.add(new JScrollPane(new CanOpenPdoConnectionOutline(viewModel.getMasterNode())), BorderLayout.CENTER);
        connectionsHolder.revalidate();
        connectionsHolder.repaint();
    }

    /** A transmit PDO of a node, shown as "node - TxPDO n". */
    private record NodePdo(Node node, PDO pdo) {

        @Override
        public String toString() {
            // This text is what the producer and consumer combo boxes show.
            return node.getName() + " - " + pdo.getName();
        }
    }

    private void editConnection() {
        MasterNode master = viewModel.getMasterNode();
        List<NodePdo> producers = new ArrayList<>();
        List<NodePdo> consumers = new ArrayList<>();
        // Every node's transmit PDOs become producers and its receive PDOs become consumers,
        // listed in getAllNodes order.
        for (Node node : master.getAllNodes()) {
            node.getTransmitPDOsToConnections().forEach(p -> producers.add(new NodePdo(node, p)));
            node.getReceivePDOsToConnections().forEach(p -> consumers.add(new NodePdo(node, p)));
        }
        FormPanel chooser = new FormPanel();
        JComboBox<NodePdo> producer = chooser.addRow("CanOpenMasterPanel.producer.text", new JComboBox<>(producers.toArray(NodePdo[]::new)));
        JComboBox<NodePdo> consumer = chooser.addRow("CanOpenMasterPanel.consumer.text", new JComboBox<>(consumers.toArray(NodePdo[]::new)));
        // Cancelling the chooser leaves everything unchanged.
        if (!CanOpenDialog.showCustomDialog(text("CanOpenMasterPanel.connect.text"), chooser)) {
            return;
        }
        NodePdo p = (NodePdo) producer.getSelectedItem();
        NodePdo c = (NodePdo) consumer.getSelectedItem();
        // An empty list gives a null selection. A producer and consumer on the same node are not
        // connected.
        if (p == null || c == null || p.node() == c.node()) {
            return;
        }
        CanOpenMatrixComponent matrix = new CanOpenMatrixComponent(p.node(), c.node(), p.pdo(), c.pdo());
        matrix.markConnection(p.pdo(), c.pdo());
        // applySelectionMapping runs only after the matrix dialog is confirmed. The refresh and
        // PropModified follow only if it also returns true.
        if (CanOpenDialog.showCustomDialog(p + " \u2192 " + c, matrix) && matrix.applySelectionMapping(master)) {
            refreshConnections();
            firePropertyChange("PropModified", null, null);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case MasterConfigViewModel.PROP_NODE_ID -> {
                // Only the new node id is passed on; the old value is null.
                firePropertyChange("PropMasterNodeId", null, evt.getNewValue());
                firePropertyChange("PropModified", null, null);
            }
            case MasterConfigViewModel.PROP_MANAGER -> {
                firePropertyChange("PropMasterNodeEnabled", null, evt.getNewValue());
                firePropertyChange("PropModified", null, null);
            }
            // PropertyChangeSupport always fires when both values are null, so each forwarded
            // PropModified reaches listeners even when several arrive in a row.
            case "PropModified", CanOpenObjectDictionaryOutline.PROP_OBJECT_VALUE,
                    MasterConfigViewModel.PROP_BAUDRATE, MasterConfigViewModel.PROP_START_NODE_ALL,
                    MasterConfigViewModel.PROP_ON_M_ERROR_RESET, MasterConfigViewModel.PROP_SYNC_CYCLE,
                    MasterConfigViewModel.PROP_RESET_WAIT_TIME, MasterConfigViewModel.PROP_SDO_TIMEOUT,
                    MasterConfigViewModel.PROP_HEARTBEAT_ENABLED, MasterConfigViewModel.PROP_HEARTBEAT_PERIOD ->
                firePropertyChange("PropModified", null, null);
            // Other properties are not forwarded.
            default -> {
            }
        }
    }
}

package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SaveRestore;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.Slot;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.CanOpenObjectDictionaryOutline;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.SlaveConfigViewModel;

import org.openide.util.NbBundle;

/**
 * Configuration of one slave: node id, NMT start-up flags, node guarding, heartbeat and
 * save/restore on start; its follow settings, object dictionary, PDOs, analogue channels and, for
 * a RUW100 head, the modules in its slots. Changes go to the SlaveConfigViewModel and are reported
 * as "PropModified", with "PropSlaveNodeId" (old, new) for a new node id and
 * "PropSlaveNodeEnabled" when the slave is switched on or off.
 */
public class CanOpenSlavePanel extends JPanel implements PropertyChangeListener {

    /** Manufacturer object holding the module model of each RUW100 slot. */
    private static final int SLOT_MODEL_OBJECT = 0x219a;

    private final SlaveConfigViewModel viewModel;

    public CanOpenSlavePanel(SlaveConfigViewModel viewModel) {
        super(new BorderLayout());
        this.viewModel = viewModel;
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(text("CanOpenSlavePanel.general.text"), new JScrollPane(createGeneralTab()));
        if (viewModel.getFollow() != null) {
            FollowSettingsPanel follow = new FollowSettingsPanel(viewModel.getFollow());
            follow.addPropertyChangeListener(this);
            tabs.addTab(text("CanOpenSlavePanel.follow.text"), follow);
        }
        CanOpenObjectDictionaryOutline dictionary = new CanOpenObjectDictionaryOutline(viewModel.getObjectDictionary());
        dictionary.addPropertyChangeListener(this);
        tabs.addTab(text("CanOpenSlavePanel.dictionary.text"), new JScrollPane(dictionary));
        PdoConfigPanel pdo = new PdoConfigPanel(viewModel.getSlaveNode());
        pdo.addPropertyChangeListener(this);
        tabs.addTab(text("CanOpenSlavePanel.pdo.text"), pdo);
        if (viewModel.getChannel() != null) {
            ChannelSetupPanel channel = new ChannelSetupPanel(viewModel.getChannel());
            channel.addPropertyChangeListener(this);
            tabs.addTab(text("CanOpenSlavePanel.channels.text"), channel);
        }
        // The slots tab is shown only when the dictionary has the slot model manufacturer object.
        if (viewModel.getObjectDictionary().getManufactorerObjects().containsKey(SLOT_MODEL_OBJECT)) {
            tabs.addTab(text("CanOpenSlavePanel.slots.text"), createSlotsTab());
        }
        add(tabs, BorderLayout.CENTER);
        viewModel.addPropertyChangeListener(this);
    }

    private static String text(String key) {
        return NbBundle.getMessage(CanOpenSlavePanel.class, key);
    }

    /** Node id of the slave shown. */
    public int getAddress() {
        return viewModel.getNodeId();
    }

    private JPanel createGeneralTab() {
        FormPanel form = new FormPanel();
        // The device name is read once, when the form is built.
        form.addRow("CanOpenSlavePanel.device.text", new JLabel(viewModel.getVendorName() + " " + viewModel.getDeviceName()));
        JSpinner nodeId = form.addRow("CanOpenSlavePanel.nodeId.text", FormPanel.spinner(viewModel.getNodeId(), 1, 127));
        JCheckBox server = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.server.text"), viewModel.isServer()));
        JCheckBox restart = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.onErrorRestart.text"), viewModel.isOnErrorRestart()));
        JCheckBox notStart = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.notStartOnBootFail.text"), viewModel.isSlaveNotStartOnBootFail()));
        JCheckBox guarding = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.nodeGuarding.text"), viewModel.isNodeGuardingEnabled()));
        JSpinner guardPeriod = form.addRow("CanOpenSlavePanel.guardingPeriod.text", FormPanel.spinner(viewModel.getNodeGuardingPeriod(), 0, 65535));
        JSpinner retry = form.addRow("CanOpenSlavePanel.retryFactor.text", FormPanel.spinner(viewModel.getNodeGuardingRetryFactor(), 0, 255));
        JCheckBox heartbeat = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.heartbeat.text"), viewModel.isHeartbeatEnabled()));
        JSpinner heartbeatPeriod = form.addRow("CanOpenSlavePanel.heartbeatPeriod.text", FormPanel.spinner(viewModel.getHeartbeatPeriod(), 0, 65535));
        // Guarding period and retry factor can be edited only while node guarding is on, and the
        // heartbeat period only while heartbeat is on.
        guardPeriod.setEnabled(guarding.isSelected());
        retry.setEnabled(guarding.isSelected());
        heartbeatPeriod.setEnabled(heartbeat.isSelected());

        SaveRestore saveRestore = viewModel.getSaveRestore();
        // Save and restore rows appear only when the slave has a SaveRestore. Because those
        // changes bypass the view model, each toggle fires PropModified itself.
        if (saveRestore != null) {
            JCheckBox save = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.save.text"), saveRestore.isSaveEnabled()));
            JCheckBox restore = form.addRow(null, new JCheckBox(text("CanOpenSlavePanel.restore.text"), saveRestore.isRestoreEnabled()));
            save.addActionListener(e -> {
                if (save.isSelected()) {
                    saveRestore.saveEnable();
                } else {
                    saveRestore.disableSaveObjects();
                }
                firePropertyChange("PropModified", null, null);
            });
            restore.addActionListener(e -> {
                if (restore.isSelected()) {
                    saveRestore.restoreEnable();
                } else {
                    saveRestore.disableRestoreObjects();
                }
                firePropertyChange("PropModified", null, null);
            });
        }
        form.finish();

        // Listeners are attached only after the initial values are set, so building the form does
        // not write back to the view model.
        nodeId.addChangeListener(e -> {
            int value = (Integer) nodeId.getValue();
            // Putting back a refused id fires this listener again, and this check stops that
            // second call.
            if (value == viewModel.getNodeId()) {
                return;
            }
            // An address already in use is refused (the check reports it) and put back.
            if (viewModel.checkAddress(value)) {
                viewModel.setNodeId(value);
            } else {
                nodeId.setValue(viewModel.getNodeId());
            }
        });
        server.addActionListener(e -> viewModel.setServer(server.isSelected()));
        restart.addActionListener(e -> viewModel.setOnErrorRestart(restart.isSelected()));
        notStart.addActionListener(e -> viewModel.setSlaveNotStartOnBootFail(notStart.isSelected()));
        guarding.addActionListener(e -> {
            // Switching guarding on passes the spinners' current values. The spinners are then set
            // to what the view model kept, and those setValue calls write back only while guarding
            // is on.
            viewModel.setNodeGuardingEnabled(guarding.isSelected(), (Integer) guardPeriod.getValue(), (Integer) retry.getValue());
            guardPeriod.setEnabled(guarding.isSelected());
            retry.setEnabled(guarding.isSelected());
            guardPeriod.setValue(viewModel.getNodeGuardingPeriod());
            retry.setValue(viewModel.getNodeGuardingRetryFactor());
        });
        guardPeriod.addChangeListener(e -> {
            // While guarding is off, changes to the spinner are not written to the view model.
            if (guarding.isSelected()) {
                viewModel.setNodeGuardingPeriod((Integer) guardPeriod.getValue());
            }
        });
        retry.addChangeListener(e -> {
            if (guarding.isSelected()) {
                viewModel.setNodeGuardingRetryFactor((Integer) retry.getValue());
            }
        });
        heartbeat.addActionListener(e -> {
            viewModel.setHeartbeatEnabled(heartbeat.isSelected(), (Integer) heartbeatPeriod.getValue());
            heartbeatPeriod.setEnabled(heartbeat.isSelected());
            heartbeatPeriod.setValue(viewModel.getHeartbeatPeriod());
        });
        heartbeatPeriod.addChangeListener(e -> {
            if (heartbeat.isSelected()) {
                viewModel.setHeartbeatPeriod((Integer) heartbeatPeriod.getValue());
            }
        });
        return form;
    }

    /** One tab per RUW100 slot; the chosen module is written back into the slave's slot models. */
    private JTabbedPane createSlotsTab() {
        JTabbedPane slots = new JTabbedPane();
        SlaveNode slave = viewModel.getSlaveNode();
        int[] models = slave.getSlotModel();
        // The loop stops at whichever is smaller, the slot count or the array length. A short
        // array therefore gets fewer tabs, and extra entries get none.
        for (int i = 0; i < AbstractCanOpenController.RUW100_SLOTS && i < models.length; i++) {
            Slot slot = new Slot(i, models[i], slave.getObjectDictionary());
            SlotChannelPanel panel = new SlotChannelPanel(slot);
            // The loop index is copied so the listener below can capture it.
            int index = i;
            panel.addPropertyChangeListener(evt -> {
                switch (evt.getPropertyName()) {
                    // Stores the new module's code at this slot's position in the array read from
                    // the slave.
                    case SlotChannelPanel.PROP_SLOT_MODEL -> models[index] = slot.getSlotModel().getCode();
                    case SlotChannelPanel.PROP_SLOT_ENABLE -> slot.setEnable(true);
                    case SlotChannelPanel.PROP_SLOT_DISABLE -> slot.setEnable(false);
                    // The slot panel's own modification is re-raised as this panel's PropModified.
                    case SlotChannelPanel.PROP_MODIFIED -> firePropertyChange("PropModified", null, null);
                    default -> {
                    }
                }
            });
            slots.addTab(slot.getName(), panel);
        }
        return slots;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case SlaveConfigViewModel.PROP_NODE_ID -> {
                // Unlike the master panel, this passes both the old and the new node id.
                firePropertyChange("PropSlaveNodeId", evt.getOldValue(), evt.getNewValue());
                firePropertyChange("PropModified", null, null);
            }
            case SlaveConfigViewModel.PROP_SERVER -> {
                firePropertyChange("PropSlaveNodeEnabled", null, evt.getNewValue());
                firePropertyChange("PropModified", null, null);
            }
            // PropertyChangeSupport always fires when both values are null, so each of these
            // events reaches listeners as a separate PropModified.
            case "PropModified", CanOpenObjectDictionaryOutline.PROP_OBJECT_VALUE,
                    SlaveConfigViewModel.PROP_ON_ERROR_RESTART, SlaveConfigViewModel.PROP_SLAVE_NOT_START_BOOT_FAIL,
                    SlaveConfigViewModel.PROP_NODE_GUARDING_ENABLED, SlaveConfigViewModel.PROP_NODE_GUARDING_PERIOD,
                    SlaveConfigViewModel.PROP_NODE_GUARDING_RETRY_FACTOR, SlaveConfigViewModel.PROP_HEARTBEAT_ENABLED,
                    SlaveConfigViewModel.PROP_HEARTBEAT_PERIOD ->
                firePropertyChange("PropModified", null, null);
            // Other properties are not forwarded.
            default -> {
            }
        }
    }
}

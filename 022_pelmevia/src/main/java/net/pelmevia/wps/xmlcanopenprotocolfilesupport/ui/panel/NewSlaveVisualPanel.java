package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.FileManager;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNode;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.SlaveNodeFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.DeviceType;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.NewSlaveInfo;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.NewSlavesFactory;

import org.openide.util.NbBundle;

/**
 * Add-slave dialog body: the device types of the available EDS files with their revisions, the
 * name and node id of the new slave, and a button to import another EDS file (reported as
 * "PropAddEdsFileAction" with the chosen file, after which the list is read again). The slave is
 * built from the chosen EDS when asked for and kept until the choice changes.
 */
public class NewSlaveVisualPanel extends JPanel {

    public static final String PROP_ADD_EDS_FILE_ACTION = "PropAddEdsFileAction";

    private final Resource resource;
    private final int slaveCount;
    private final DefaultListModel<DeviceType> deviceModel = new DefaultListModel<>();
    private final JList<DeviceType> devices = new JList<>(deviceModel);
    private final JComboBox<String> revision = new JComboBox<>();
    /**
     * A single space keeps the label's row height while there is no description.
     */
    private final JLabel description = new JLabel(" ");
    private final JTextField name = new JTextField(16);
    private final JSpinner address = FormPanel.spinner(1, AbstractCanOpenController.MIN_NODE_ADDRESS, AbstractCanOpenController.MAX_NODE_ADDRESS);
    /**
     * Cache of the slave built by getSlaveSelected; cleared whenever the device, revision, name or
     * node id changes, so the next call builds it again.
     */
    private SlaveNode slaveSelected;

    public NewSlaveVisualPanel(Resource resource, List<DeviceType> deviceTypes, int slaveCount) {
        super(new BorderLayout(8, 8));
        this.resource = resource;
        this.slaveCount = slaveCount;
        devices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        devices.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The icon comes from the first revision; a type without revisions shows no icon.
                if (value instanceof DeviceType type && type.getRevisions().length > 0) {
                    NewSlaveInfo info = type.getRevision(type.getRevisions()[0]);
                    label.setIcon(info == null ? null : info.getIcon());
                }
                return label;
            }
        });
        JScrollPane list = new JScrollPane(devices);
        list.setPreferredSize(new java.awt.Dimension(220, 260));
        add(list, BorderLayout.WEST);

        FormPanel form = new FormPanel();
        form.addRow("NewSlaveVisualPanel.revision.text", revision);
        form.addRow("NewSlaveVisualPanel.description.text", description);
        form.addRow("NewSlaveVisualPanel.name.text", name);
        form.addRow("NewSlaveVisualPanel.address.text", address);
        JButton importEds = form.addRow(null, new JButton(NbBundle.getMessage(NewSlaveVisualPanel.class, "NewSlaveVisualPanel.importEds.text")));
        form.finish();
        add(form, BorderLayout.CENTER);

        // Filled before the listeners are attached; setDeviceTypes calls deviceChanged itself,
        // which also covers an empty list where no selection event occurs.
        setDeviceTypes(deviceTypes);
        devices.addListSelectionListener(e -> {
            // Intermediate events while the selection is still moving are skipped.
            if (!e.getValueIsAdjusting()) {
                deviceChanged();
            }
        });
        revision.addActionListener(e -> revisionChanged());
        // Any edit of the name, including the default name set by deviceChanged, drops the cached
        // slave.
        name.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                slaveSelected = null;
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                slaveSelected = null;
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                slaveSelected = null;
            }
        });
        address.addChangeListener(e -> slaveSelected = null);
        importEds.addActionListener(e -> importEdsFile());
    }

    private void setDeviceTypes(List<DeviceType> deviceTypes) {
        deviceModel.clear();
        deviceTypes.forEach(deviceModel::addElement);
        if (!deviceModel.isEmpty()) {
            devices.setSelectedIndex(0);
        }
        deviceChanged();
    }

    private void deviceChanged() {
        DeviceType type = devices.getSelectedValue();
        // With no device the revision list is empty and getSelectedInfo returns null.
        revision.setModel(new DefaultComboBoxModel<>(type == null ? new String[0] : type.getRevisions()));
        // The default name is the device name plus the next slave number, e.g. "Drive" with 2
        // slaves gives "Drive_3".
        name.setText(type == null ? "" : String.format("%s_%d", type.getDeviceName(), slaveCount + 1));
        // Called directly rather than relying on an action event from setModel.
        revisionChanged();
    }

    private void revisionChanged() {
        NewSlaveInfo info = getSelectedInfo();
        description.setText(info == null || info.getDescription().isEmpty() ? " " : info.getDescription());
        slaveSelected = null;
    }

    private NewSlaveInfo getSelectedInfo() {
        DeviceType type = devices.getSelectedValue();
        String rev = (String) revision.getSelectedItem();
        // Null unless both a device and a revision are chosen.
        return type == null || rev == null ? null : type.getRevision(rev);
    }

    private void importEdsFile() {
        FileManager fileManager = new FileManager();
        fileManager.setDialogTitle(NbBundle.getMessage(NewSlaveVisualPanel.class, "NewSlaveVisualPanel.importEds.text"));
        fileManager.addFilter(new FileManager.Filter("EDS", new String[]{"eds"}));
        File file = fileManager.selectFileToOpen();
        if (file != null) {
            // Listeners run synchronously, so whatever they add to the resource is found when the
            // list is read again below. Re-reading selects the first device and resets the name
            // and revision.
            firePropertyChange(PROP_ADD_EDS_FILE_ACTION, null, file);
            setDeviceTypes(NewSlavesFactory.createDeviceTypeList(
                    CanOpenUtil.getAllSlaveEdsFiles(resource).toArray(org.openide.filesystems.FileObject[]::new)));
        }
    }

    /** Proposes the node id of the new slave. */
    public void setAvailbleAddress(int availableAddress) {
        // An id outside the node range is ignored and the current value is kept (1 at start).
        if (availableAddress >= AbstractCanOpenController.MIN_NODE_ADDRESS && availableAddress <= AbstractCanOpenController.MAX_NODE_ADDRESS) {
            address.setValue(availableAddress);
        }
    }

    /**
     * The slave built from the chosen EDS, name and node id; null when nothing is chosen or the EDS
     * cannot be read.
     */
    public SlaveNode getSlaveSelected() {
        if (slaveSelected == null) {
            NewSlaveInfo info = getSelectedInfo();
            if (info != null) {
                // Built at most once per choice; while info or the built slave is null, each call
                // tries again.
                slaveSelected = SlaveNodeFactory.createSlaveNode(info.getEdsFile(), name.getText().trim(), (Integer) address.getValue());
            }
        }
        return slaveSelected;
    }
}

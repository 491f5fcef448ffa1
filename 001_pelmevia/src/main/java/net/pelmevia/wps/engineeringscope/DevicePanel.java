package net.pelmevia.wps.engineeringscope;

import com.google.common.net.InetAddresses;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;

import org.openide.awt.Mnemonics;

public final class DevicePanel extends javax.swing.JPanel implements ActionListener, ItemListener, DocumentListener {

    /**
     * The standard port for all ip-addresses.
     */
    public static final int STANDARD_PORT = 63000;
    /**
     * Property identifier to indicate that one channel has been added.
     */
    public static final String PROP_DEVICE_ADD_CHANNEL = "deviceAddChannel";
    /**
     * Property identifier to indicate that one channel has been removed.
     */
    public static final String PROP_DEVICE_REMOVE_CHANNEL = "deviceRemoveChannel";
    /**
     * Property identifier to indicate that one device has been selected in the panel.
     */
    public static final String PROP_DEVICE_SELECTED = "deviceSelected";
    /**
     * Property identifier to indicate that one device version has been selected in the panel.
     */
    public static final String PROP_VERSION_SELECTED = "versionSelected";
    /**
     * Property identifier to indicate if the panel is valid based on the contents on the panel.
     */
    public static final String PROP_DEVICE_IS_VALID = "deviceIsValid";
    /**
     * Maximum number of channels that can be selected for one device.
     */
    private final int maxDeviceChannels;
    /**
     * Row from the device's all variables table that is selected.
     */
    private int variableSelectedRow;
    /**
     * Row from the device's selected variables table that is selected.
     */
    private int selectedVariableSelectedRow;
    /**
     * Sort keys used to sort the device's all variables table.
     */
    private final List<RowSorter.SortKey> variablesSortKey;

    /**
     * Creates a panel for device's selection and initialize all the components.
     *
     * @param maxDeviceChannels the maximum number of channels that can be added to a device.
     * @param device the device that is being edited or null for a new one.
     *
     * @see Device
     */
    public DevicePanel(int maxDeviceChannels, Device device) {
        this.maxDeviceChannels = maxDeviceChannels;
        initComponents();
        jButtonRemove.addActionListener(this);
        jButtonAdd.addActionListener(this);
        jComboBoxDevice.addItemListener(this);
        jComboBoxVersions.addItemListener(this);
        jTextFieldIpAddress.getDocument().addDocumentListener(this);
        variableSelectedRow = -1;
        selectedVariableSelectedRow = -1;
        jTableVariables.setModel(new DeviceTableModel());
        jTableVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableVariables.setAutoCreateRowSorter(true);
        // The stored row is a view index, which is what getValueAt expects in actionPerformed; it
        // becomes -1 when the selection is cleared.
        jTableVariables.getSelectionModel().addListSelectionListener((e) -> variableSelectedRow = jTableVariables.getSelectedRow());
        jTableVariables.addMouseMotionListener(new VariableTableMouseListener(jTableVariables));
        jTableSelectedVariables.setModel(new DeviceTableModel());
        jTableSelectedVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableSelectedVariables.getSelectionModel().addListSelectionListener((e) -> selectedVariableSelectedRow = jTableSelectedVariables.getSelectedRow());
        jTableSelectedVariables.addMouseMotionListener(new VariableTableMouseListener(jTableSelectedVariables));
        // The list is created only after the table listeners are attached, so no listener may
        // touch it before this line; updateTablePreferredWidth and setupInitialComponents below
        // both read it.
        variablesSortKey = new ArrayList<>();
        updateTablePreferredWidth();
        setupInitialComponents(device);
    }

    /**
     * Sets the device's variable list and selected variables list preferred table width for better visualization when
     * the component is packed.
     */
    public void updateTablePreferredWidth() {
        jTableVariables.getColumnModel().getColumn(DeviceTableModel.DeviceTableColumns.ID.ordinal()).setPreferredWidth(15);
        jTableVariables.getColumnModel().getColumn(DeviceTableModel.DeviceTableColumns.VARIABLE.ordinal()).setPreferredWidth(120);
        jTableSelectedVariables.getColumnModel().getColumn(DeviceTableModel.DeviceTableColumns.ID.ordinal()).setPreferredWidth(15);
        jTableSelectedVariables.getColumnModel().getColumn(DeviceTableModel.DeviceTableColumns.VARIABLE.ordinal()).setPreferredWidth(120);
        // Sort keys are applied only when the table has rows; with an empty model the saved keys
        // are left for a later call.
        if (jTableVariables.getModel().getRowCount() > 0) {
            jTableVariables.getRowSorter().setSortKeys(variablesSortKey);
        }
    }

    /**
     * Defines the initial layout of the panel, with enabled JCombo to select a device if no device was provide or
     * disabled otherwise.
     *
     * @param device the device that is being edited or null for a new one.
     *
     * @see Device
     */
    private void setupInitialComponents(Device device) {
        // When an existing device is edited, both combo boxes are locked to its name and version,
        // so only the address and the channels can change.
        if (device == null) {
            jComboBoxDevice.setEnabled(true);
        } else {
            jComboBoxDevice.setEnabled(false);
            jComboBoxVersions.setEnabled(false);
            addDeviceOption(device.getName());
            addDeviceVersion(device.getVersion());
            jTextFieldIpAddress.setText(device.getAddress());
            getTableVariableModel().addScopeVariableList(device.getVariableList());
            getTableSelectedVariableModel().addScopeVariableList(device.getSelectedVariableList());
        }
        // This first validity check runs after the fields are filled in, so listeners added later
        // do not see this event.
        isDone();
    }

    /**
     * Gets the address for the device we are trying to connect.
     *
     * @return the address for the IP device we are trying to connect.
     */
    public String getDeviceAddress() {
        return jTextFieldIpAddress.getText();
    }

    /**
     * Gets the JTable model for the device's variables.
     *
     * @return the device's variables table model.
     */
    public DeviceTableModel getTableVariableModel() {
        // Each call snapshots the current sort keys of the all-variables table, so that
        // updateTablePreferredWidth can restore the sort after the model contents change.
        variablesSortKey.clear();
        variablesSortKey.addAll(jTableVariables.getRowSorter().getSortKeys());
        return (DeviceTableModel) jTableVariables.getModel();
    }

    /**
     * Gets the JTable model for the selected variables that are being edited for one device.
     *
     * @return the device's selected variables table model.
     */
    public DeviceTableModel getTableSelectedVariableModel() {
        return (DeviceTableModel) jTableSelectedVariables.getModel();
    }

    /**
     * Recieves a set of devices and populates the device ComboBox, preceded by an empty option.
     *
     * @param devices the devices to be added to the ComboBox
     */
    public void setDeviceOptions(Set<String> devices) {
        // The blank first item lets no device be chosen. Calling this method again appends the
        // whole list once more, because the combo box is not cleared.
        jComboBoxDevice.addItem("");
        devices.forEach((device) -> addDeviceOption(device));
        jComboBoxVersions.setEnabled(false);
    }

    /**
     * Adds a device option to the ComboBox.
     *
     * @param device the name of the device to add.
     */
    private void addDeviceOption(String device) {
        jComboBoxDevice.addItem(device);
    }

    /**
     * Gets the device name currently selected on the jCombobox.
     *
     * @return the device currently selected.
     */
    public String getDeviceSelected() {
        String device = "";
        if (jComboBoxDevice.getSelectedItem() != null) {
            device = (String) jComboBoxDevice.getSelectedItem();
        }
        return device;
    }

    /**
     * Receives a list of device's versions and adds the options to the jCombobox.
     *
     * @param versions a list of versions to be added to the ComboBox
     */
    public void setDeviceVersionsOptions(List<String> versions) {
        // The list is cleared first so each device shows only its own versions. Versions stay
        // disabled unless at least one real version follows the blank item.
        jComboBoxVersions.removeAllItems();
        jComboBoxVersions.addItem("");
        versions.forEach((version) -> addDeviceVersion(version));
        jComboBoxVersions.setEnabled(jComboBoxVersions.getItemCount() > 1);
    }

    /**
     * Adds a version to the ComboBox.
     *
     * @param version the version to add.
     */
    private void addDeviceVersion(String version) {
        jComboBoxVersions.addItem(version);
    }

    /**
     * Gets the version id currently selected on the jCombobox.
     *
     * @return the version currently selected.
     */
    public String getVersionSelected() {
        String version = "";
        if (jComboBoxVersions.getSelectedItem() != null) {
            version = (String) jComboBoxVersions.getSelectedItem();
        }
        return version;
    }

    /**
     * Verifies if all the required parameters to complete a device configuration are present and set the buttons based
     * on that.
     * <p>
     * The add channel button is disabled when the maximum number of channels has been reached and the remove button is
     * disabled when no channel has been selected. The panel is valid when an address and a version are set, at least
     * one channel has been selected and the address is a valid IP address.
     */
    private void isDone() {
        // Add stays enabled while fewer rows than maxDeviceChannels are selected; with a maximum
        // of 0 it is never enabled.
        jButtonAdd.setEnabled(jTableSelectedVariables.getRowCount() < maxDeviceChannels);
        jButtonRemove.setEnabled(jTableSelectedVariables.getRowCount() > 0);
        boolean isDone = false;
        // The address is checked only after the cheaper emptiness checks pass. An empty version
        // selection, including the leading blank option, keeps the panel invalid.
        if (!getDeviceAddress().isEmpty() && !getVersionSelected().isEmpty() && getTableSelectedVariableModel().getRowCount() >= 1) {
            isDone = isValidIPAddressWithLeadingZeros(getDeviceAddress());
        }
        // The old value is always the opposite of the new one, so every call fires, even when
        // validity has not changed.
        firePropertyChange(PROP_DEVICE_IS_VALID, !isDone, isDone);
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    private void initComponents() {

        jLabelIpAddress = new javax.swing.JLabel();
        jTextFieldIpAddress = new javax.swing.JTextField();
        jLabelDevice = new javax.swing.JLabel();
        jLabelVersions = new javax.swing.JLabel();
        jComboBoxVersions = new javax.swing.JComboBox<>();
        jComboBoxDevice = new javax.swing.JComboBox<>();
        jButtonAdd = new javax.swing.JButton();
        jButtonRemove = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTableSelectedVariables = new javax.swing.JTable();
        jScrollPane4 = new javax.swing.JScrollPane();
        jTableVariables = new javax.swing.JTable();

        Mnemonics.setLocalizedText(jLabelIpAddress, org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jLabelIpAddress.text")); // NOI18N

        jTextFieldIpAddress.setText(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTextFieldIpAddress.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelDevice, org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jLabelDevice.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabelVersions, org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jLabelVersions.text")); // NOI18N

        Mnemonics.setLocalizedText(jButtonAdd, org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jButtonAdd.text")); // NOI18N
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jButtonRemove, org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jButtonRemove.text")); // NOI18N

        jTableSelectedVariables.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Id", "Variable", "Unit"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane3.setViewportView(jTableSelectedVariables);
        if (jTableSelectedVariables.getColumnModel().getColumnCount() > 0) {
            jTableSelectedVariables.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title0")); // NOI18N
            jTableSelectedVariables.getColumnModel().getColumn(1).setResizable(false);
            jTableSelectedVariables.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title1")); // NOI18N
            jTableSelectedVariables.getColumnModel().getColumn(2).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title2")); // NOI18N
        }

        jTableVariables.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Id", "Variable", "Unit"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableVariables.getTableHeader().setReorderingAllowed(false);
        jScrollPane4.setViewportView(jTableVariables);
        if (jTableVariables.getColumnModel().getColumnCount() > 0) {
            jTableVariables.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title0")); // NOI18N
            jTableVariables.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title1")); // NOI18N
            jTableVariables.getColumnModel().getColumn(2).setHeaderValue(org.openide.util.NbBundle.getMessage(DevicePanel.class, "DevicePanel.jTableSelectedVariables.columnModel.title2")); // NOI18N
        }

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButtonAdd)
                        .addGap(20, 20, 20)
                        .addComponent(jButtonRemove)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelVersions, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                            .addComponent(jLabelDevice, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelIpAddress, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldIpAddress)
                            .addComponent(jComboBoxVersions, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxDevice, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDevice)
                    .addComponent(jComboBoxDevice, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelVersions)
                    .addComponent(jComboBoxVersions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelIpAddress)
                    .addComponent(jTextFieldIpAddress, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonRemove)
                    .addComponent(jButtonAdd))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.PREFERRED_SIZE, 140, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed

    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * Action listener that reacts to the add and remove buttons.
     * <p>
     * If the JTable with all the variables has a row selection and the add button was pressed, a property change
     * requesting that row to be added is fired; if a row is selected on the JTable of selected variables and the
     * remove button was pressed, a property change requesting that row to be removed is fired.
     * <p>
     * After each change a verify is performed to assess the validity of this panel.
     *
     * @param ae action event that triggered the action.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // The sort is set before the selected row is read, and that row is a view index. A sort
        // change can clear the selection, which resets the stored row to -1.
        setTableSort();
        if (ae.getSource() == jButtonAdd) {
            if (variableSelectedRow >= 0) {
                // The old value -1 never equals a row, so the event always fires and carries the
                // selected row of the table's model.
                firePropertyChange(PROP_DEVICE_ADD_CHANNEL, -1, jTableVariables.convertRowIndexToModel(variableSelectedRow));
            }
        } else if ((ae.getSource() == jButtonRemove) && (selectedVariableSelectedRow >= 0)) {
            firePropertyChange(PROP_DEVICE_REMOVE_CHANNEL, -1, jTableSelectedVariables.convertRowIndexToModel(selectedVariableSelectedRow));
        }
        isDone();
    }

    /**
     * Updates the variablesSortKey var if it is empty, causing the variables JTable to be ordered by the ID column.
     */
    private void setTableSort() {
        // Sorting by the Id column ascending is imposed only when no sort has been recorded yet; a
        // sort the user chose is kept.
        if (variablesSortKey.size() < 1) {
            variablesSortKey.clear();
            variablesSortKey.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
            jTableVariables.getRowSorter().setSortKeys(variablesSortKey);
        }
    }

    /**
     * Listens to the events of the JCombo Boxes for the selection of devices and versions and triggers
     * {@link #isDone()}.
     *
     * @param ie item event that triggered the action.
     */
    @Override
    public void itemStateChanged(ItemEvent ie) {
        // Validity is recomputed before the selection events fire, so listeners for those events
        // can read the up-to-date state.
        isDone();
        if (ie.getSource() == jComboBoxDevice) {
            if (jComboBoxDevice.getSelectedItem() != null) {
                firePropertyChange(PROP_DEVICE_SELECTED, false, true);
            }
        } else if (ie.getSource() == jComboBoxVersions && ie.getStateChange() == ItemEvent.SELECTED) {
            if (jComboBoxVersions.getSelectedItem() != null) {
                firePropertyChange(PROP_VERSION_SELECTED, false, true);
            }
        }
    }

    /**
     * Listens to the JTextField Document if the device's IP Address changed and triggers {@link #isDone() }.
     *
     * @param de document that triggered the action.
     */
    @Override
    public void insertUpdate(DocumentEvent de) {
        isDone();
    }

    /**
     * Listens to the JTextField Document if the device's IP Address changed and triggers {@link #isDone() }.
     *
     * @param de document that triggered the action.
     */
    @Override
    public void removeUpdate(DocumentEvent de) {
        isDone();
    }

    /**
     * Listens to the JTextField Document if the device's IP Address changed and triggers {@link #isDone() }.
     * <p>
     * It is not actually a document update, it is just an update to the TextField font or color.
     *
     * @param de document that triggered the action.
     */
    @Override
    public void changedUpdate(DocumentEvent de) {
        isDone();
    }

    /**
     * Action adapter to display a rectangle Tool Tip over the JTable cell with the variable description of the given
     * row.
     */
    private final class VariableTableMouseListener extends MouseAdapter {

        /**
         * JTable to listen for Mouse movement.
         */
        private final JTable jTable;

        /**
         * Variable table mouse listener constructor performs the initial JTable assignments.
         *
         * @param jTable JTable on which the mouse is moving over.
         */
        public VariableTableMouseListener(JTable jTable) {
            this.jTable = jTable;
        }

        /**
         * Creates a dynamic tool tip that may be exposed as a rectangle. It is based on the variable's description
         * length.
         * <p>
         * Furthermore, the {@link ToolTipManager#setDismissDelay(int)} is dynamically modified to ensure that the Tool
         * Tip is visible for long texts.
         * <p>
         * The rectangle Tool Tip will display the following text:
         *
         * <pre>
         * &lt;html&gt;
         *      &lt;p width="width"&gt;text
         * &lt;/p&gt;
         * &lt;/html&gt;
         * </pre>
         *
         * <br>
         * <b>Note:</b> tags <code>&lt;html&gt;&lt;p&gt;</code> are mandatory for the {@link JTable} is implemented as
         * it will not perform a word wrap.
         *
         * @param me Mouse event that triggered the method.
         */
        @Override
        public void mouseMoved(MouseEvent me) {
            int row = jTable.rowAtPoint(me.getPoint());
            // rowAtPoint returns -1 when the pointer is below the last row; that value is passed
            // on to convertRowIndexToModel and the list lookup unchanged.
            int rowIndex = jTable.convertRowIndexToModel(row);
            DeviceTableModel model = (DeviceTableModel) jTable.getModel();
            ScopeVariable scopeVariable = model.getScopeVariables().get(rowIndex);
            String varDescription;
            try {
                // Any exception along this chain, including a missing description or text, leaves
                // the description empty, which hides the tool tip.
                varDescription = scopeVariable.getVariableDescription().getVariableText().getText();
            } catch (Exception e) {
                varDescription = "";
            }
            // Width grows by 5 pixels per character and is capped at 500 above 90 characters; a
            // 40-character description gives a width of 200, a 100-character one gives 500.
            int width = varDescription.length() > 90 ? 500 : varDescription.length() * 5;
            // Odd model rows get a trailing space, so two rows with the same description still
            // produce different tool tip text.
            String description = "<html><p width=\"" + width + "\">" + varDescription + ((rowIndex % 2) > 0 ? " " : "") + "</p></html>";
            // The dismiss delay is 1000 ms plus 45 ms per character of the HTML string; a
            // 60-character string stays up for 3700 ms. The setting is shared by every tool tip in
            // the application.
            ToolTipManager.sharedInstance().setDismissDelay(1000 + (description.length() * 45));
            // A null tool tip hides the tip entirely, so rows with no description show nothing
            // rather than an empty box.
            jTable.setToolTipText(varDescription.isEmpty() ? null : description);
        }
    }

    /**
     * Validates an IPv4 address, accepting segments with leading zeros.
     *
     * @param ipAddress the address to validate.
     * @return true if the address is a valid IPv4 address.
     */
    public static boolean isValidIPAddressWithLeadingZeros(String ipAddress) {
        if (ipAddress == null || ipAddress.isEmpty() || ipAddress.length() > 15) {
            return false;
        }
        // A trailing dot gives only three parts, since split drops trailing empty strings. An
        // inner empty part fails parseInt.
        String[] parts = ipAddress.split("\\.");
        if (parts.length != 4) {
            return false;
        }

        StringBuilder normalizedIPAddress = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            try {
                // parseInt also accepts a leading sign, so "+1" is let through and rebuilt as "1".
                int segment = Integer.parseInt(parts[i]);

                if (segment < 0 || segment > 255) {
                    return false;
                }

                normalizedIPAddress.append(segment);
                if (i < parts.length - 1) {
                    normalizedIPAddress.append(".");
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        // Check if the normalized IP address is a valid IP address
        return InetAddresses.isInetAddress(normalizedIPAddress.toString());
    }

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JComboBox<String> jComboBoxDevice;
    private javax.swing.JComboBox<String> jComboBoxVersions;
    private javax.swing.JLabel jLabelDevice;
    private javax.swing.JLabel jLabelIpAddress;
    private javax.swing.JLabel jLabelVersions;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTable jTableSelectedVariables;
    private javax.swing.JTable jTableVariables;
    private javax.swing.JTextField jTextFieldIpAddress;
// End of variables declaration//GEN-END:variables
}

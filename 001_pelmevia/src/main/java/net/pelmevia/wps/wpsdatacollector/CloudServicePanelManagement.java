/*
 * A Swing panel for choosing a plant from a combo box, listing that plant's devices in a
 * three-column table, and entering a device name and serial number. It does no data work itself:
 * it reports user activity to its owner through property change events, and the owner reads the
 * values back through the getters. PROP_CHANGED follows edits, clicks and arrow keys; PROP_SN_READ
 * follows the read button; PROP_UPDATE_DEVICE_LIST follows a plant choice and is fired on a new
 * thread. The owner fills the panel with setPlantList and addDeviceTableRow, shows or hides
 * sections with the enabled methods, then calls textAreasResize so the table height fits what is
 * visible.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel is its own document and action listener, so one actionPerformed handles both the read
 * button and the combo box, telling them apart by event source.
 */
public class CloudServicePanelManagement extends javax.swing.JPanel implements DocumentListener, ActionListener {

    /**
     * Event names fired through Component.firePropertyChange with false as the old value and true
     * as the new one. The values always differ, so every call reaches the registered listeners,
     * which must use the event name to decide what happened.
     */
    public static final String PROP_CHANGED = "PropChanged";
    public static final String PROP_SN_READ = "PropReadSerialNumber";
    public static final String PROP_UPDATE_DEVICE_LIST = "PropUpdateDeviceList";
    /**
     * Column positions passed to JTable.getValueAt by the getSelected methods. They must match the
     * order of the headers passed to setDeviceTableTitle.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_MODE = 1;
    private static final int COLUMN_SN = 2;
    /**
     * Set by setDeviceTableToEdge; it picks the third header's wording, device id instead of
     * serial number.
     */
    private boolean tableToEdge;

    public CloudServicePanelManagement() {
        // Must run first, because every component field is null until initComponents creates it.
        initComponents();
        tableToEdge = false;

        // These listeners are added on top of the designer listeners attached in initComponents.
        // Both run on each event, and only these ones fire property changes.
        jButtonRead.addActionListener(this);
        jComboBoxPlants.addActionListener(this);
        jTextFieldDeviceName.getDocument().addDocumentListener(this);
        jTextFieldSerialNumber.getDocument().addDocumentListener(this);
        // Replaces the designer's header titles with localized names and turns on row sorting
        // through setDeviceTableTitle.
        setDeviceTableTitle(new String[]{Bundle.CloudServicePanelManagement_columnDeviceName(), Bundle.CloudServicePanelManagement_columnDeviceMode(), Bundle.CloudServicePanelManagement_columnDeviceSerialNumber()});
        jTableDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener();
    }

    
    /**
     * Clicking the table or pressing the up or down arrow fires PROP_CHANGED, so the owner can
     * react to a possible change of the selected device.
     */
    private void addMouseListener(){
         jTableDevices.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                firePropertyChange(PROP_CHANGED, false, true);
            }
        });
        
        jTableDevices.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN) {
                    firePropertyChange(PROP_CHANGED, false, true);
                }
            }
        });

    }
    
    /**
     * Returns the localized panel name from the bundle, whatever value was passed to setName.
     */
    @Override
    public String getName() {
        return Bundle.CloudServicePanelManagement_name();
    }

    public void setTitle(String value) {
        jLabelTitle.setText(value);
    }

    public void setPath(String value) {
        jLabelPath.setText(value);
    }

    /**
     * The 64 by 64 preferred size overrides the 32 by 32 set in initComponents. The group layout
     * still places the label at a fixed 67 by 65.
     */
    public void setImage(Icon icon) {
        lblImage.setIcon(icon);
        lblImage.setPreferredSize(new Dimension(64, 64));
    }

    /**
     * The cast holds because initComponents installs a DefaultTableModel on the device table, and
     * setModel is not called anywhere else.
     */
    private DefaultTableModel getDeviceTableModal() {
        return (DefaultTableModel) jTableDevices.getModel();
    }

    /**
     * Headers are set only when at least three titles are given, and extra titles are ignored.
     * setAutoCreateRowSorter(true) runs on every call and installs a new TableRowSorter each time,
     * so any sort the user chose is dropped.
     */
    private void setDeviceTableTitle(String[] titles) {
        if (titles.length >= 3) {
            jTableDevices.getColumnModel().getColumn(0).setHeaderValue(titles[0]);
            jTableDevices.getColumnModel().getColumn(1).setHeaderValue(titles[1]);
            jTableDevices.getColumnModel().getColumn(2).setHeaderValue(titles[2]);
        }
        jTableDevices.setAutoCreateRowSorter(true);
    }

    /**
     * Rebuilds all three headers, with the third reading device id when value is true and serial
     * number otherwise. Through setDeviceTableTitle this also resets the row sorter.
     */
    public void setDeviceTableToEdge(boolean value) {
        tableToEdge = value;
        String columnTitle;
        columnTitle = Bundle.CloudServicePanelManagement_columnDeviceSerialNumber();
        if (tableToEdge) {
            columnTitle = Bundle.CloudServicePanelManagement_columnDeviceId();
        }
        setDeviceTableTitle(new String[]{Bundle.CloudServicePanelManagement_columnDeviceName(), Bundle.CloudServicePanelManagement_columnDeviceMode(), columnTitle});
    }

    /**
     * Disabling clears the field first, so any text it held is removed and the document listener
     * fires PROP_CHANGED. The field is then greyed (240,240,240), disabled and hidden together
     * with its label. Enabling restores a white background but leaves the field empty.
     */
    public void enabledDeviceName(boolean value) {
        Color color = new Color(255, 255, 255);
        if (!value) {
            color = new Color(240, 240, 240);
            setDeviceName("");
        }

        jTextFieldDeviceName.setBackground(color);
        jTextFieldDeviceName.setEnabled(value);
        jLabelDeviceName.setEnabled(value);

        jTextFieldDeviceName.setVisible(value);
        jLabelDeviceName.setVisible(value);
    }

    /**
     * Works like enabledDeviceName, and also enables or hides the read button. Once disabled, the
     * button cannot fire PROP_SN_READ.
     */
    public void enabledSerialNumber(boolean value) {
        Color color = new Color(255, 255, 255);
        if (!value) {
            color = new Color(240, 240, 240);
            setSerialNumber("");
        }

        jTextFieldSerialNumber.setBackground(color);
        jTextFieldSerialNumber.setEnabled(value);
        jTextFieldSerialNumber.setVisible(value);

        jLabelSerialNumber.setEnabled(value);
        jLabelSerialNumber.setVisible(value);

        jButtonRead.setEnabled(value);
        jButtonRead.setVisible(value);
    }

    /**
     * The plant list must hold at least one item, because JComboBox.setSelectedIndex(0) throws
     * IllegalArgumentException on an empty model. Selecting index 0 can raise an action event that
     * starts the PROP_UPDATE_DEVICE_LIST thread, while the table is cleared here on the calling
     * thread.
     */
    public void enabledPlantArea(boolean value) {
        jComboBoxPlants.setEnabled(value);
        jComboBoxPlants.setSelectedIndex(0);
        clearDeviceTable();
    }

    /**
     * Gives the device list more height for each hidden input row, reading the visibility left by
     * enabledDeviceName and enabledSerialNumber, so call it after them. Example: only the device
     * name hidden gives 185; both hidden gives 215. The width is kept as is.
     */
    public void textAreasResize() {
        Dimension dimensionDevice = jScrollListDevices.getSize();

        // The else branch also covers a visible name with a hidden serial number, which gets 155.
        if (!jTextFieldSerialNumber.isVisible() && !jTextFieldDeviceName.isVisible()) {
            dimensionDevice.setSize(dimensionDevice.width, 215);
        } else if (!jTextFieldDeviceName.isVisible()) {
            dimensionDevice.setSize(dimensionDevice.width, 185);
        } else {
            dimensionDevice.setSize(dimensionDevice.width, 155);
        }

        jScrollListDevices.setPreferredSize(dimensionDevice);
        jScrollListDevices.setSize(dimensionDevice);
    }

    /**
     * Clearing the selection makes the getSelected methods return an empty string until the user
     * picks a row again.
     */
    public void enabledDeviceArea(boolean value) {
        jTableDevices.setEnabled(value);
        jTableDevices.setVisible(value);
        jScrollListDevices.setVisible(value);
        jLabelDeviceList.setVisible(value);
        jTableDevices.clearSelection();
    }

    /**
     * Resets the text color to black as well as setting the icon. The alert color from
     * setMessageAlertText stays until this is called.
     */
    public void setMessageIcon(Icon icon) {
        jLabelMessage.setIcon(icon);
        jLabelMessage.setForeground(Color.BLACK);
    }

    /**
     * Orange text (255,102,0) marks an alert. setMessageText does not change the color, so plain
     * text written after an alert also shows in orange.
     */
    public void setMessageAlertText(String text) {
        jLabelMessage.setText(text);
        jLabelMessage.setForeground(new Color(255, 102, 0));
    }

    public void setMessageText(String text) {
        jLabelMessage.setText(text);
    }

    public String getDeviceName() {
        return jTextFieldDeviceName.getText();
    }

    public void setDeviceName(String name) {
        jTextFieldDeviceName.setText(name);
    }

    public String getSerialNumber() {
        return jTextFieldSerialNumber.getText();
    }

    public void setSerialNumber(String value) {
        jTextFieldSerialNumber.setText(value);
    }

    /**
     * Returns null when nothing is selected.
     */
    public String getSelectedPlant() {
        return (String) jComboBoxPlants.getSelectedItem();
    }

    public int getSelectedPlantIndex() {
        return jComboBoxPlants.getSelectedIndex();    
    }
    
    /**
     * The array is wrapped in a new DefaultComboBoxModel, which selects the first entry when the
     * array is not empty.
     */
    public void setPlantList(String[] listData) {
        jComboBoxPlants.setModel(new javax.swing.DefaultComboBoxModel<>(listData));
    }

    public int getTableRowCount() {
        return getDeviceTableModal().getRowCount();
    }
    
    /**
     * Returns a view row index, or -1 when no row is selected.
     */
    public int getSeletecTableRow() {
        return jTableDevices.getSelectedRow();
    }  

    /**
     * Reads through the JTable, so the row index is in sorted view order. Returns an empty string
     * when there is no selection. A cell still holding null, as in the four blank designer rows,
     * yields null.
     */
    public String getSelectedDeviceName() {
        String deviceName = "";
        if (getSeletecTableRow() >= 0) {
            deviceName = (String) jTableDevices.getValueAt(getSeletecTableRow(), COLUMN_NAME);
        }
        return deviceName;
    }
    
    /**
     * Same lookup as getSelectedDeviceName, for the mode column. The local name is reused from
     * that method.
     */
    public String getSelectedDeviceMode() {
        String deviceName = "";
        if (getSeletecTableRow() >= 0) {
            deviceName = (String) jTableDevices.getValueAt(getSeletecTableRow(), COLUMN_MODE);
        }
        return deviceName;
    }

    /**
     * Same lookup for the third column, which holds a serial number or a device id depending on
     * setDeviceTableToEdge.
     */
    public String getSelectedDeviceSerialNumber() {
        String deviceName = "";
        if (getSeletecTableRow() >= 0) {
            deviceName = (String) jTableDevices.getValueAt(getSeletecTableRow(), COLUMN_SN);
        }
        return deviceName;
    }
    
    /**
     * Each row should carry three strings, in the order name, mode and serial number, to match the
     * COLUMN constants.
     */
    public void addDeviceTableRow(String[] rowData) {
        getDeviceTableModal().addRow(rowData);
    }

    /**
     * Removes rows from the last to the first, so the indexes still to be removed stay valid. Four
     * rows are removed at 3, 2, 1 and 0. On an empty table the loop does not run.
     */
    public void clearDeviceTable() {
        for (int i = getTableRowCount() - 1; i >= 0; i--) {
            getDeviceTableModal().removeRow(i);
        }
    }
    
    /**
     * Creates the form's components and lays them out.
     */
 @SuppressWarnings("unchecked")
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable2 = new javax.swing.JTable();
        lblImage = new javax.swing.JLabel();
        jLabelTitle = new javax.swing.JLabel();
        jLabelPlantList = new javax.swing.JLabel();
        jLabelDeviceName = new javax.swing.JLabel();
        jTextFieldDeviceName = new javax.swing.JTextField();
        jLabelDeviceList = new javax.swing.JLabel();
        jLabelMessage = new javax.swing.JLabel();
        jTextFieldSerialNumber = new javax.swing.JTextField();
        jLabelSerialNumber = new javax.swing.JLabel();
        jButtonRead = new javax.swing.JButton();
        jLabelPath = new javax.swing.JLabel();
        jScrollListDevices = new javax.swing.JScrollPane();
        jTableDevices = new javax.swing.JTable();
        jComboBoxPlants = new javax.swing.JComboBox<>();

        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTable1);

        jTable2.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jTable2);

        // A zero maximum height limits only what the panel reports to its container; the width
        // limit is 460.
        setMaximumSize(new java.awt.Dimension(460, 0));

        lblImage.setBackground(new java.awt.Color(224, 240, 240));
        // getResource returns null when the image is absent from the classpath, and ImageIcon then
        // throws a NullPointerException when it is given that null URL.
        lblImage.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png"))); // NOI18N
        // The NetBeans Mnemonics helper sets the localized text and treats an ampersand in it as
        // the mnemonic marker.
        org.openide.awt.Mnemonics.setLocalizedText(lblImage, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.lblImage.text")); // NOI18N
        lblImage.setMaximumSize(new java.awt.Dimension(32, 32));
        lblImage.setMinimumSize(new java.awt.Dimension(32, 32));
        lblImage.setPreferredSize(new java.awt.Dimension(32, 32));
        lblImage.setRequestFocusEnabled(false);

        jLabelTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        jLabelTitle.setForeground(new java.awt.Color(0, 87, 156));
        org.openide.awt.Mnemonics.setLocalizedText(jLabelTitle, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelTitle.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelPlantList, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelPlantList.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelDeviceName, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelDeviceName.text")); // NOI18N

        jTextFieldDeviceName.setText(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jTextFieldDeviceName.text")); // NOI18N
        jTextFieldDeviceName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldDeviceNameActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(jLabelDeviceList, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelDeviceList.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelMessage, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelMessage.text")); // NOI18N

        jTextFieldSerialNumber.setText(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jTextFieldSerialNumber.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabelSerialNumber, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelSerialNumber.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jButtonRead, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jButtonRead.text")); // NOI18N
        jButtonRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReadActionPerformed(evt);
            }
        });

        jLabelPath.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabelPath, org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jLabelPath.text")); // NOI18N

        // Starts with four blank rows and placeholder titles. The constructor replaces the titles,
        // and clearDeviceTable removes the rows.
        jTableDevices.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3"
            }
        ));
        jTableDevices.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jScrollListDevices.setViewportView(jTableDevices);
        // The name column gets a fixed width of 150 and the mode column a preferred width of 30,
        // so the third column takes most of the spare width. The header values set here are
        // overwritten by setDeviceTableTitle.
        if (jTableDevices.getColumnModel().getColumnCount() > 0) {
            jTableDevices.getColumnModel().getColumn(0).setResizable(false);
            jTableDevices.getColumnModel().getColumn(0).setPreferredWidth(150);
            jTableDevices.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jTableDevices.columnModel.title0")); // NOI18N
            jTableDevices.getColumnModel().getColumn(1).setPreferredWidth(30);
            jTableDevices.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jTableDevices.columnModel.title1")); // NOI18N
            jTableDevices.getColumnModel().getColumn(2).setHeaderValue(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.jTableDevices.columnModel.title2")); // NOI18N
        }

        // Placeholder items stay on screen until the owner calls setPlantList.
        jComboBoxPlants.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxPlants.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxPlantsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // One leading column holds, in order, the header with image, title and path, then the
        // labels, the plant box, the device list, and the name and serial rows. The serial field
        // shares its row with an 85-pixel read button. A 28-pixel gap separates the input labels
        // from their fields.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jComboBoxPlants, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelSerialNumber)
                            .addComponent(jLabelDeviceName))
                        .addGap(28, 28, 28)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jTextFieldSerialNumber)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jButtonRead, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jTextFieldDeviceName)))
                    .addComponent(jScrollListDevices, javax.swing.GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 67, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(29, 29, 29)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelTitle, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelPath, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDeviceList)
                            .addComponent(jLabelPlantList))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The device scroll pane is the only stretching row, at least 152 pixels tall, so extra
        // vertical space goes to the table. The message label below the inputs is fixed at 22
        // pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLabelTitle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelPath)))
                .addGap(18, 18, 18)
                .addComponent(jLabelPlantList)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxPlants, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabelDeviceList)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollListDevices, javax.swing.GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDeviceName)
                    .addComponent(jTextFieldDeviceName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldSerialNumber, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSerialNumber)
                    .addComponent(jButtonRead))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelMessage, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        lblImage.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(CloudServicePanelManagement.class, "CloudServicePanelManagement.lblImage.AccessibleContext.accessibleName_1")); // NOI18N
    }

    private void jTextFieldDeviceNameActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonReadActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jComboBoxPlantsActionPerformed(java.awt.event.ActionEvent evt) {
    }

    
    /**
     * Dispatches by event source. The read button asks the owner to read a serial number, and a
     * plant choice asks it to reload the device list. Any other source counts as a general change.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == jButtonRead) {
            firePropertyChange(PROP_SN_READ, false, true);
        } else if (e.getSource() == jComboBoxPlants) {
            // The event is fired on a newly started thread, so listeners for
            // PROP_UPDATE_DEVICE_LIST run on that thread, and this method returns before they
            // finish.
            new Thread(() -> firePropertyChange(PROP_UPDATE_DEVICE_LIST, false, true)).start();
        } else {
            firePropertyChange(PROP_CHANGED, false, true);
        }
    }

    /**
     * Every insertion into either text field, typed or set through a setter, reports PROP_CHANGED.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        firePropertyChange(PROP_CHANGED, false, true);
    }

    /**
     * Deletions report PROP_CHANGED too, including the clearing done by enabledDeviceName and
     * enabledSerialNumber.
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange(PROP_CHANGED, false, true);
    }

    /**
     * Attribute changes report PROP_CHANGED as well, so the owner is told of any change to either
     * field's document.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange(PROP_CHANGED, false, true);
    }

    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Its clicks fire PROP_SN_READ through actionPerformed.
     */
    private javax.swing.JButton jButtonRead;
    /**
     * Holds plant names as strings; getSelectedPlant casts the selection to String.
     */
    private javax.swing.JComboBox<String> jComboBoxPlants;
    private javax.swing.JLabel jLabelDeviceList;
    private javax.swing.JLabel jLabelDeviceName;
    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JLabel jLabelPath;
    private javax.swing.JLabel jLabelPlantList;
    private javax.swing.JLabel jLabelSerialNumber;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JScrollPane jScrollListDevices;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTable jTable2;
    /**
     * Three columns, in the order name, mode, and serial number or device id, with row sorting
     * enabled by setDeviceTableTitle.
     */
    private javax.swing.JTable jTableDevices;
    /**
     * Both text fields share this panel as their document listener.
     */
    private javax.swing.JTextField jTextFieldDeviceName;
    private javax.swing.JTextField jTextFieldSerialNumber;
    private javax.swing.JLabel lblImage;
}

/*
 * Swing panel that shows discovered devices in a single-selection table inside a scroll pane, with
 * a localized warning label below it. The constructor builds the generated widgets, then installs
 * the discovery table model and reapplies column widths from its column enum, summing them into
 * horizontalSize. Once the controller has filled that model, it calls updateTableVerticalSize,
 * which uses horizontalSize and the row count to size both the table and the scroll pane, so that
 * at most ten rows show before scrolling. getRowModel and getDeviceRowModel both read back the
 * selected device.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class CommunicationConfigurationEthernetDiscoveryPanel extends JPanel {

    /**
     * This is the same instance installed on jTableDevices; the controller reaches it through
     * getTable().getModel() and fills it.
     */
    private final CommunicationConfigurationEthernetDiscoveryTableModel devicesTableModel;
    public final static String PROP_ETHERNET_DISCOVERY_OK = "PropEthernetDiscoveryOk";

    /**
     * Sum of the column preferred widths, computed in tableSettings and used as the width in every
     * size this panel sets.
     */
    private int horizontalSize = 0;
    public final static int NUMBER_OF_VISIBLE_ROWS = 10;
    /**
     * Pixels added to the scroll pane height so that the column header fits above the visible
     * rows.
     */
    public final static int VERTICAL_TABLE_HEADER_SIZE = 27;
    private JScrollPane jScrollPane1;
    private JTable jTableDevices;
    private JLabel warning;

    public CommunicationConfigurationEthernetDiscoveryPanel() {
        initComponents();
        // Installing this model replaces the generated DefaultTableModel. With JTable's default
        // automatic column creation, the columns are rebuilt from this model, so headers come from
        // its getColumnName and the widths set in initComponents are lost. tableSettings restores
        // those widths, and it must run after this line because it reads the new column count.
        devicesTableModel = new CommunicationConfigurationEthernetDiscoveryTableModel();
        jTableDevices.setModel(devicesTableModel);
        tableSettings();
    }

    public JTable getTable() {
        return jTableDevices;
    }

    /**
     * The table's preferred height covers every row, while the scroll pane's height is capped at
     * ten rows plus the header. With a row height of 16, three rows give 48 pixels for the table
     * and 75 for the pane. Twenty-five rows give 400 for the table and 160 + 27 = 187 for the
     * pane. With no rows, the pane keeps only the 27-pixel header.
     */
    public void updateTableVerticalSize() {
        // recalculate vertical size
        int verticalSize = jTableDevices.getRowHeight() * jTableDevices.getRowCount();
        jTableDevices.setPreferredSize(new Dimension(horizontalSize, verticalSize));
        if (jTableDevices.getRowCount() > NUMBER_OF_VISIBLE_ROWS) {
            verticalSize = NUMBER_OF_VISIBLE_ROWS * jTableDevices.getRowHeight();
        }
        // set available table size, including the table header
        jScrollPane1.setPreferredSize(new Dimension(horizontalSize, verticalSize + VERTICAL_TABLE_HEADER_SIZE));
    }

    private void tableSettings() {
        jTableDevices.setRowSelectionAllowed(true);
        // set table model properties
        int numberOfColums = jTableDevices.getColumnCount();
        horizontalSize = 0;
        for (int i = 0; i < numberOfColums; i++) {
            // Column i takes the width of the i-th COLUMN constant, so the table's column order
            // follows the enum order; the widths 90, 90, 50, 100, 40, 100, 100 and 100 sum to 670.
            jTableDevices.getColumnModel().getColumn(i).setPreferredWidth(CommunicationConfigurationEthernetDiscoveryTableModel.RowModel.COLUMN.values()[i].preferredWidth());
            horizontalSize = horizontalSize + CommunicationConfigurationEthernetDiscoveryTableModel.RowModel.COLUMN.values()[i].preferredWidth();
        }
        // Limits the scroll pane to the summed column width and to ten rows of height.
        jScrollPane1.setMaximumSize(new Dimension(horizontalSize, NUMBER_OF_VISIBLE_ROWS * jTableDevices.getRowHeight()));
    }

    public CommunicationConfigurationEthernetDiscoveryTableModel.RowModel getRowModel() {
        // Returns null when no row is selected; the selected view index is passed to the model
        // unchanged.
        if (jTableDevices.getSelectedRow() > -1) {
            return ((CommunicationConfigurationEthernetDiscoveryTableModel) jTableDevices.getModel()).getRowModel(jTableDevices.getSelectedRow());
        }
        return null;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jScrollPane1 = new JScrollPane();
        jTableDevices = new JTable();
        warning = new JLabel();

        setLayout(new BorderLayout());

        jScrollPane1.setBackground(new Color(255, 255, 255));
        jScrollPane1.setBorder(null);
        // Horizontal scrolling is turned off, so only the vertical size computed in
        // updateTableVerticalSize decides when the pane scrolls.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setToolTipText(NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jScrollPane1.toolTipText")); // NOI18N
        jScrollPane1.setAutoscrolls(true);

        // Generated model with one empty row and eight fixed headers; the constructor replaces it,
        // together with these column settings, right after this method returns.
        jTableDevices.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Dispositivo", "Número de Série", "Unit ID", "Endereço Físico", "DHCP", "Endereço IP", "Máscara de Sub-Rede", "Gateway Padrão"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Boolean.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableDevices.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jTableDevices.setMaximumSize(new Dimension(32767, 32767));
        // Only one row can be selected at a time, so the row lookups below have a single selected
        // index to read.
        jTableDevices.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTableDevices.setShowGrid(true);
        jScrollPane1.setViewportView(jTableDevices);
        jTableDevices.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        if (jTableDevices.getColumnModel().getColumnCount() > 0) {
            jTableDevices.getColumnModel().getColumn(0).setPreferredWidth(90);
            jTableDevices.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title0")); // NOI18N
            jTableDevices.getColumnModel().getColumn(1).setPreferredWidth(90);
            jTableDevices.getColumnModel().getColumn(1).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title1")); // NOI18N
            jTableDevices.getColumnModel().getColumn(2).setPreferredWidth(40);
            jTableDevices.getColumnModel().getColumn(2).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title2")); // NOI18N
            jTableDevices.getColumnModel().getColumn(3).setPreferredWidth(100);
            jTableDevices.getColumnModel().getColumn(3).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title3")); // NOI18N
            jTableDevices.getColumnModel().getColumn(4).setPreferredWidth(40);
            jTableDevices.getColumnModel().getColumn(4).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title4")); // NOI18N
            jTableDevices.getColumnModel().getColumn(5).setPreferredWidth(100);
            jTableDevices.getColumnModel().getColumn(5).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title5")); // NOI18N
            jTableDevices.getColumnModel().getColumn(6).setPreferredWidth(100);
            jTableDevices.getColumnModel().getColumn(6).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title6")); // NOI18N
            jTableDevices.getColumnModel().getColumn(7).setPreferredWidth(100);
            jTableDevices.getColumnModel().getColumn(7).setHeaderValue(org.openide.util.NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.jTableDevices.columnModel.title7")); // NOI18N
        }

        add(jScrollPane1, BorderLayout.CENTER);

        // Mnemonics.setLocalizedText takes the label text from the bundle and applies any mnemonic
        // marker it contains.
        org.openide.awt.Mnemonics.setLocalizedText(warning, NbBundle.getMessage(CommunicationConfigurationEthernetDiscoveryPanel.class, "CommunicationConfigurationEthernetDiscoveryPanel.warning.text")); // NOI18N
        warning.setAlignmentX(9.0F);
        warning.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(warning, BorderLayout.PAGE_END);
        // </editor-fold>//GEN-END:initComponents
    }
    
    /**
     * Same lookup as getRowModel: returns the selected row's RowModel, or null when nothing is
     * selected.
     */
    public CommunicationConfigurationEthernetDiscoveryTableModel.RowModel getDeviceRowModel() {
        if (jTableDevices.getSelectedRow() > -1) {
            return ((CommunicationConfigurationEthernetDiscoveryTableModel) jTableDevices.getModel()).getRowModel(jTableDevices.getSelectedRow());
        }
        return null;
    }
}

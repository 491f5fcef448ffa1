package net.pelmevia.wps.wpscommunicationsupport;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;

/**
 * Two-column table (information, value) describing the connected device; the rows are filled and
 * refreshed by AbstractConnectedDeviceInformation through getTblModel.
 */
public class ConnectedDeviceInformationPanel extends JPanel {

    private final DefaultTableModel tblModel;

    public ConnectedDeviceInformationPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The table starts with no rows; the owner adds and refreshes them through getTblModel.
        tblModel = new DefaultTableModel(new Object[]{
            NbBundle.getMessage(ConnectedDeviceInformationPanel.class, "ConnectedDeviceInformationPanel.column.information"),
            NbBundle.getMessage(ConnectedDeviceInformationPanel.class, "ConnectedDeviceInformationPanel.column.value")}, 0) {
            // No cell is editable, so the owner is the only writer of the rows.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        final JTable table = new JTable(tblModel);
        // Column order is fixed so the information column always stays first.
        table.getTableHeader().setReorderingAllowed(false);
        final JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(450, 220));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * This is the live model the table shows; rows changed through it show in the table.
     */
    public DefaultTableModel getTblModel() {
        return tblModel;
    }
}

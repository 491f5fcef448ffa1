package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * Online changes (hot download) file choice: the configuration, resource, equipment and version,
 * and a table with one row per file that can be sent, with its check, date on the device and
 * whether it changed. Only rows marked editable can be checked or unchecked.
 */
public class OnlineChangesSelectFilesPanel extends JPanel {

    private final JLabel txtConfiguration = new JLabel();
    private final JLabel txtResource = new JLabel();
    private final JLabel txtEquipment = new JLabel();
    private final JLabel txtVersion = new JLabel();
    private final RowsTableModel tableModel = new RowsTableModel();

    public OnlineChangesSelectFilesPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JPanel header = new JPanel(new GridLayout(4, 2, 5, 3));
        header.add(new JLabel(NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.lblConfiguration.text")));
        header.add(txtConfiguration);
        header.add(new JLabel(NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.lblResource.text")));
        header.add(txtResource);
        header.add(new JLabel(NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.lblEquipment.text")));
        header.add(txtEquipment);
        header.add(new JLabel(NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.lblVersion.text")));
        header.add(txtVersion);

        final JTable table = new JTable(tableModel);
        // Column 0 holds only the check box, so its width is capped at 40 pixels.
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        final JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.files.border.title")));
        scroll.setPreferredSize(new Dimension(500, 220));

        add(header, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void setConfiguration(String configuration) {
        txtConfiguration.setText(configuration);
    }

    public void setResource(String resource) {
        txtResource.setText(resource);
    }

    public void setEquipment(String equipment) {
        txtEquipment.setText(equipment);
    }

    public void setVersion(String version) {
        txtVersion.setText(version);
    }

    public void setModel(List<OnlineChangesRowModel> rows) {
        tableModel.setRows(rows);
    }

    /**
     * @return the rows shown, in table order
     */
    public List<OnlineChangesRowModel> getModel() {
        // Returns the table's own list, not a copy. Adding or removing entries through it bypasses
        // table events.
        return tableModel.rows;
    }

    private static final class RowsTableModel extends AbstractTableModel {

        private List<OnlineChangesRowModel> rows = new ArrayList<>();

        void setRows(List<OnlineChangesRowModel> rows) {
            // The list is copied, so later changes to the caller's list cannot alter the table
            // without an event. The row objects themselves are shared.
            this.rows = new ArrayList<>(rows);
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            // The four columns are check, name, device date and modified state. The bundle needs
            // the keys column0 to column3.
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            return NbBundle.getMessage(OnlineChangesSelectFilesPanel.class, "OnlineChangesSelectFilesPanel.column" + column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Reporting Boolean for column 0 makes JTable render and edit it as a check box.
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The other columns are derived from the row and never written back.
            return column == 0 && rows.get(row).isEditable();
        }

        @Override
        public Object getValueAt(int row, int column) {
            final OnlineChangesRowModel model = rows.get(row);
            switch (column) {
                case 0:
                    return model.isSelected();
                case 1:
                    return model.getDisplayName();
                case 2:
                    // Seconds are multiplied by 1000 in long arithmetic; int multiplication would
                    // overflow after about 24 days. For example, 86400 becomes 86400000 ms, one
                    // day after the epoch.
                    return model.getTimestamp() < 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(model.getTimestamp() * 1000L));
                default:
                    return NbBundle.getMessage(OnlineChangesSelectFilesPanel.class,
                            model.isNotModified() ? "OnlineChangesSelectFilesPanel.notModified" : "OnlineChangesSelectFilesPanel.modified");
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                // JTable passes a Boolean for a Boolean column; a value of any other type would
                // fail this cast.
                rows.get(row).setSelected((Boolean) value);
                // The row model also fires PROP_CHECK_MODEL to its own listeners. This event only
                // refreshes the cell.
                fireTableCellUpdated(row, column);
            }
        }
    }
}

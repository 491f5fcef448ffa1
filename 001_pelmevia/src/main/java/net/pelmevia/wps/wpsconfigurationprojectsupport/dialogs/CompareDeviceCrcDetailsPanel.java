package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;

/**
 * Per-file comparison of one memory area: each file of the application or the device with its
 * status (added, removed, modified or not modified).
 */
public class CompareDeviceCrcDetailsPanel extends JPanel {

    /**
     * Status of one file of the application compared with the device.
     */
    public enum FILE_STATUS {
        ADDED,
        REMOVED,
        MODIFIED,
        NOT_MODIFIED;

        @Override
        public String toString() {
            // Each constant needs a bundle key CompareDeviceCrcDetailsPanel.FILE_STATUS.<NAME>,
            // and this text is what the status column shows.
            return NbBundle.getMessage(CompareDeviceCrcDetailsPanel.class, "CompareDeviceCrcDetailsPanel.FILE_STATUS." + name());
        }
    }

    private final DefaultTableModel model;

    public CompareDeviceCrcDetailsPanel() {
        super(new BorderLayout());
        model = new DefaultTableModel(new Object[]{
            NbBundle.getMessage(CompareDeviceCrcDetailsPanel.class, "CompareDeviceCrcDetailsPanel.column.file"),
            NbBundle.getMessage(CompareDeviceCrcDetailsPanel.class, "CompareDeviceCrcDetailsPanel.column.status")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                // Rows are comparison results, not input, so no cell can be edited.
                return false;
            }
        };
        final JTable table = new JTable(model);
        // DefaultTableModel reports Object for every column. The sorter therefore orders the
        // status column by its localized text, not by enum order.
        table.setAutoCreateRowSorter(true);
        final JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(450, 250));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Puts the title in the panel border.
     */
    public void setTitle(String title) {
        setBorder(BorderFactory.createTitledBorder(title));
    }

    public void addFile(String fileName, FILE_STATUS status) {
        // Rows are appended in call order; the sorter only changes how they are displayed.
        model.addRow(new Object[]{fileName, status});
    }
}

package net.pelmevia.wps.xmlcanopenfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.openide.util.NbBundle;

/**
 * Table of integer cells of a battery cell configuration, with save, export (CSV) and upload
 * (from the device) buttons that call back into the controller. Column 0 is derived from the row
 * (the temperature or SOC label) and cannot be edited.
 */
abstract class CellConfigTablePanel extends JPanel {

    private final String[] columns;
    private int[][] data = new int[0][0];
    private final CellTableModel model = new CellTableModel();
    private final JTable table;
    private Runnable saveCallback;
    private Runnable exportCallback;
    private Runnable uploadCallback;

    CellConfigTablePanel(String[] columns) {
        super(new BorderLayout(4, 4));
        this.columns = columns;
        this.table = new JTable(model);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The button gets a supplier, so the callback is looked up on each click. A callback set
        // after construction still takes effect, and while none is set the button does nothing.
        buttons.add(button("CellConfigTablePanel.save.text", () -> saveCallback));
        buttons.add(button("CellConfigTablePanel.export.text", () -> exportCallback));
        buttons.add(button("CellConfigTablePanel.upload.text", () -> uploadCallback));
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton button(String key, java.util.function.Supplier<Runnable> callback) {
        JButton button = new JButton(NbBundle.getMessage(CellConfigTablePanel.class, key));
        button.addActionListener(e -> {
            // Commits a value still open in the cell editor first; otherwise the callback would
            // read the data without the user's last edit.
            stopEditing();
            Runnable r = callback.get();
            if (r != null) {
                r.run();
            }
        });
        return button;
    }

    private void stopEditing() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public void setSaveCallback(Runnable callback) {
        this.saveCallback = callback;
    }

    public void setExportCallback(Runnable callback) {
        this.exportCallback = callback;
    }

    public void setUploadCallback(Runnable callback) {
        this.uploadCallback = callback;
    }

    /** The table keeps its own copy of the data. */
    public void setTableData(int[][] tableData) {
        // Each row is cloned, so later changes to the caller's arrays never reach the table. A
        // null row throws here.
        data = new int[tableData.length][];
        for (int i = 0; i < tableData.length; i++) {
            data[i] = tableData[i].clone();
        }
        // This is a structure change rather than a data change because the new data may have a
        // different number of rows.
        model.fireTableStructureChanged();
    }

    public int[][] getTableData() {
        // Any pending edit is committed before copying. The copy means changes made by the caller
        // never alter the table.
        stopEditing();
        int[][] copy = new int[data.length][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = data[i].clone();
        }
        return copy;
    }

    /** All cells row by row as text, a flat list of columns-per-row entries. */
    public ArrayList<String> getTableDataForExport() {
        stopEditing();
        ArrayList<String> cells = new ArrayList<>();
        // Rows go out in order, each row left to right, and column 0 (the label) is included.
        for (int[] row : data) {
            for (int value : row) {
                cells.add(String.valueOf(value));
            }
        }
        return cells;
    }

    private class CellTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return data.length;
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return Integer.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Column 0 holds the temperature or SOC label of the row, so only the value columns
            // can be edited.
            return column > 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            // A row shorter than the header shows 0 in its missing columns. setValueAt ignores
            // edits to those columns.
            return column < data[row].length ? data[row][column] : 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Anything that is not an Integer, such as null, is dropped without a change event.
            if (value instanceof Integer i && column < data[row].length) {
                data[row][column] = i;
                fireTableCellUpdated(row, column);
            }
        }
    }
}

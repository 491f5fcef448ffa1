package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Row header for a scroll pane: shows the number (from 1) of each row of the main table and keeps
 * its row height and selection.
 */
public class RowNumberTable extends JTable {

    private final JTable main;

    public RowNumberTable(JTable main) {
        this.main = main;
        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // This is the main table's view row count, so the header follows sorting and
                // filtering of the view, not the model.
                return RowNumberTable.this.main.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                // The number is the view position plus one, e.g. the third visible row shows 3.
                return rowIndex + 1;
            }

            @Override
            public String getColumnName(int column) {
                return "";
            }
        });
        // Not focusable, so keyboard focus and navigation stay in the main table.
        setFocusable(false);
        // The row height is copied once. A later change to the main table's row height is not
        // followed.
        setRowHeight(main.getRowHeight());
        // A shared selection model: clicking a number selects that row in the main table, and the
        // other way round.
        setSelectionModel(main.getSelectionModel());
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        setDefaultRenderer(Object.class, renderer);
        getColumnModel().getColumn(0).setPreferredWidth(40);
        // Sizes the header's viewport to the one 40-pixel column.
        setPreferredScrollableViewportSize(getPreferredSize());
        // Rows added to or removed from the main table change the numbers shown here.
        main.getModel().addTableModelListener(e -> {
            ((AbstractTableModel) getModel()).fireTableDataChanged();
            setPreferredScrollableViewportSize(getPreferredSize());
        });
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}

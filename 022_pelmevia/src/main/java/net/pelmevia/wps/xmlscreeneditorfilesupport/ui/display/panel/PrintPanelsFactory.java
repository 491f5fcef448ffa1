/*
 * Builds a fixed-width white Swing panel for printing. It shows a grey header label over a
 * two-column table, optionally followed by a second grey label and table. The Builder takes the
 * required header and rows, plus an optional inner table, and build copies them into final fields.
 * createComponent stacks the parts in grid rows 0 to 3 and sizes the outer panel from label
 * heights and row counts. Each call builds new components from the same data vectors.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

/**
 * Monta o painel de impressão com cabeçalho, tabela de dados e tabela interna opcional
 */
public final class PrintPanelsFactory {

    private static final Font FONT = new Font("Verdana", Font.PLAIN, 6);
    private static final Border BORDER = BorderFactory.createLineBorder(Color.BLACK, 1);
    /**
     * Both insets keep a 10-pixel left margin; headers get 2 pixels on the right, tables 1.
     */
    private static final Insets HEADER_INSETS = new Insets(0, 10, 0, 2);
    private static final Insets TABLE_INSETS = new Insets(0, 10, 0, 1);

    public static final int PANEL_WIDTH = 220;
    private static final int FIRST_COLUMN_WIDTH = 10;
    private static final int FIRST_COLUMN_INDEX = 0;

    public static final int LABEL_HEIGHT = 16;
    /**
     * Each row adds 9 pixels to the computed height, so 5 rows add 45.
     */
    private static final int ROW_HEIGHT = 9;

    private final String header;
    private final Vector<Vector<String>> data;
    private final String tableHeader;
    private final Vector<Vector<String>> tableData;

    public static final class Builder {

        private final String header;
        private final Vector<Vector<String>> data;
        private String tableHeader = null;
        /**
         * A null tableHeader makes createComponent skip the second section. Only tableHeader is
         * tested, so if it is set, tableData must be non-null because its size is read.
         */
        private Vector<Vector<String>> tableData = null;

        public Builder(String header, Vector<Vector<String>> data) {
            this.header = header;
            this.data = data;
        }

        /**
         * Calling this again replaces the earlier header and rows.
         */
        public Builder table(String tableHeader, Vector<Vector<String>> tableData) {
            this.tableHeader = tableHeader;
            this.tableData = tableData;

            return this;
        }

        public PrintPanelsFactory build() {
            return new PrintPanelsFactory(this);
        }
    }

    private PrintPanelsFactory(Builder builder) {
        this.header = builder.header;
        this.data = builder.data;
        this.tableHeader = builder.tableHeader;
        this.tableData = builder.tableData;
    }

    public JComponent createComponent() {
        JPanel mainPanel = new JPanel(new BorderLayout(), true);
        mainPanel.setBackground(Color.WHITE);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.insets = HEADER_INSETS;

        JLabel label = new JLabel(header);
        label.setOpaque(true);
        label.setBackground(Color.LIGHT_GRAY);
        // setSize, not a preferred size, makes label.getHeight() return 16 before any layout pass,
        // which the height sums below rely on.
        label.setSize(PANEL_WIDTH, LABEL_HEIGHT);
        label.setFont(FONT);
        gbc.gridy = 0;
        panel.add(label, gbc);

        // Two blank names make every row vector read as two columns. The column header never
        // appears because the table is added without a scroll pane.
        Vector<String> columnNames = new Vector<>();
        columnNames.add("");
        columnNames.add("");

        JTable table = new JTable(data, columnNames);
        table.setShowVerticalLines(true);
        table.setFont(FONT);
        table.setRowHeight(ROW_HEIGHT);
        table.setGridColor(Color.BLACK);
        table.setBorder(BORDER);
        // With auto-resize off, the 10-pixel first column keeps its width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = table.getColumnModel().getColumn(FIRST_COLUMN_INDEX);
        column.setPreferredWidth(FIRST_COLUMN_WIDTH);

        gbc.insets = TABLE_INSETS;
        gbc.gridy = 1;
        panel.add(table, gbc);

        Dimension dimension;

        if (tableHeader == null) {
            // Example: 4 data rows give 16 + 4 * 9 = 52, so the panel is 220 by 52.
            dimension = new Dimension(PANEL_WIDTH, label.getHeight() + (data.size() * table.getRowHeight()));
        } else {
            JLabel tableLabel = new JLabel(tableHeader);
            tableLabel.setOpaque(true);
            tableLabel.setBackground(Color.LIGHT_GRAY);
            tableLabel.setFont(FONT);
            tableLabel.setSize(PANEL_WIDTH, LABEL_HEIGHT);

            gbc.insets = HEADER_INSETS;
            gbc.gridy = 2;
            panel.add(tableLabel, gbc);

            // The inner table reuses the same two-column name vector.
            JTable internalTable = new JTable(tableData, columnNames);
            internalTable.setFont(FONT);
            internalTable.setRowHeight(ROW_HEIGHT);
            internalTable.setGridColor(Color.BLACK);
            internalTable.setBorder(BORDER);
            internalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            TableColumn internalColumn = internalTable.getColumnModel().getColumn(FIRST_COLUMN_INDEX);
            internalColumn.setPreferredWidth(FIRST_COLUMN_WIDTH);

            gbc.insets = TABLE_INSETS;
            gbc.gridy = 3;
            panel.add(internalTable, gbc);

            // Example: 4 data rows and 3 inner rows give 16 + 36 + 16 + 27 = 95. Insets and
            // borders are not counted.
            dimension = new Dimension(PANEL_WIDTH, label.getHeight() + (data.size() * table.getRowHeight()) + tableLabel.getHeight() + (tableData.size() * internalTable.getRowHeight()));
        }

        // Setting both size and preferred size fixes the panel's dimensions whether or not a
        // parent layout runs.
        mainPanel.setSize(dimension);
        mainPanel.setPreferredSize(dimension);
        // Placing the grid at NORTH keeps it at the top; any spare height stays white below it.
        mainPanel.add(panel, BorderLayout.NORTH);

        return mainPanel;
    }

}

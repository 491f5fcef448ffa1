package net.pelmevia.wps.xmltrendapi.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Paints a table cell holding a Color with that color, the color's palette name as tool tip.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null keeps the Color's text out of the cell, while super still applies the selection
        // colors and focus border.
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        if (value instanceof Color) {
            Color color = (Color) value;
            setBackground(color);
            setToolTipText(ColorCellRenderer.colorName(color));
        } else {
            // One renderer serves every cell, so the background has to be reset here, or a later
            // plain cell keeps the last color.
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setToolTipText(null);
        }
        setText("");
        return this;
    }
}

/*
 * Draws log table cells by letting the table's default renderer build each cell, then adjusting
 * the result by value type. Log type values get their icon, and JPanel values replace the cell
 * with the panel itself, with the row sized to fit. Dates become a UTC medium date plus an
 * HH:mm:ss time, and other non-null values show as plain text without an icon.
 */
package net.pelmevia.wps.xmllogsfilesupport.ui;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;

public class LogRenderer extends DefaultTableCellRenderer {

    /**
     * Default renderer supplied by the table; it sets colors and selection before this class
     * adjusts text and icon.
     */
    private TableCellRenderer delegate;
    /**
     * Holds the icon from the last log type value drawn, and is read only right after being set.
     */
    private ImageIcon icon;

    public LogRenderer(TableCellRenderer defaultRenderer) {
        delegate = defaultRenderer;
        icon = null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component c = delegate.
                getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
        // Every other label branch resets the icon to null, because the default renderer reuses
        // one label for many cells.
        if (c instanceof JLabel && value instanceof AbstractLogController.LOG_TYPE) {
            icon = ((AbstractLogController.LOG_TYPE) value).getIcon();
            ((JLabel) c).setIcon(icon);
        } else if (c instanceof JLabel && value instanceof JPanel) {
            // The panel replaces the label. The height is compared first so the row is resized
            // only when it differs, which avoids a resize and repaint on every paint.
            c = (JPanel) value;
            int height = ((JPanel) value).getPreferredSize().height;
            if (table.getRowHeight(row) != height) {
                table.setRowHeight(row, height);
            }
            // Drawing any panel cell hides the table header.
            table.getTableHeader().setVisible(false);
        } else if (c instanceof JLabel && value != null && !(value instanceof Date)) {
            ((JLabel) c).setIcon(null);
            ((JLabel) c).setText(value.toString());
        } else if (value instanceof Date) {
            int style = DateFormat.MEDIUM;
            String data = "";
            DateFormat df = DateFormat.getDateInstance(style, Locale.getDefault());
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            //Rotina para padronizar as datas e horas
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Both formats use UTC, so a cell shows the same in any zone: a time of 13:05:09 UTC
            // prints as 13:05:09 after the locale's medium date.
            data = df.format(((Date) value).getTime()) + " " + sdf.format(((Date) value).getTime());
            ((JLabel) c).setText(data);
            ((JLabel) c).setIcon(null);
        } else {
            ((JLabel) c).setIcon(null);
            ((JLabel) c).setText("");
        }

        return c;
    }

}

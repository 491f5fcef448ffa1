package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;

/**
 * Defines the PointsTable class
 *
 */
public class PointsTable extends JTable {

    //Table Information
    public static int INDEX_COLUMN = 0;
    /**
     * Column indexes shared by PointsTable and PointsTableModel; changing one moves the data of
     * both.
     */
    public static int MASTER_COLUMN = 1;
    public static int SLAVE_COLUMN = 2;
    public static int TYPE_COLUMN = 3;
    public static int COLUMN_COUNT = 4;
    /**
     * Row 0 is the fixed origin whose master and slave always read "0.0", so editing starts at row
     * 1.
     */
    public static int START_ROW = 1;
    public static double MAX_POINTS = 10000;

    private final Colors colors = new Colors();
    private final XcpDataObject dataObject;
    private final PROFILE profile;

    public PointsTable(XcpDataObject dataObject, PROFILE profile) {
        super();
        this.dataObject = dataObject;
        this.profile = profile;
    }

    /**
     * When column is TYPE_COLUMN it will create a combo box editor
     * listing all TYPE values.
     * When column is MASTER_COLUMN or SLAVE_COLUMN
     * it will Create a CellEditor to allow the user
     * input decimal numbers, instead of forcing it to be an integer
     * otherwise will return the standard table cell editor.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // A new editor is built on every call, so the combo box always lists the current TYPE
        // values.
        if (column == TYPE_COLUMN) {
            TYPE types[] = TYPE.values();
            String typeStrings[] = new String[types.length];
            for (int index = 0; index < types.length; index++) {
                typeStrings[index] = types[index].name();
            }
            JComboBox comboBox = new JComboBox(typeStrings);
            DefaultCellEditor dce = new DefaultCellEditor(comboBox);
            dce.setClickCountToStart(1);
            return dce;
        } else if (column == MASTER_COLUMN || column == SLAVE_COLUMN) {
            // A locale-neutral number format is used, so the decimal separator is always '.', as
            // the model expects; grouping is off so digits are not split by separators.
            DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.ROOT);
            numberFormat.setMinimumFractionDigits(0);
            numberFormat.setMaximumFractionDigits(18);
            numberFormat.setGroupingUsed(false);
            
            JFormattedTextField textField = new JFormattedTextField(numberFormat);
            DefaultCellEditor dce = new DefaultCellEditor(textField);            
            dce.setClickCountToStart(1);
            return dce;
        } else {
            return super.getCellEditor(row, column);
        }
    }

    /**
     * This method will set the color of the cell or row
     * When value of master is zero or not greater than the previous row
     * it will set the color of the row red
     * Otherwise, when the cell is not selected,
     * rows will alternate between alternate color and white.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Row error check: row 0 is never flagged; any later row whose master is zero or not
        // greater than the row above turns red. For example, masters 0.0, 5, 5 flag the third row.
        Component returnComp = super.prepareRenderer(renderer, row, column);
        boolean boRowError = false;
        TableModel model = getModel();
        if (row > 0) {
            // The model returns master values as strings, so they are parsed back to doubles here.
            Double value0 = Double.valueOf((String) model.getValueAt(row - 1, MASTER_COLUMN));
            Double value1 = Double.valueOf((String) model.getValueAt(row, MASTER_COLUMN));
            if (value1 == 0.0 || (value1 <= value0)) {
                boRowError = true;
            }
        }
        Color alternateColor = colors.BACKGROUND_ALTERNATIVE_COLUMN;
        Color whiteColor = colors.BACKGROUND_CHART_PANEL;
        Color redColor = Color.RED;
        // Cells painted with the selection background keep it, so a selected error row shows as
        // selected rather than red.
        if (!returnComp.getBackground().equals(getSelectionBackground())) {
            Color bg;

            if (boRowError) {
                bg = redColor;
            } else {
                // Odd rows take the alternate color and even rows white.
                bg = (row % 2 != 0 ? alternateColor : whiteColor);
            }
            returnComp.setBackground(bg);
        }
        returnComp.setForeground(colors.FOREGROUND_FONT_TABLE);
        return returnComp;
    }
}

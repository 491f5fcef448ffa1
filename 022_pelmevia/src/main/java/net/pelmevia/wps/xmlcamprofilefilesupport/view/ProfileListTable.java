package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;

/**
 * Defines the ProfileListTable
 * Defines this Profile Editor as a regular java JTable with 
 * alternating colors for the rows of the Table View
 * 
 */
public class ProfileListTable extends JTable {

    /**
     * The list always has 20 entries: the first 10 are Fixed and the rest Calculable, as laid out
     * in ProfileListTableModel.
     */
    public static int LIST_COUNT = 20;
    public static int FIXED_COUNT = 10;
    public static int INDEX_COLUMN = 0;
    public static int TYPE_COLUMN = 1;
    public static int FILE_COLUMN = 2;
    public static int MAX_COLUMN = 3;
    public static int COLUMN_COUNT = 4;

    private final Colors colors = new Colors();
    private XplDataObject dataObject;
    private PROFILELIST profile;
    /**
     * Left unset in this class; getCellEditor returns the default editor for every cell.
     */
    DefaultCellEditor typeEditor;

    /**
     * Creates the profile list table.
     *
     * @param dataObject The profile list DataObject
     * @param profile    The cams profile list (PROFILELIST)
     * 
     */
    public ProfileListTable(XplDataObject dataObject, PROFILELIST profile) {
        super();
        this.dataObject = dataObject;
        this.profile = profile;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        return super.getCellEditor(row, column);
    }

    /**
     * This method will set the color of the cell or row:
     * rows that are not selected alternate between alternate color and white.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component returnComp = super.prepareRenderer(renderer, row, column);
        Color alternateColor = colors.BACKGROUND_ALTERNATIVE_COLUMN;
        Color whiteColor = colors.BACKGROUND_CHART_PANEL;

        // Cells painted with the selection background keep it; all other rows alternate, odd rows
        // in the alternate color and even rows white.
        if (!returnComp.getBackground().equals(getSelectionBackground())) {
            Color bg;
            bg = (row % 2 != 0 ? alternateColor : whiteColor);
            returnComp.setBackground(bg);
        }
        returnComp.setForeground(colors.FOREGROUND_FONT_TABLE);
        return returnComp;
    }
}

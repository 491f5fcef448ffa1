/*
 * Shows the points of a PROFILE as an editable table with index, master, slave and type columns,
 * and writes edits back into the POINT objects. Row 0 is an origin row that shows "0.0" for master
 * and slave, so rows 1 to n show point row-1 in those columns. The type column shows point row,
 * one row above that point's master and slave values. Each accepted edit marks the data object
 * modified and fires a full data change, and master edits are checked against neighbouring rows
 * read back through getValueAt.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.TYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;

import org.openide.util.NbBundle;

/**
 * This is the model for the table on the profile Cam Editor
 * Each CAM Profile have Master and Slave Point.
 *
 */
public class PointsTableModel extends AbstractTableModel {

    private final PROFILE profile;
    private final XcpDataObject dataObject;
    private final List<POINT> points;
    /**
     * Formats with '.' as the decimal separator, no grouping and at most eight fraction digits, so
     * the strings can be parsed again by Double.parseDouble; for example 2.0 gives "2" and
     * 0.123456789 gives "0.12345679".
     */
    NumberFormat formatter = new DecimalFormat("##.########", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    public PointsTableModel(XcpDataObject dataObject, PROFILE profile) {
        this.dataObject = dataObject;
        this.profile = profile;
        // The point list is fetched once here and indexed on every read and write.
        this.points = profile.getPOINT();
    }

    private String tableFormatValue(double d) {
        return formatter.format(d);
    }

    @Override
    public int getColumnCount() {
        return PointsTable.COLUMN_COUNT;
    }

    @Override
    public String getColumnName(final int column) {
        if (column == PointsTable.INDEX_COLUMN) {
            return NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.tablePoints.column0");
        } else if (column == PointsTable.MASTER_COLUMN) {
            return NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.tablePoints.column1");
        } else if (column == PointsTable.SLAVE_COLUMN) {
            return NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.tablePoints.column2");
        } else if (column == PointsTable.TYPE_COLUMN) {
            return NbBundle.getMessage(XcpTopComponent.class, "XcpTopComponent.tablePoints.column3");
        }
        return "";
    }

    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        // The type column is editable for rows 0 to n-1, and master and slave are editable for
        // rows 1 to n; with three points, rows 0 to 3 exist, type edits go to rows 0 to 2 and
        // value edits to rows 1 to 3.
        if (column == PointsTable.INDEX_COLUMN) {
            return false;
        } else if (column == PointsTable.TYPE_COLUMN) {
            if (row < points.size()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (row < PointsTable.START_ROW) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int getRowCount() {
        // One row more than the points, for the origin row 0.
        return points.size() + 1;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == PointsTable.INDEX_COLUMN) {
            return rowIndex;
        } else if (columnIndex == PointsTable.MASTER_COLUMN) {
            if (rowIndex < PointsTable.START_ROW) {
                return "0.0";
            }
            // Past the last point, as when setValueAt reads the row after the last one, "0.0" is
            // returned, which setValueAt treats as no next point.
            if ((rowIndex - 1) >= points.size()) {
                return "0.0";
            } else {
                return tableFormatValue(points.get(rowIndex - 1).getMASTER());
            }
        } else if (columnIndex == PointsTable.SLAVE_COLUMN) {
            if (rowIndex < PointsTable.START_ROW) {
                return "0.0";
            }
            if ((rowIndex - 1) >= points.size()) {
                return "0.0";
            }else {
                return tableFormatValue(points.get(rowIndex - 1).getSLAVE());
            }
        }else if (columnIndex == PointsTable.TYPE_COLUMN){
            // The type column uses point row without the offset, so the last row, n, shows an
            // empty type.
            if (rowIndex < points.size()) {
               if (rowIndex >= points.size()) {
                    return "";
                } else {
                    return points.get(rowIndex).getTYPE().toString();
                }
           }else {
                return "";
           }
        }else {
            return 0;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        
        if (columnIndex == PointsTable.MASTER_COLUMN) {
            if (rowIndex >= PointsTable.START_ROW) {
                String value = (String) aValue;
                try {
                    // Text that is not a number leaves the point unchanged.
                    double dValue = Double.parseDouble(value);
                    // x1 is the previous master (0.0 for row 1, so the first master must be
                    // positive), x2 the current one and x3 the next; with masters 10, 20, 30 in
                    // rows 1 to 3, 25 in row 2 is stored, 35 in row 2 is dropped, and 35 in row 3
                    // is stored because x3 reads "0.0".
                    Double x1 = Double.parseDouble((String) getValueAt(rowIndex-1,columnIndex));
                    Double x2 = Double.parseDouble((String) getValueAt(rowIndex,columnIndex));
                    Double x3 = Double.parseDouble((String) getValueAt(rowIndex+1,columnIndex));
                    
                    // Master values must stay strictly increasing; a next value of zero means no next point
                    if (x2 != dValue){
                        if (dValue > x1 && (dValue < x3 || x3 == 0)){
                            points.get(rowIndex-1).setMASTER(dValue);
                            dataObject.setModified(true);
                            // A full data change redraws every row, including the next one, whose
                            // ordering colour in PointsTable depends on this value.
                            fireTableDataChanged();
                        }
                    } 
                } catch (NumberFormatException nfe) {
                }
            }
        } else if (columnIndex == PointsTable.SLAVE_COLUMN) {
            if (rowIndex >= PointsTable.START_ROW) {
                String value = (String) aValue;
                try {
                    double dValue = Double.parseDouble(value);
                    // Slave values have no ordering rule; only a change from the stored value is
                    // written.
                    double x1 = points.get(rowIndex - 1).getSLAVE();
                    if (x1 != dValue) {
                        points.get(rowIndex - 1).setSLAVE(dValue);
                        dataObject.setModified(true);
                        fireTableDataChanged();
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        } else if(columnIndex == PointsTable.TYPE_COLUMN){
                if (rowIndex < points.size()) {
                String value = (String) aValue;
                    // The PointsTable combo editor offers the TYPE constant names, which valueOf
                    // maps back; the point at the same row index, not row-1, is updated.
                    TYPE type = TYPE.valueOf(value);
                    if (points.get(rowIndex).getTYPE() != type){
                        points.get(rowIndex).setTYPE(type);
                        dataObject.setModified(true);
                        fireTableDataChanged();
                    }
                }
        }  
    }
}

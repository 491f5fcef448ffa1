/*
 * Presents a list of mapped object dictionary entries as a read-only table with one row per entry.
 * Column names come from the COLUMNS enum in declaration order.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

public class CanOpenPdoMappingTableModel extends AbstractTableModel {

    private final List<BasicEdsObject> mappingObjs;

    public CanOpenPdoMappingTableModel(List<BasicEdsObject> mappingObjs) {
        // The caller's list is kept, not copied, so the row count follows its current size.
        this.mappingObjs = mappingObjs;
    }

    @Override
    public int getRowCount() {
        return this.mappingObjs.size();
    }

    @Override
    public int getColumnCount() {
        return CanOpenPdoMappingData.COLUMNS.values().length;
    }

    @Override
    public String getColumnName(int column) {
        return CanOpenPdoMappingData.COLUMNS.values()[column].getDisplayName();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        BasicEdsObject obj = mappingObjs.get(rowIndex);
        String s;
        switch (columnIndex) {
            // Case numbers match the COLUMNS order, so reordering the enum would put headers over
            // the wrong values. An index of 5632 with subindex 1 gives 1600sub01.
            case 0 -> {
                s = String.format("%04Xsub%02X", obj.getIndexAsInteger(), obj.getSubIndexAsInteger());
            }
            case 1 -> {
                s = obj.getParameterName();
            }
            case 2 -> {
                s = CanOpenUtil.objectDataTypeToString(obj.getDataType());
            }
            // A column number outside the three cases gives an empty cell.
            default -> s = null;
        }
        return s;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

}

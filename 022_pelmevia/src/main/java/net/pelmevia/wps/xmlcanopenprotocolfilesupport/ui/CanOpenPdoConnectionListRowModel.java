/*
 * Supplies the two text cells of the PDO connection outline and fills them only for PdoObjectLeaf
 * rows; group, connection and detail rows get null in every column, and no cell is editable.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.netbeans.swing.outline.RowModel;

public class CanOpenPdoConnectionListRowModel implements RowModel {
    
    @Override
    public int getColumnCount() {
        return CanOpenPdoConnectionListOutlineData.COLUMNS.values().length;
    }

    @Override
    public Object getValueFor(Object node, int column) {
        if (node instanceof CanOpenPdoConnectionListRoot.PdoObjectLeaf leaf) {
            CanOpenPdoConnectionListOutlineData.COLUMNS col = CanOpenPdoConnectionListOutlineData.COLUMNS.values()[column];
            return switch (col) {
                // Shows the transmit object as its parameter name followed by its data type in
                // parentheses, or an empty string when it is null.
                case TX_OBJECT ->
                    leaf.getTxObject() != null ? String.format("%s (%s)", leaf.getTxObject().getParameterName(), CanOpenUtil.objectDataTypeToString(leaf.getTxObject().getDataType())) : "";
                // The receive object is checked in order: a BasicEdsObject is shown like the
                // transmit side, a DummyEntry or any other non-null object by its toString, and
                // null as an empty string.
                case RX_OBJECT ->
                    leaf.getRxObject() != null && leaf.getRxObject() instanceof BasicEdsObject obj ? String.format("%s (%s)", obj.getParameterName(), CanOpenUtil.objectDataTypeToString(obj.getDataType())) : leaf.getRxObject() instanceof DummyEntry dummy ? dummy.toString() : leaf.getRxObject() != null ? leaf.getRxObject().toString() : "";
            };
        }
        return null;
    }
    
    @Override
    public Class<?> getColumnClass(int column) {
        return CanOpenPdoConnectionListOutlineData.COLUMNS.values()[column].getClazz();
    }

    @Override
    public String getColumnName(int column) {
        return CanOpenPdoConnectionListOutlineData.COLUMNS.values()[column].getDisplayName();
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return false;
    }

    @Override
    public void setValueFor(Object node, int column, Object value) {
    }
}

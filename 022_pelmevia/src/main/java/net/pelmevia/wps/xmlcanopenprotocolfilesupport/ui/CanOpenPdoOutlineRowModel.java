/*
 * Supplies the column text for mapping-entry rows of the PDO outline by decoding each entry's hex
 * value into an object index, a sub-index and a length. Any other node, such as a PDO row, gets
 * null in every column. Columns are read-only, and their count, names and classes come from
 * CanOpenPdoOutlineData.COLUMNS.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

import org.netbeans.swing.outline.RowModel;
import org.openide.util.NbBundle;

public class CanOpenPdoOutlineRowModel implements RowModel {

    private final ObjectDictionary objectDictionary;

    public CanOpenPdoOutlineRowModel(ObjectDictionary objectDictionary) {
        this.objectDictionary = objectDictionary;
    }

    @Override
    public int getColumnCount() {
        return CanOpenPdoOutlineData.COLUMNS.values().length;
    }

    @Override
    public Object getValueFor(Object node, int columnIndex) {
        if (node instanceof BasicEdsObject obj) {
            switch (CanOpenPdoOutlineData.COLUMNS.values()[columnIndex]) {
                case NAME -> {
                    String value = obj.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);
                    int mapObject = Integer.parseInt(value.substring(2, 6), 16);
                    int mapSubObject = Integer.parseInt(value.substring(6, 8), 16);
                    
                    // Indices 1 through 7 are shown as dummy entries without any dictionary
                    // lookup.
                    if(mapObject >= 0x0001 && mapObject <= 0x0007) {
                        return "Dummy Entry";
                    }

                    BasicEdsObject mappingObj = objectDictionary.getObject(mapObject, mapSubObject);
                    
                    if (mappingObj == null) {
                        // A valid index that is not found in the dictionary gets a localized
                        // placeholder instead of a name.
                        return NbBundle.getMessage(CanOpenPdoOutlineRowModel.class, "LBL_UNKNOW_MAPPING_OBJ");
                    }
                    
                    return mappingObj.getParameterName();
                }
                case OBJECT -> {
                    String value = obj.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);
                    int mapObject = Integer.parseInt(value.substring(2, 6), 16);
                    int mapSubObject = Integer.parseInt(value.substring(6, 8), 16);
                    
                    if(mapObject >= 0x0001 && mapObject <= 0x0007) {
                        // The index is formatted in decimal, so index 5 shows as Dummy0005.
                        return String.format("Dummy%04d", mapObject);
                    }
                    
                    // Index 0x6000 with sub-index 0x01 shows as 6000sub01.
                    return String.format("%04Xsub%02X", mapObject, mapSubObject);
                }
                case SIZE -> {
                    String value = obj.getActualValue().getValue(AbstractCanOpenController.NUMERICFORMAT.HEX);
                    // The length field is read as hex and shown in decimal, so 20 displays as 32.
                    int mapLength = Integer.parseInt(value.substring(8), 16);
                    return String.valueOf(mapLength);
                }
                // All three constants are handled above. An index outside the enum fails earlier,
                // when values() is indexed.
                default -> {
                    throw new IllegalArgumentException("Invalid collumn index");
                }
            }
        }
        return null;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return CanOpenPdoOutlineData.COLUMNS.values()[columnIndex].getClazz();
    }

    @Override
    public boolean isCellEditable(Object node, int columnIndex) {
        return false;
    }

    /**
     * Nothing is editable, so incoming values are discarded.
     */
    @Override
    public void setValueFor(Object node, int columnIndex, Object value) {

    }

    @Override
    public String getColumnName(int columnIndex) {
        return CanOpenPdoOutlineData.COLUMNS.values()[columnIndex].getDisplayName();
    }

}

/*
 * Supplies the cell values for the object dictionary outline table: a row node that is a
 * BasicEdsObject is turned into one text per column, and any other node yields null. Column i is
 * the i-th constant of CanOpenObjectDictionaryOutlineData.COLUMNS in declaration order. The column
 * count, name and class are all read from that enum, so reordering the enum reorders the table.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.netbeans.swing.outline.RowModel;

public class CanOpenObjectDictionaryRowModel implements RowModel {

    @Override
    public int getColumnCount() {
        return CanOpenObjectDictionaryOutlineData.COLUMNS.values().length;
    }

    @Override
    public Object getValueFor(Object o, int i) {
        // Only BasicEdsObject rows carry data; roots, areas and other objects fall through to the
        // else branch.
        if(o instanceof BasicEdsObject obj) {
            switch(CanOpenObjectDictionaryOutlineData.COLUMNS.values()[i]) {
                case VALUE -> {
                    String result = "";
                    if(!obj.getActualValue().isEmpty()) {
                        String sValue = obj.getActualValue().getValue();
                        // The number format handed to getValue is derived from the raw value
                        // string itself, after cleanNodeIdKey, and the minimum and maximum columns
                        // use the same rule.
                        result = obj.getActualValue().getValue(CanOpenUtil.getNumFmt(CanOpenUtil.cleanNodeIdKey(sValue)));
                    }
                    return result;
                }
                case DT -> {
                    return CanOpenUtil.objectDataTypeToString(obj.getDataType());
                }
                case MIN -> {
                    String result = "";
                    if(!obj.getLowLimit().isEmpty()) {
                        String sValue = obj.getLowLimit().getValue();
                        result = obj.getLowLimit().getValue(CanOpenUtil.getNumFmt(CanOpenUtil.cleanNodeIdKey(sValue)));
                    }
                    return result;
                }
                case MAX -> {
                    String result = "";
                    if(!obj.getHighLimit().isEmpty()) {
                        String sValue = obj.getHighLimit().getValue();
                        result = obj.getHighLimit().getValue(CanOpenUtil.getNumFmt(CanOpenUtil.cleanNodeIdKey(sValue)));
                    }
                    return result;
                }
                case ACCESS -> {
                    return CanOpenUtil.accessTypeToString(obj.getAccessType());
                }
                case DEFAULT -> {
                    String result = "";
                    if(!obj.getDefaultValue().isEmpty()) {
                        // Unlike the value and limit columns, the default value is shown as its
                        // raw string, with no number format chosen.
                        return obj.getDefaultValue().getValue();
                    }
                    return result;
                }
                case PDO -> {
                    if(obj.isPdoMapping()) {
                        return "YES";
                    }
                    return "NO";
                }
                // Reached for any COLUMNS constant not handled above.
                default -> throw new IllegalArgumentException("Invalid collumn index");
            }
        } else {
            return null;
        }
    }
    
    @Override
    public Class getColumnClass(int i) {
        // Returns the runtime class of the COLUMNS constant at index i, not the class of the cell
        // value.
        return CanOpenObjectDictionaryOutlineData.COLUMNS.values()[i].getClass();
    }

    @Override
    public boolean isCellEditable(Object o, int i) {
        // Only the VALUE column reports itself editable; every other column is read-only.
        return (CanOpenObjectDictionaryOutlineData.COLUMNS.values()[i] == CanOpenObjectDictionaryOutlineData.COLUMNS.VALUE);
    }

    @Override
    public void setValueFor(Object o, int i, Object o1) {
    }

    @Override
    public String getColumnName(int i) {
        return CanOpenObjectDictionaryOutlineData.COLUMNS.values()[i].getDisplayName();
    }
    
}

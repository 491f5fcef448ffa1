/*
 * Supplies the columns of an Outline table whose rows are VARIABLE objects. The column set and its
 * order come from the EnumField list given at construction, and column index i always means
 * enumFieldList.get(i). Reads and writes switch on that field to pick the VARIABLE getter or
 * setter. Address, size, initial value and Modbus cells are wrapped in DoubleWithEmptyString on
 * read. The Modbus column is computed through the DeviceWrapper, and header text comes from a
 * resource bundle.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.util.List;

import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.DoubleWithEmptyString;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.netbeans.swing.outline.RowModel;
import org.openide.util.NbBundle;

public class VariableRowModel implements RowModel {

    /**
     * Column definitions in display order; getColumnCount reports zero columns when this is null.
     */
    private final List<EnumField> enumFieldList;
    /**
     * Used only by getModbusAddress to turn a variable's location into Modbus text.
     */
    private final DeviceWrapper equipment;

    public VariableRowModel(List<EnumField> enumFieldList, DeviceWrapper equipment) {
        this.enumFieldList = enumFieldList;
        this.equipment = equipment;
    }

    @Override
    public int getColumnCount() {// figure out how many columns you have
        int columnCount = 0;
        if (enumFieldList != null) {
            columnCount = enumFieldList.size();
        }
        return columnCount;
    }

    @Override
    public Object getValueFor(Object node, int column) {
        // Nodes that are not VARIABLEs show an empty cell in every column, for example the root
        // list or the "???" placeholders built by VariableTreeModel.
        if (node instanceof VARIABLE) {
            VARIABLE item = (VARIABLE) node;

            EnumField field = enumFieldList.get(column);

            switch (field) {
                case TAG:
                    return item.getTag();
                case DATATYPE:
                    return item.getDatatype();
                case ADDRESS:
                    // ADDRESS and SIZE come back wrapped in DoubleWithEmptyString, and setValueFor
                    // expects that same type back for these columns.
                    return new DoubleWithEmptyString(item.getAddress());
                case AT:
                    return item.getAt();
                case BIT:
                    return item.getBit();
                case SIZE:
                    return new DoubleWithEmptyString(item.getSize());
                case INITIAL_VALUE:
                case VALUE:
                    String initialvalue = "";
                    // The initial value is blanked for structure instances and for non-STRING
                    // arrays, whose children show per-element values instead. For example,
                    // datatype INT with size "4" gives "", while STRING with size "10" still shows
                    // its value. The datatype must name a DATATYPES constant and the size must
                    // parse as an int.
                    if (!(item.isSetVarInstance() && item.isVarInstance())
                            && !(Iec61131Constants.DATATYPES.valueOf(item.getDatatype()) != Iec61131Constants.DATATYPES.STRING
                                    && item.isSetSize() && Integer.parseInt(item.getSize()) > 0)) {
                        initialvalue = item.getInitialvalue();
                    }
                    return new DoubleWithEmptyString(initialvalue);
                case INSTANCE:
                    // Gives "true" or "false" from isVarInstance, whether or not the flag was ever
                    // set.
                    return String.valueOf(item.isVarInstance());
                case COMMENT:
                    String comment = "";
                    // Uses the same condition as the initial-value column, so comments are hidden
                    // on the same array and instance rows.
                    if ((item.isSetVarInstance() && item.isVarInstance())
                            || (Iec61131Constants.DATATYPES.valueOf(item.getDatatype()) != Iec61131Constants.DATATYPES.STRING
                            && item.isSetSize() && Integer.parseInt(item.getSize()) > 0)) {
                        return comment;
                    }
                    return item.getVariableText().getText();
                case MODBUS:
                    String modbus = getModbusAddress(item);
                    return new DoubleWithEmptyString(modbus);
            }
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int i) {
        // The column class is taken from the EnumField constant itself.
        return enumFieldList.get(i).getClazz();
    }

    @Override
    public boolean isCellEditable(Object o, int i) {
        // Every cell reports read-only.
        return false;
    }

    @Override
    public void setValueFor(Object node, int column, Object value) {
        
        // The expected value type differs by column. TAG, DATATYPE and AT take a String, while
        // ADDRESS, BIT, SIZE and the value columns take a DoubleWithEmptyString stored via
        // toString. INSTANCE, COMMENT and MODBUS writes are ignored.
        if (node instanceof VARIABLE) {
            VARIABLE item = (VARIABLE) node;
            EnumField field = enumFieldList.get(column);

            switch (field) {
                case TAG:
                    item.setTag((String) value);
                    return;
                case DATATYPE:
                    item.setDatatype((String) value);
                    return;
                case ADDRESS:
                    item.setAddress(((DoubleWithEmptyString) value).toString());
                    return;
                case AT:
                    item.setAt((String) value);
                    return;
                case BIT:
                    item.setBit(((DoubleWithEmptyString) value).toString());
                    return;
                case SIZE:
                    item.setSize(((DoubleWithEmptyString) value).toString());
                    return;
                case INITIAL_VALUE:
                case VALUE:
                    item.setInitialvalue(((DoubleWithEmptyString) value).toString());
                    return;
            }
        }
    }

    @Override
    public String getColumnName(int i) {
        // The bundle key is the enum constant name, for example "TAG", looked up next to
        // EnumField.
        return NbBundle.getMessage(EnumField.class, enumFieldList.get(i).name());
    }

    public String getModbusAddress(VARIABLE item) {
        // When no Modbus address is set, -1 is passed in its place.
        return equipment.conversionAddressToModbusString(item.getGroup(), item.getAt(), item.getDatatype(), item.getAddress(),
                item.isSetModbusAddress()? item.getModbusAddress() : -1, item.getValue(), item.getBit());
    }

}

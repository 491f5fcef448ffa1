package net.pelmevia.wps.xmltagsandvariablesapi.model;

import java.util.List;

import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.DoubleWithEmptyString;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.netbeans.swing.outline.RowModel;
import org.openide.util.NbBundle;

/**
 * Row Model for the OutlineModel of the variables.
 */
public class VariableRowModel implements RowModel {
  /**
   * Columns are indexed by position in this list, so column i always maps to enumFieldList.get(i)
   * in every method below.
   */
  private final List<EnumField> enumFieldList;
  private final DeviceWrapper equipment;

  /**
   * @param enumFieldList List with the EnumField values shown as columns
   * @param equipment device used to convert addresses to modbus addresses
   */
  public VariableRowModel(List<EnumField> enumFieldList, DeviceWrapper equipment) {
    this.enumFieldList = enumFieldList;
    this.equipment = equipment;
  }

  /**
   * @return integer column amount
   */
  @Override
  public int getColumnCount() {
    // A null field list yields zero columns; the other methods still call enumFieldList.get and
    // assume it is set.
    int columnCount = 0;
    if (enumFieldList != null) {
      columnCount = enumFieldList.size();
    }
    return columnCount;
  }

  /**
   * @param node variable list | variable tree node
   * @param column integer for column index
   * @return object that defined the value of to by node's EnumField in column
   */
  @Override
  public Object getValueFor(Object node, int column) {
    // Anything that is not a VARIABLE, such as the root list or a "???" placeholder from the tree
    // model, shows an empty cell in every column.
    if (node instanceof VARIABLE) {
      var variable = ((VARIABLE) node);
      var field = enumFieldList.get(column);
      switch (field) {
        case TAG:                 return variable.getTag          ();
        case DATATYPE:            return variable.getDatatype     ();
        case ADDRESS:             return new DoubleWithEmptyString(variable.getAddress());
        case AT:                  return variable.getAt           ();
        case BIT:                 return variable.getBit          ();
        case SIZE:                return new DoubleWithEmptyString(variable.getSize   ());
        case INITIAL_VALUE:
        case VALUE: {
          String initialValue = "";
          // The value is shown only for non-instance variables that are STRING or have no positive
          // size; arrays and FB instances show their members as child rows instead, so the parent
          // cell stays blank.
          if (!(variable.isSetVarInstance() && variable.isVarInstance()) &&
              (Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()) == Iec61131Constants.DATATYPES.STRING ||
              VariableUtils.parseSize(variable) <= 0)) {
            initialValue = variable.getInitialvalue();
          }
          return new DoubleWithEmptyString(initialValue);
        }
        case MODBUS: {
          var modbus = getModbusAddress(variable);
          return new DoubleWithEmptyString(modbus);
        }
        case INSTANCE:            return String.valueOf(variable.isVarInstance());
        case COMMENT: {
            // Same rule as the value column: arrays of non-STRING type and FB instances keep the
            // comment cell blank because their per-element comments appear on the child rows.
            if (!(variable.isSetVarInstance() && variable.isVarInstance() ||
                Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()) != Iec61131Constants.DATATYPES.STRING &&
                VariableUtils.parseSize(variable) > 0)) {
              return variable.getVariableText().getText();
            }
            return "";
        }
      }
    }
    return "";
  }

  /**
   * The column class comes from the EnumField, so the values returned by getValueFor must match
   * it, e.g. DoubleWithEmptyString for ADDRESS and SIZE.
   */
  @Override
  public Class<?> getColumnClass(int i) {
    return enumFieldList.get(i).getClazz();
  }

  /**
   * Every cell is read-only, so the table never calls setValueFor through editing.
   */
  @Override
  public boolean isCellEditable(Object o, int i) {
    return false;
  }

  /**
   * @param node variable list | variable tree node
   * @param column integer for column index
   * @param value object to be attributed to the variable defined by node's EnumField in column
   */
  @Override
  public void setValueFor(Object node, int column, Object value) {
    // The value is cast to String or DoubleWithEmptyString to match getColumnClass; any other type
    // throws ClassCastException. Columns not listed in the switch are ignored.
    if (node instanceof VARIABLE) {
      var variable = ((VARIABLE) node);
      var field = enumFieldList.get(column);
      switch (field) {
        case TAG:         variable.setTag         ((String) value); break;
        case DATATYPE:    variable.setDatatype    ((String) value); break;
        case ADDRESS:     variable.setAddress     (((DoubleWithEmptyString) value).toString()); break;
        case AT:          variable.setAt          ((String) value); break;
        case BIT:         variable.setBit         (((DoubleWithEmptyString) value).toString()); break;
        case SIZE:        variable.setSize        (((DoubleWithEmptyString) value).toString()); break;
        case VALUE:
        case INITIAL_VALUE: {
          variable.setInitialvalue(((DoubleWithEmptyString) value).toString());
          break;
        }
      }
    }
  }

  /**
   * @param index integer for column index
   * @return column name according with EnumField value at index
   */
  @Override
  public String getColumnName(int index) {
    // The column title is looked up in the EnumField bundle under the enum constant name, so every
    // EnumField needs a key there.
    return NbBundle.getMessage(EnumField.class, enumFieldList.get(index).name());
  }

  /**
   * From a given VARIABLE object returns a modbus address string using the equipment.
   * @param variable VARIABLE object that will be processed
   * @return the resulting modbus address
   */
  public String getModbusAddress(VARIABLE variable) {
        // -1 is passed when no explicit modbus address is set, so the equipment derives it from
        // group, at, datatype, address and bit.
        return equipment.conversionAddressToModbusString(
            variable.getGroup(),
            variable.getAt(),
            variable.getDatatype(),
            variable.getAddress(),
            variable.isSetModbusAddress() ? variable.getModbusAddress() : -1,
            variable.getValue(),
            variable.getBit()
        );
    }
}

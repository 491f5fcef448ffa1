/*
 * Declares the state fields of the MB_ReadRegister block. A field whose FieldArgNumber matches one
 * in CodeStructImpl pairs with that argument. Execute and Done use -1 and -2, which no
 * CodeStructImpl field has. PrevExecute, Status, TimeoutCounter and Size have no argument number.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings({"checkstyle:visibilitymodifier", "checkstyle:membername"})
public class IecStructImpl extends IecStruct {

  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

  public BOOL PrevExecute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL Done = new BOOL(this);

  // Busy is declared before Active even though its number is 7 and Active's is 6, so declaration
  // order does not follow argument numbers.
  @FieldArgNumber(argnumber = "7")
  public BOOL Busy = new BOOL(this);

  @FieldArgNumber(argnumber = "6")
  public BOOL Active = new BOOL(this);

  @FieldArgNumber(argnumber = "8")
  public BOOL Error = new BOOL(this);

  public BOOL _nu1 = new BOOL(this, 2);

  @FieldArgNumber(argnumber = "9")
  public BYTE ErrorID = new BYTE(this);

  @FieldArgNumber(argnumber = "1")
  public BYTE Function = new BYTE(this);

  @FieldArgNumber(argnumber = "5")
  public BYTE Offset = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  public WORD InitDataAddress = new WORD(this);

  @FieldArgNumber(argnumber = "3")
  public WORD NumberOfData = new WORD(this);

  public BYTE Status = new BYTE(this);

  @FieldArgNumber(argnumber = "0")
  public BYTE SlaveAddress = new BYTE(this);

  @FieldArgNumber(argnumber = "4")
  public WORD Timeout = new WORD(this);
  public WORD TimeoutCounter = new WORD(this);

  public BYTE Size = new BYTE(this);

  public BYTE _nu4 = new BYTE(this);

  // Value is one byte and _nu8 adds 37 more, so 1 + 37 = 38, the size declared here.
  @FieldArgSize(argsize = "38")
  public BYTE Value = new BYTE(this);

  public Unsigned8[] _nu8 = array(new Unsigned8[37]);

  @Override
  public String getName() {
    return "MB_ReadRegister";
  }

}

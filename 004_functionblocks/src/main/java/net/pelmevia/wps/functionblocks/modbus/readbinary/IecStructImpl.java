/*
 * Declares MB_ReadBinary's IecStruct as BOOL, BYTE and WORD fields, each built with this as owner
 * in declaration order. The argnumber strings reuse the index values of CodeStructImpl in this
 * package, such as Busy 7, Active 6 and Error 8. Execute and Done use -1 and -2, which no field
 * there has, and the fields are not listed in index order.
 */
package net.pelmevia.wps.functionblocks.modbus.readbinary;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * {@link IecStruct} da função MB_ReadBinary.
 */
public class IecStructImpl extends IecStruct {

  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);
  /**
   * PrevExecute, Status, TimeoutCounter, Size and the _nu fields carry no argnumber, so no
   * argument index maps to them.
   */
  public BOOL PrevExecute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL Done = new BOOL(this);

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

  public BYTE _nu2 = new BYTE(this);

  @FieldArgNumber(argnumber = "2")
  public WORD InitDataAddress = new WORD(this);

  @FieldArgNumber(argnumber = "3")
  public WORD NumberOfData = new WORD(this);

  @FieldArgNumber(argnumber = "5")
  public BYTE Offset = new BYTE(this);

  public BYTE _nu3 = new BYTE(this);

  public BYTE Status = new BYTE(this);

  @FieldArgNumber(argnumber = "0")
  public BYTE SlaveAddress = new BYTE(this);

  @FieldArgNumber(argnumber = "4")
  public WORD Timeout = new WORD(this);

  public WORD TimeoutCounter = new WORD(this);

  public BYTE Size = new BYTE(this);

  public BYTE _nu4 = new BYTE(this);


  /**
   * Value here has only a FieldArgSize annotation, not the index 10 that Value has in
   * CodeStructImpl.
   */
  @FieldArgSize(argsize = "208")
  public BOOL Value = new BOOL(this);

  public BOOL _nu8 = new BOOL(this, 207);

  @Override
  public String getName() {
    return "MB_ReadBinary";
  }

}

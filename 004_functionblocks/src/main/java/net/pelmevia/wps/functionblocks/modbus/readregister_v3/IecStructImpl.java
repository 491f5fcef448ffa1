/*
 * Holds the state of the MB_ReadRegister block. Fields pair with CodeStructImpl arguments by
 * matching FieldArgNumber. Execute (-1) and Done (-2) use numbers that no CodeStructImpl field
 * carries. PrevExecute, Status, TimeoutCounter, Size and the _nu fields have no number.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgSize;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

@SuppressWarnings({"checkstyle:visibilitymodifier", "checkstyle:membername", "PMD.UnusedPrivateField"
    , "PMD.SingularField"
})
public class IecStructImpl extends IecStruct {

  @FieldArgNumber(argnumber = "-1")
  public BOOL Execute = new BOOL(this);

  public BOOL PrevExecute = new BOOL(this);

  @FieldArgNumber(argnumber = "-2")
  public BOOL Done = new BOOL(this);

  // Busy (7) comes before Active (6), so the argument numbers here are not in declaration order.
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
  public WORD InitialDataAddress = new WORD(this);

  // NumberOfData is a single BYTE here, while the CodeStructImpl argument with number 3 is a
  // CODEVAR. The unnumbered _nu4 follows it.
  @FieldArgNumber(argnumber = "3")
  public BYTE NumberOfData = new BYTE(this);
  public BYTE _nu4 = new BYTE(this);

  public BYTE Status = new BYTE(this);

  @FieldArgNumber(argnumber = "0")
  public BYTE SlaveAddress = new BYTE(this);

  @FieldArgNumber(argnumber = "4")
  public WORD Timeout = new WORD(this);
  public WORD TimeoutCounter = new WORD(this);

  public BYTE Size = new BYTE(this);
  public BYTE _nu5 = new BYTE(this);
  public BYTE _nu6 = new BYTE(this);
  public BYTE _nu7 = new BYTE(this);

  // Value is one byte and _nu8 supplies 131 more, giving 1 + 131 = 132, the size this annotation
  // states.
  @FieldArgSize(argsize = "132")
  public BYTE Value = new BYTE(this);

  public Unsigned8[] _nu8 = array(new Unsigned8[131]);

  @Override
  public String getName() {
    return "MB_ReadRegister";
  }

}

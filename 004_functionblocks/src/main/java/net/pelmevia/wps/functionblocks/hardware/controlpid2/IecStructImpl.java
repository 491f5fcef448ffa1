/*
 * Declares the field layout of the "PID2" block's IecStruct, with every REAL, WORD, DWORD, BYTE
 * and BOOL field constructed with this struct as owner. A numbered field matches the
 * CodeStructImpl argument of the same number, though some change type: SelectSetPoint, Tune and
 * TuneStatus are BYTE here rather than CODEVAR. Fields without a number exist only in this struct.
 */
package net.pelmevia.wps.functionblocks.hardware.controlpid2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
  @FieldArgNumber(argnumber = "0")
  public REAL SetPoint = new REAL(this);
  
  @FieldArgNumber(argnumber = "1")
  public REAL ManualSetPoint = new REAL(this);
  
  @FieldArgNumber(argnumber = "3")
  public REAL Feedback = new REAL(this);
  
  @FieldArgNumber(argnumber = "4")
  public REAL MinimumOutput = new REAL(this);
  
  @FieldArgNumber(argnumber = "5")
  public REAL MaximumOutput = new REAL(this);
  
  @FieldArgNumber(argnumber = "6")
  public REAL Kp = new REAL(this);
  
  @FieldArgNumber(argnumber = "7")
  public REAL Ki = new REAL(this);
  
  @FieldArgNumber(argnumber = "8")
  public REAL Kd = new REAL(this);
  
  @FieldArgNumber(argnumber = "9")
  public REAL TauSetPoint = new REAL(this);
  
  @FieldArgNumber(argnumber = "13")
  public REAL Output = new REAL(this);
  
  /**
   * PrevFiltSetPoint, PrevError, INTEG and PrevOutput carry no argument number, so no
   * CodeStructImpl argument maps onto them.
   */
  public REAL PrevFiltSetPoint = new REAL(this);
  
  public REAL PrevError = new REAL(this);
  
  public REAL INTEG = new REAL(this);
  
  public REAL PrevOutput = new REAL(this);
  
  @FieldArgNumber(argnumber = "19")
  public REAL KpOut = new REAL(this);
  
  @FieldArgNumber(argnumber = "20")
  public REAL KiOut = new REAL(this);
  
  @FieldArgNumber(argnumber = "21")
  public REAL KdOut = new REAL(this);
  
  @FieldArgNumber(argnumber = "16")
  public REAL Hysteresis = new REAL(this);
  
  @FieldArgNumber(argnumber = "15")
  public REAL Delta = new REAL(this);
  
  @FieldArgNumber(argnumber = "12")
  public WORD Ts = new WORD(this);
  
  /**
   * WaitTs has no argument number, unlike Ts just above, which is argument 12.
   */
  public WORD WaitTs = new WORD(this);
  
  @FieldArgNumber(argnumber = "17")
  public DWORD TuneTimeout = new DWORD(this);
  
  @FieldArgNumber(argnumber = "18")
  public BYTE TuneStatus = new BYTE(this);
  
  @FieldArgNumber(argnumber = "14")
  public BYTE Tune = new BYTE(this);
  
  @FieldArgNumber(argnumber = "2")
  public BYTE SelectSetPoint = new BYTE(this);
  
  @FieldArgNumber(argnumber = "10")
  public BYTE Type = new BYTE(this);
  
  @FieldArgNumber(argnumber = "11")
  public BYTE Action = new BYTE(this);
  
  /**
   * EN and ENO use -1 and -2, outside the 0 to 21 range of the block's arguments, so they cannot
   * share a number with any CodeStructImpl entry.
   */
  @FieldArgNumber(argnumber = "-1")
  public BOOL EN = new BOOL(this);
  
  @FieldArgNumber(argnumber = "-2")
  public BOOL ENO = new BOOL(this);
  
  public BOOL PrevEN = new BOOL(this);
  
  /**
   * _nu is the only field here built with an extra constructor argument, 5.
   */
  public BOOL _nu = new BOOL(this, 5);
  
  public String getName() { return "PID2"; }
}

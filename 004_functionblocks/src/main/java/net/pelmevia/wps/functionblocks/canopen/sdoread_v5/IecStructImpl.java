/*
 * Lays out the fields of CO_SDORead, each bound to this struct. An argnumber links a field to the
 * slot with the same position in this package's CodeStructImpl: for example, SlaveID matches
 * NodeId at 1, DataSize matches Size at 4, and Value is at 10 on both sides. Execute and Done use
 * -1 and -2, which no CodeStructImpl slot has. Fields without an argnumber, such as PrevExecute,
 * Function, Status and ErrorResponse, are tied to no argument.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @FieldArgNumber(argnumber = "-1") public BOOL  Execute = new BOOL(this);          // Entrada
    public BOOL  PrevExecute = new BOOL(this);
    @FieldArgNumber(argnumber = "-2") public BOOL  Done = new BOOL(this);             // Saída
    /**
     * Busy at 7 is declared before Active at 6, so field order here does not follow the argument
     * numbers.
     */
    @FieldArgNumber(argnumber = "7") public BOOL  Busy = new BOOL(this);             // Saída
    @FieldArgNumber(argnumber = "6") public BOOL  Active = new BOOL(this);             // Saída
    @FieldArgNumber(argnumber = "8") public BOOL  Error = new BOOL(this);         // Saída
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "9") public BYTE  ErrorID = new BYTE(this);           // Saída
    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "1") public BYTE SlaveID = new BYTE(this);
    @FieldArgNumber(argnumber = "2") public WORD ObjIndex = new WORD(this);
    @FieldArgNumber(argnumber = "3") public BYTE ObjSubIndex = new BYTE(this);
    @FieldArgNumber(argnumber = "4") public BYTE DataSize = new BYTE(this);
    @FieldArgNumber(argnumber = "5") public WORD Timeout = new WORD(this);
    public BYTE Status = new BYTE(this);

    /**
     * Channel is declared after Status even though its argument number is 0, the lowest of the
     * numbered slots.
     */
    @FieldArgNumber(argnumber = "0") public BYTE Channel = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
    @FieldArgNumber(argnumber = "10") public UDINT Value = new UDINT(this);
    public DWORD ErrorResponse = new DWORD(this);

    @Override
    public String getName() {return "CO_SDORead";}
}

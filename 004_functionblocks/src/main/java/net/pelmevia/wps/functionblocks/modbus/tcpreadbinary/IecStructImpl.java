/*
 * Lays out the per-instance memory of the MBTCP_ReadBinary block as a javolution struct, where
 * member declaration order fixes each byte offset. Members tagged with an argument number reuse
 * the numbers of the matching arguments in the code-side struct of the same package; untagged
 * members have no argument link. Reordering, adding or resizing a member shifts every later
 * offset.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpreadbinary;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    /**
     * Only Execute and Done carry negative argument numbers, and neither number appears in the
     * code-side struct.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);

    public BOOL PrevExecute = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "9")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "8")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "10")
    public BOOL Error = new BOOL(this);

    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "11")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "3")
    public BYTE Function = new BYTE(this);

    @FieldArgNumber(argnumber = "7")
    public BYTE Offset = new BYTE(this);

    @FieldArgNumber(argnumber = "4")
    public WORD InitDataAddress = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    public WORD NumberOfData = new WORD(this);

    public BYTE Status = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    public BYTE UnitID = new BYTE(this);

    @FieldArgNumber(argnumber = "1")
    public WORD ServerPort = new WORD(this);

    public DWORD ServerAddress = new DWORD(this);

    @FieldArgNumber(argnumber = "6")
    public WORD Timeout = new WORD(this);

    public WORD TimeoutCounter = new WORD(this);

    public BYTE Size = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    public BYTE Value = new BYTE(this);

    /**
     * array() reserves 25 consecutive unsigned bytes here, so everything below sits 25 bytes
     * further on.
     */
    public Struct.Unsigned8[] _nu5 = array(new Struct.Unsigned8[25]);

    public BYTE _nu6 = new BYTE(this);

    public BYTE _nu7 = new BYTE(this);

    @Override
    public String getName() {
        // Returns the same name as the code-side struct, pairing the two layouts for this block.
        return "MBTCP_ReadBinary";
    }
}

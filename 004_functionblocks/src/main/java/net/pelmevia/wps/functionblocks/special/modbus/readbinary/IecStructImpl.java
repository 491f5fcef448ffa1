/*
 * Lays out the MB_ReadBinary_Special instance data field by field, in declaration order. Argument
 * numbers link the fields to this package's CodeStructImpl rather than to their position, so Busy
 * (7) comes before Active (6), and SlaveAddress (0) comes after Status. PrevExecute, Status,
 * TimeoutCounter, Size, Value and the _nu fields carry no argument number.
 */
package net.pelmevia.wps.functionblocks.special.modbus.readbinary;

import java.nio.ByteOrder;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    /**
     * Passes the chosen byte order to the base struct; the no-argument constructor leaves the base
     * default in place.
     */
    public IecStructImpl(ByteOrder byteOrder) {
        super(byteOrder);
    }

    public IecStructImpl() {
        super();
    }

    @Override
    public String getName() {
        return "MB_ReadBinary_Special";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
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
    public BYTE Value = new BYTE(this);
    /**
     * A 133-element array of unsigned 8-bit members ends the layout and adds 133 bytes to the
     * struct's size.
     */
    public Struct.Unsigned8[] _nu5 = array(new Struct.Unsigned8[133]);

}

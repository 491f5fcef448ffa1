/*
 * Lays out the runtime memory image of the MB_ReadRegister block as a javolution Struct, which
 * allocates members in declaration order, so moving or resizing a field shifts the offset of every
 * field after it. The FieldArgNumber values match the argument indices used for the same names in
 * this package's CodeStructImpl; for example, Timeout is 5 and Offset is 6 in both. Fields with no
 * number, such as PrevExecute, Status, TimeoutCounter and Size, are not tied to any argument.
 */
package net.pelmevia.wps.functionblocks.modbus.readregister_v4;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

	/**
	 * Execute and Done take the negative numbers -1 and -2, which lie outside the 0 to 11 range
	 * that the CodeStructImpl argument indices use.
	 */
	@FieldArgNumber(argnumber = "-1")
	public IecStruct.BOOL Execute= new IecStruct.BOOL(this);
	public IecStruct.BOOL PrevExecute= new IecStruct.BOOL(this);
	@FieldArgNumber(argnumber = "-2")
	public IecStruct.BOOL Done = new IecStruct.BOOL(this);
	@FieldArgNumber(argnumber = "8")
	public IecStruct.BOOL Busy = new IecStruct.BOOL(this);
	@FieldArgNumber(argnumber = "7")
	public IecStruct.BOOL Active = new IecStruct.BOOL(this);
	@FieldArgNumber(argnumber = "9")
	public IecStruct.BOOL Error = new IecStruct.BOOL(this);
	public IecStruct.BOOL _nu1= new IecStruct.BOOL(this, 2);
	@FieldArgNumber(argnumber = "10")
	public IecStruct.BYTE ErrorID = new IecStruct.BYTE(this);
	@FieldArgNumber(argnumber = "2")
	public IecStruct.BYTE Function = new IecStruct.BYTE(this);
	public IecStruct.BYTE _nu2= new IecStruct.BYTE(this);
	@FieldArgNumber(argnumber = "3")
	public IecStruct.WORD InitDataAddress= new IecStruct.WORD(this);
	@FieldArgNumber(argnumber = "4")
	public IecStruct.WORD NumberOfData = new IecStruct.WORD(this);
	@FieldArgNumber(argnumber = "6")
	public IecStruct.BYTE Offset = new IecStruct.BYTE(this);
	public IecStruct.BYTE _nu3= new IecStruct.BYTE(this);
	public IecStruct.BYTE Status = new IecStruct.BYTE(this);
	@FieldArgNumber(argnumber = "0")
	public IecStruct.BYTE Channel= new IecStruct.BYTE(this);
	@FieldArgNumber(argnumber = "1")
	public IecStruct.BYTE SlaveAddress = new IecStruct.BYTE(this);
	@FieldArgNumber(argnumber = "5")
	public IecStruct.WORD Timeout = new IecStruct.WORD(this);
	public IecStruct.WORD TimeoutCounter = new IecStruct.WORD(this);
	public IecStruct.BYTE Size = new IecStruct.BYTE(this);
	public IecStruct.BYTE _nu4= new IecStruct.BYTE(this);
	public IecStruct.BYTE Value = new IecStruct.BYTE(this);
	/**
	 * javolution's array helper builds the 25 trailing Unsigned8 elements, which extend the layout
	 * by 25 bytes after Value.
	 */
	public Unsigned8[] _nu5= ((Unsigned8[])array((Struct.Member [])new Unsigned8[25]));

	public String getName() {
		return "MB_ReadRegister";
	}
}

/*
 * Describes the CO_SDOWrite block as an IecStruct, with every public field a typed value built
 * with this. Fields that carry an argument number share it with the CodeStructImpl parameter of
 * the same number. The untagged fields, such as PrevExecute, Function, Status, the DataBuffer
 * bytes and ErrorResponse, have no argument number.
 */
package net.pelmevia.wps.functionblocks.canopen.sdowrite_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
	
	@Override
	public String getName() 
	{ return "CO_SDOWrite";
	}
	
	/**
	 * Execute and Done use the negative numbers -1 and -2, which no CodeStructImpl field in this
	 * package uses.
	 */
	@FieldArgNumber(argnumber="-1") public BOOL		Execute		=	new BOOL(this);	// Input
   		public BOOL			PrevExecute	=	new BOOL(this);
	
	@FieldArgNumber(argnumber="-2") public BOOL		Done		=	new BOOL(this);
	@FieldArgNumber(argnumber="8")  public BOOL		Busy		=	new BOOL(this);
	@FieldArgNumber(argnumber="7")  public BOOL		Active		=	new BOOL(this);
	@FieldArgNumber(argnumber="9")  public BOOL		Error		=	new BOOL(this);
			/**
			 * _nu1 is the only field here that passes a second constructor argument, 2.
			 */
			public BOOL			_nu1		=	new BOOL(this, 2);
	@FieldArgNumber(argnumber="10")  public BYTE	ErrorID		=	new BYTE(this);
			public BYTE			_nu2		=	new BYTE(this);
			public BYTE			_nu3		=	new BYTE(this);
			public BYTE			Function	=   new BYTE(this);
	
	@FieldArgNumber(argnumber="0")  public BYTE		Channel		=	new BYTE(this);	// Input
	@FieldArgNumber(argnumber="1")  public BYTE		SlaveID		=	new BYTE(this);	// Input
	@FieldArgNumber(argnumber="2")  public WORD		ObjIndex	=	new WORD(this);	// Input
	@FieldArgNumber(argnumber="3")  public BYTE		ObjSubIndex	=	new BYTE(this);	// Input
	@FieldArgNumber(argnumber="4")  public BYTE		DataSize	=	new BYTE(this);	// Input
	@FieldArgNumber(argnumber="5")  public WORD		Timeout		=	new WORD(this);	// Input
			public BYTE			Status		=   new BYTE(this);
			public BYTE			_nu4		=   new BYTE(this);
			public BYTE			_nu5		=   new BYTE(this);
			public BYTE			_nu6		=   new BYTE(this);
	
	/**
	 * Value is the only UDINT and takes argument 6. Among the numbered fields 0 to 5, ObjIndex and
	 * Timeout are WORD values and the rest are BYTE.
	 */
	@FieldArgNumber(argnumber="6")  public UDINT	Value		=	new UDINT(this);	// Input
	public BYTE	DataBuffer1	=	new BYTE(this);
	public BYTE	DataBuffer2	=	new BYTE(this);
	public BYTE	DataBuffer3	=	new BYTE(this);
			public DWORD			ErrorResponse	=   new DWORD(this);

}

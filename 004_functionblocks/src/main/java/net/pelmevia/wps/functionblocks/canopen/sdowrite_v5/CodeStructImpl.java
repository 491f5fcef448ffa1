/*
 * Describes the CO_SDOWrite block as a CodeStruct, with getName giving the block name and each
 * public field tagged with an argument mode. Parameters also carry an argument number. Inputs take
 * numbers 0 to 6 and outputs take 7 to 10, the same numbers the IecStructImpl of this package
 * gives its matching fields, such as SlaveID at 1 and ObjIndex at 2.
 */
package net.pelmevia.wps.functionblocks.canopen.sdowrite_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
	
	@Override
    public String getName()
    { return "CO_SDOWrite"; }
	
	/**
	 * FB and Instance have a mode but no argument number. FB is a DWORD built with this, while
	 * every parameter is a CODEVAR registered through inner.
	 */
	@FieldArgMode(argmode="ARG_FB")	public DWORD			FB 		 =	new DWORD(this);
	@FieldArgNumber(argnumber="0") @FieldArgMode(argmode="ARG_IN")	public	CODEVAR			Channel		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="1") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			NodeId		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="2") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			Index		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="3") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			SubIndex	=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="4") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			Size		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="5") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			Timeout		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="6") @FieldArgMode(argmode="ARG_IN") 	public	CODEVAR			Value		=	inner( new CODEVAR()		);
	/**
	 * Output numbers 7 to 10 match Active, Busy, Error and ErrorID in IecStructImpl, where ErrorID
	 * is a BYTE and the other three are BOOL.
	 */
	@FieldArgNumber(argnumber="7") @FieldArgMode(argmode="ARG_OUT") public	CODEVAR			Active		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="8") @FieldArgMode(argmode="ARG_OUT") public	CODEVAR			Busy		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="9") @FieldArgMode(argmode="ARG_OUT") public	CODEVAR			Error		=	inner( new CODEVAR()		);
	@FieldArgNumber(argnumber="10") @FieldArgMode(argmode="ARG_OUT")public	CODEVAR			ErrorID		=	inner( new CODEVAR()		);
	@FieldArgMode(argmode="ARG_INST")								public	CODEVAR			Instance	=	inner( new CODEVAR()		);
	
}

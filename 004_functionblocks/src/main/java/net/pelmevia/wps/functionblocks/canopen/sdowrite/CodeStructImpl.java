/*
 * Describes the code-side argument record of the CO_SDOWrite block. It holds an FB double word,
 * six inputs numbered 0 to 5, four outputs numbered 6 to 9 and an instance field. Each field
 * carries annotations for its argument number and its mode. The number ties the field to the field
 * with the same number in the IEC struct in this package, and all fields are built against this
 * struct in declaration order.
 */
package net.pelmevia.wps.functionblocks.canopen.sdowrite;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
  
    /**
     * FB has a mode but no argument number, so it is not tied to any numbered block argument, and
     * the same holds for Instance.
     */
    @FieldArgMode(argmode = "ARG_FB")
	public DWORD FB = new DWORD(this);
  
    @FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE NodeId = new BYTE(this);
	
	/**
	 * _nu has neither a number nor a mode, so it matches no block argument; it sits between NodeId
	 * and Index.
	 */
	public BYTE _nu = new BYTE(this);
	
    @FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Index = new WORD(this);
	
    @FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE SubIndex = new BYTE(this);
	
    @FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")
	public BYTE Size = new BYTE(this);
	
    @FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")
	public WORD Timeout = new WORD(this);
	
    /**
     * Value is a nested CODEVAR added through inner, unlike the BYTE and WORD inputs above, and so
     * are all four outputs and Instance.
     */
    @FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")
	public CODEVAR Value = inner(new CODEVAR());
	
    @FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Active = inner(new CODEVAR());
	
    @FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Busy = inner(new CODEVAR());
	
    @FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR Error = inner(new CODEVAR());
	
    @FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_OUT")
	public CODEVAR ErrorID = inner(new CODEVAR());

	// Enderecamento da instancia de um Function Block em tempo de execução
	@FieldArgMode(argmode = "ARG_INST")
	public CODEVAR Instance = inner(new CODEVAR());
	
	/**
	 * Returns the same block name as the IEC struct in this package.
	 */
	@Override
	public String getName() {
		return "CO_SDOWrite";
	}
	
}

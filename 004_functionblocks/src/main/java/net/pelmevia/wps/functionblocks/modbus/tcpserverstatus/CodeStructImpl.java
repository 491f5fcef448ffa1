/*
 * Describes the argument layout of the MBTCP_ServerStatus block as annotated fields on a
 * CodeStruct: an ARG_FB word, thirteen ARG_IN values covering four servers plus a shared
 * ErrorsToSetOffline value, and five ARG_OUT flags, one general and one for each server. Inputs
 * are fixed-width DWORD, WORD and BYTE fields built with this, while outputs are CODEVAR values
 * attached through inner.
 */
package net.pelmevia.wps.functionblocks.modbus.tcpserverstatus;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct{

	@FieldArgMode(argmode = "ARG_FB")
	public DWORD FB            = new DWORD(this);
	
	// Entradas
	@FieldArgNumber(argnumber = "1")
	@FieldArgMode(argmode = "ARG_IN")
	public DWORD ServerAddress1      	= new DWORD(this);		// EN1
	/**
	 * Argument numbers are grouped by server rather than by declaration order: server k takes
	 * address 3k-2, port 3k-1 and unit 3k. So ServerAddress2 is 4 even though it is labelled EN2,
	 * and server 3 uses 7, 8 and 9.
	 */
	@FieldArgNumber(argnumber = "4")
	@FieldArgMode(argmode = "ARG_IN")	
	public DWORD ServerAddress2 = new DWORD(this);			// EN2
	@FieldArgNumber(argnumber = "7")
	@FieldArgMode(argmode = "ARG_IN")	
	public DWORD ServerAddress3 = new DWORD(this);			// EN3
	@FieldArgNumber(argnumber = "10")
	@FieldArgMode(argmode = "ARG_IN")	
	public DWORD ServerAddress4 = new DWORD(this);			// EN4
	@FieldArgNumber(argnumber = "2")
	@FieldArgMode(argmode = "ARG_IN")	
	public WORD ServerPort1 = new WORD(this);			// EN5
	@FieldArgNumber(argnumber = "5")
	@FieldArgMode(argmode = "ARG_IN")	
	public WORD ServerPort2 = new WORD(this);			// EN6
	@FieldArgNumber(argnumber = "8")
	@FieldArgMode(argmode = "ARG_IN")	
	public WORD ServerPort3 = new WORD(this);			// EN7
	@FieldArgNumber(argnumber = "11")
	@FieldArgMode(argmode = "ARG_IN")	
	public WORD ServerPort4 = new WORD(this);			// EN8
	@FieldArgNumber(argnumber = "3")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE UnitID1 = new BYTE(this);				// EN9
	@FieldArgNumber(argnumber = "6")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE UnitID2 = new BYTE(this);				// EN10
	@FieldArgNumber(argnumber = "9")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE UnitID3 = new BYTE(this);				// EN11
	@FieldArgNumber(argnumber = "12")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE UnitID4 = new BYTE(this);					// EN12
	/**
	 * ErrorsToSetOffline is declared last among the inputs and labelled EN13, yet it holds
	 * argument number 0.
	 */
	@FieldArgNumber(argnumber = "0")
	@FieldArgMode(argmode = "ARG_IN")	
	public BYTE ErrorsToSetOffline = new BYTE(this);		// EN13
		
	/**
	 * These BYTE fields carry no argument number or mode and follow the five BYTE inputs.
	 */
	public BYTE _nu1 = new BYTE(this);
	public BYTE _nu2 = new BYTE(this);
	public BYTE _nu3 = new BYTE(this);
	
	// Saídas
	@FieldArgNumber(argnumber = "13")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR GeneralOffline = inner(new CODEVAR());		//ENO1
	/**
	 * Per-server output numbers follow 13 + k, so Server1Offline is 14 and Server4Offline is 17,
	 * with GeneralOffline alone at 13.
	 */
	@FieldArgNumber(argnumber = "14")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Server1Offline = inner(new CODEVAR());		//ENO2
	@FieldArgNumber(argnumber = "15")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Server2Offline = inner(new CODEVAR());		//ENO3
	@FieldArgNumber(argnumber = "16")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Server3Offline = inner(new CODEVAR());		//ENO4
	@FieldArgNumber(argnumber = "17")
	@FieldArgMode(argmode = "ARG_OUT")	
	public CODEVAR Server4Offline = inner(new CODEVAR());		//ENO5
	
	@Override
	public String getName()
	{
		return "MBTCP_ServerStatus";
	}
}

/*
 * Exposes a structure type's members, arguments, output members and array sizes, together with the
 * underlying struct definition and a label for its type.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public interface StStruct extends StResource {

	List<StMember> getMembers();
	
	StMember getMember(String name);
	
	boolean hasMember(String name);
	
	String getTypeName();
	
	IecStruct getIecStruct();
	
	List<StArgument> getArguments();
	
	List<StMember> getOutputs();
	
	int getMemberArraySize(String arrayName);
	
}

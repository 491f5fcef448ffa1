/*
 * Names a resource by id, lookup key, display name and ladder name.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

public interface StResource {

	String getId();
	
	String getKey();
	
	String getName();
	
	String getLadderName();
	
}

/*
 * Looks up an IecStruct by block name through two separate methods an implementation supplies.
 */
package net.pelmevia.wps.ladderpaletteitemapi;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public interface LadderIecStructProvider {
	public IecStruct getInstanceIecStruct(String blockName);
	public IecStruct getInstanceIecStructPublic(String blockName);
}

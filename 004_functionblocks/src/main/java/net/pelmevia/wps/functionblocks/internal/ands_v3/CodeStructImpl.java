/*
 * Only supplies the ANDS name; no argument fields are declared.
 */
package net.pelmevia.wps.functionblocks.internal.ands_v3;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct
{
    @Override
    public String getName()
    {
        return "ANDS";
    }

}

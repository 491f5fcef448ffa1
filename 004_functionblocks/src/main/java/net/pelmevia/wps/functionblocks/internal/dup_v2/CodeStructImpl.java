/*
 * Names the DUP block with an unannotated WORD field FB, where dup uses a DWORD.
 */
package net.pelmevia.wps.functionblocks.internal.dup_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    public WORD FB = new WORD(this);


    @Override
    public String getName()
    {
        return "DUP";
    }

}

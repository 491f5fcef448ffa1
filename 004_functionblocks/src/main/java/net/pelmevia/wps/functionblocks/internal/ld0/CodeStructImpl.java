/*
 * Names the LD0 block and gives it one unannotated DWORD field, FB, constructed with this.
 */
package net.pelmevia.wps.functionblocks.internal.ld0;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class CodeStructImpl extends CodeStruct
{

    //Declaração dos argumentos.
    public DWORD FB = new DWORD(this);


    @Override
    public String getName()
    {
        return "LD0";
    }

}

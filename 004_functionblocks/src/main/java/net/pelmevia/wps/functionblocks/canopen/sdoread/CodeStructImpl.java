/*
 * Gives the code-side argument list of the CO_SDORead block: a DWORD block field, five inputs
 * numbered 0 to 4, five outputs numbered 5 to 9 and an ARG_INST instance field. Inputs are plain
 * BYTE and WORD fields built on this struct, while outputs and the instance are CODEVAR values
 * passed through inner. The numbers match those in IecStructImpl of the same package, where NodeId
 * appears as SlaveID and Index as ObjIndex.
 */
package net.pelmevia.wps.functionblocks.canopen.sdoread;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

        @FieldArgMode(argmode = "ARG_FB")
        public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
            public BYTE NodeId = new BYTE(this);

    // unused filler byte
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

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_OUT")
            public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
            public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
            public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
            public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
            public CODEVAR Value = inner(new CODEVAR());

    /**
     * Tagged ARG_INST with no argument number, so it is bound to none of the numbered inputs or
     * outputs.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());

    @Override
    public String getName(){return "CO_SDORead"; }


}

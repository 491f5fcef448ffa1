/*
 * Describes a block's arguments as a CodeStruct, with every field created against this struct
 * either directly or through inner. Reading the annotations, arguments 0 to 6 are all ARG_IN, 7 to
 * 10 are all ARG_OUT, and one extra field has mode ARG_INST but no number. getName reports the
 * struct as MB_WriteBinary. Unlike the writeregister structs, no field has mode ARG_FB, and the
 * argument fields that are neither BYTE nor WORD are CODEVARV3 rather than CODEVAR.
 */
package net.pelmevia.wps.functionblocks.modbus.writebinary_v5;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 SlaveAddress = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Function = new BYTE(this);

    /**
     * This field and _nu2, _nu3 and _nu4 below carry no annotation, so none of them has an
     * argument number or a mode. Three of them sit together between Function and
     * InitialDataAddress.
     */
    public BYTE _nu1 = new BYTE(this);

    public BYTE _nu2 = new BYTE(this);

    public BYTE _nu3 = new BYTE(this);

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 InitialDataAddress = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 NumberOfData = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public WORD Timeout = new WORD(this);

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE Offset = new BYTE(this);

    public BYTE _nu4 = new BYTE(this);

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV3 Value = inner(new CODEVARV3());

    /**
     * This is the first output. Every argument numbered 7 or higher is ARG_OUT, and every lower
     * number is ARG_IN.
     */
    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Active = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Busy = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 Error = inner(new CODEVARV3());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV3 ErrorID = inner(new CODEVARV3());

    /**
     * Instance has a mode but no argument number, so it is not one of the eleven numbered
     * arguments 0 to 10.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV3 Instance = inner(new CODEVARV3());

    @Override
    public String getName() {
        return "MB_WriteBinary";
    }

}

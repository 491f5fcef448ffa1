/*
 * Describes the code-side argument record of CO_SDOWrite in this package. FB is typed as a WORD,
 * and Value, the outputs and Instance are nested CODEVARV2 structs. Annotations mark inputs 0 to 5
 * and outputs 6 to 9, while FB and Instance carry only a mode. NodeId through Timeout stay plain
 * BYTE and WORD fields built against this struct.
 */
package net.pelmevia.wps.functionblocks.canopen.sdowrite_v2;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    
    /**
     * FB is a WORD marked ARG_FB, with no argument number.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public WORD FB = new WORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public BYTE NodeId = new BYTE(this);

    /**
     * _nu has no number or mode, so no block argument refers to it; it lies between NodeId and
     * Index.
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
     * From Value onward every field is a CODEVARV2 added through inner, not a scalar built with
     * this.
     */
    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVARV2 Value = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Active = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Busy = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 Error = inner(new CODEVARV2());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVARV2 ErrorID = inner(new CODEVARV2());

    // Enderecamento da instancia de um Function Block em tempo de execução
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVARV2 Instance = inner(new CODEVARV2());

    /**
     * Returns CO_SDOWrite as the block name.
     */
    @Override
    public String getName() {
        return "CO_SDOWrite";
    }
}

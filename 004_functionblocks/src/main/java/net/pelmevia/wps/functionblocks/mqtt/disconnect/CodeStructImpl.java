/*
 * Describes the code-side argument layout of the MQTT_Disconnect block: a DWORD marked ARG_FB, one
 * ARG_IN argument numbered 0, four ARG_OUT arguments numbered 1 to 4, and an ARG_INST instance,
 * each CODEVAR built through inner().
 */
package net.pelmevia.wps.functionblocks.mqtt.disconnect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementation of the structure of code in the mqtt disconnect block.
 *
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR Channel = inner(new CODEVAR());
    /**
     * Output numbers 1 to 4 are the same numbers the IEC struct of this block puts on Active,
     * Busy, Error and ErrorID, so a change here must be made there too.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR ErrorID = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());


    @Override
    public String getName() {
        return "MQTT_Disconnect";
    }
}

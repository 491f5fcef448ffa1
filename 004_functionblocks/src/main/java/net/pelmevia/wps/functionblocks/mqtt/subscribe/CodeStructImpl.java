/*
 * Describes the code-side argument layout of the MQTT_Subscribe block: ARG_IN channel, topic
 * filter and QoS numbered 0 to 2, five ARG_OUT arguments numbered 3 to 7, the ARG_FB DWORD and the
 * ARG_INST instance, each CODEVAR built through inner().
 */
package net.pelmevia.wps.functionblocks.mqtt.subscribe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementation of the structure of code in the mqtt subscribe block.
 *
 */
public class CodeStructImpl extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR Channel = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR TopicFilter = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR QoS = inner(new CODEVAR());
    /**
     * Outputs 3 to 6 carry the same numbers as Active, Busy, Error and ErrorID in this block's IEC
     * struct.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR ErrorID = inner(new CODEVAR());
    /**
     * ReturnCode, numbered 7, is the one output not found on the publish and disconnect blocks;
     * the IEC struct of this block holds it as a BYTE with the same number.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR ReturnCode = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());


    @Override
    public String getName() {
        return "MQTT_Subscribe";
    }
}

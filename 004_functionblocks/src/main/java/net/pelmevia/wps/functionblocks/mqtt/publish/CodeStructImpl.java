/*
 * Describes the code-side argument layout of the MQTT_Publish block: six ARG_IN arguments numbered
 * 0 to 5 for channel, topic, QoS, payload, payload length and retain, two unannotated WORD fields,
 * four ARG_OUT arguments numbered 6 to 9, plus the ARG_FB DWORD and the ARG_INST instance.
 */
package net.pelmevia.wps.functionblocks.mqtt.publish;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementation of the structure of code in the mqtt publish block.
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
    public CODEVAR Topic = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR QoS = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR Payload = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR PayloadLen = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Retain = inner(new CODEVAR());
    /**
     * MaxPayloadLen and align carry neither FieldArgMode nor FieldArgNumber and are plain WORD
     * members rather than CODEVARs made through inner(), so they take no argument number.
     */
    public WORD MaxPayloadLen = new WORD(this);
    public WORD align = new WORD(this);
    /**
     * Outputs start at 6 because the inputs take 0 to 5; the IEC struct uses 6 to 9 for the same
     * outputs, so adding an input means renumbering both.
     */
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR Active = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Busy = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "8")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "9")
    public CODEVAR ErrorID = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());


    @Override
    public String getName() {
        return "MQTT_Publish";
    }
}

/*
 * Describes the code-side argument layout of the MQTT_Receive block: ARG_IN channel and topic
 * filter numbered 0 and 1, two unannotated WORD limits, and six ARG_OUT arguments numbered 2 to 7
 * for error, error ID, topic, payload, payload length and retained flag.
 */
package net.pelmevia.wps.functionblocks.mqtt.receive;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

/**
 * Implementation of the structure of code in the mqtt receive block.
 *
 */
public class CodeStructImpl extends CodeStruct {

    /**
     * Unlike the other MQTT code structs here, this one declares no ARG_INST Instance field and no
     * Active or Busy outputs.
     */
    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "0")
    public CODEVAR Channel = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_IN")
    @FieldArgNumber(argnumber = "1")
    public CODEVAR TopicFilter = inner(new CODEVAR());
    /**
     * MaxTopicOutLen and MaxPayloadLen have no FieldArgMode or FieldArgNumber, so they take no
     * argument number and the outputs continue at 2.
     */
    public WORD MaxTopicOutLen = new WORD(this);
    public WORD MaxPayloadLen = new WORD(this);
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "2")
    public CODEVAR Error = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "3")
    public CODEVAR ErrorID = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "4")
    public CODEVAR Topic = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "5")
    public CODEVAR Payload = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "6")
    public CODEVAR PayloadLen = inner(new CODEVAR());
    @FieldArgMode(argmode = "ARG_OUT")
    @FieldArgNumber(argnumber = "7")
    public CODEVAR Retained = inner(new CODEVAR());


    @Override
    public String getName() {
        return "MQTT_Receive";
    }
}

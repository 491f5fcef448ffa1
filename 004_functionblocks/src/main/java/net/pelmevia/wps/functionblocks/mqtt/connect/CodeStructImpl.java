/*
 * Declares the code-side arguments of the MQTT_Connect block: an FB slot, thirteen numbered inputs
 * (0 to 12) for broker address, client identity, credentials, keep-alive and last-will settings,
 * then six numbered outputs (13 to 18) and an instance slot last. The IEC-side class of the same
 * name uses output numbers 13 to 18 for its status fields, so renumbering one side alone breaks
 * that pairing.
 */
package net.pelmevia.wps.functionblocks.mqtt.connect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgMode;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;

public class CodeStructImpl extends CodeStruct {
    @Override
    public String getName() {
        return "MQTT_Connect";
    }

    @FieldArgMode(argmode = "ARG_FB")
    public DWORD FB = new DWORD(this);

    @FieldArgNumber(argnumber = "0")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Channel = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "1")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Host = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "2")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR HostPort = inner(new CODEVAR());


    @FieldArgNumber(argnumber = "3")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR ClientID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "4")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR CleanSession = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "5")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Username = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "6")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR Password = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "7")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR KeepAlive = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "8")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR WillTopic = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "9")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR WillQoS = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "10")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR WillMessage = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "11")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR WillMessageLen = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "12")
    @FieldArgMode(argmode = "ARG_IN")
    public CODEVAR WillRetain = inner(new CODEVAR());

    /**
     * MaxWillMessageLen and align are WORD fields with no argument number or mode, placed between
     * the last input and the first output. Field initializers run in textual order, so moving them
     * changes when each is constructed with this instance relative to the arguments.
     */
    public WORD MaxWillMessageLen = new WORD(this);
    public WORD align = new WORD(this);

    @FieldArgNumber(argnumber = "13")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Active = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "14")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Busy = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "15")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR Error = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "16")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ErrorID = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "17")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR SessionPresent = inner(new CODEVAR());

    @FieldArgNumber(argnumber = "18")
    @FieldArgMode(argmode = "ARG_OUT")
    public CODEVAR ReturnCode = inner(new CODEVAR());

    /**
     * Unlike in MW_PlcStopWithRamp2, the instance slot here comes after the outputs rather than
     * directly after the FB slot.
     */
    @FieldArgMode(argmode = "ARG_INST")
    public CODEVAR Instance = inner(new CODEVAR());
}

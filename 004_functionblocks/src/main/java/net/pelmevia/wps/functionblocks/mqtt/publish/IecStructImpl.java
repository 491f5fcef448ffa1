/*
 * Describes the IEC-side fields of the MQTT_Publish block; the numbered BOOL and BYTE outputs
 * reuse the code struct's output numbers 6 to 9, and Execute and Done take -1 and -2, numbers no
 * code-struct argument uses.
 */
package net.pelmevia.wps.functionblocks.mqtt.publish;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Implementation of the structure of iec in the mqtt publish block.
 *
 */
public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    /**
     * PrvIn, _nu1, processStatus and _nu2 have no argument number, so no code-struct argument
     * points at them.
     */
    public BOOL PrvIn = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "6")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "7")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "8")
    public BOOL Error = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "9")
    public BYTE ErrorID = new BYTE(this);
    public SINT processStatus = new SINT(this);
    public BYTE _nu2 = new BYTE(this);


    @Override
    public String getName() {
        return "MQTT_Publish";
    }
}

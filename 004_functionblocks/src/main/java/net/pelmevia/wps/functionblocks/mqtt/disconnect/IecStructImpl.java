/*
 * Describes the IEC-side fields of the MQTT_Disconnect block as BOOL, BYTE and SINT members;
 * fields carrying a FieldArgNumber line up with the code struct by number, while unnumbered ones
 * match no code-struct argument.
 */
package net.pelmevia.wps.functionblocks.mqtt.disconnect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Implementation of the structure of iec in the mqtt disconnect block.
 *
 */
public class IecStructImpl extends IecStruct {

    /**
     * In and Done use the negative numbers -1 and -2, which no argument of the code struct
     * carries.
     */
    @FieldArgNumber(argnumber = "-1")
    public BOOL In = new BOOL(this);
    public BOOL PrvIn = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "1")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "2")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "3")
    public BOOL Error = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "4")
    public BYTE ErrorID = new BYTE(this);
    public SINT processStatus = new SINT(this);
    public BYTE _nu2 = new BYTE(this);


    @Override
    public String getName() {
        return "MQTT_Disconnect";
    }
}

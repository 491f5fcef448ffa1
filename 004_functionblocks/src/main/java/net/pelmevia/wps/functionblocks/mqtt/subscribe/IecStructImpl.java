/*
 * Describes the IEC-side fields of the MQTT_Subscribe block; numbered members reuse the code
 * struct's output numbers 3 to 7, and Execute and Done take -1 and -2, which no code-struct
 * argument uses.
 */
package net.pelmevia.wps.functionblocks.mqtt.subscribe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Implementation of the structure of iec in the mqtt subscribe block.
 *
 */
public class IecStructImpl extends IecStruct {

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrvIn = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "3")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "4")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "5")
    public BOOL Error = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "6")
    public BYTE ErrorID = new BYTE(this);
    /**
     * ReturnCode follows ErrorID as a second BYTE, and unlike the publish and disconnect structs
     * no BYTE follows processStatus.
     */
    @FieldArgNumber(argnumber = "7")
    public BYTE ReturnCode = new BYTE(this);
    public SINT processStatus = new SINT(this);


    @Override
    public String getName() {
        return "MQTT_Subscribe";
    }
}

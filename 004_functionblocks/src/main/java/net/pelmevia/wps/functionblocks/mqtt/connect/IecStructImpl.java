/*
 * Lays out the IEC-side storage for MQTT_Connect: seven BOOL fields, then three numbered bytes, a
 * signed processStatus value and three unnumbered bytes. Execute and Done use the numbers -1 and
 * -2, while Active through ReturnCode reuse the code-side output numbers 13 to 18.
 */
package net.pelmevia.wps.functionblocks.mqtt.connect;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {
    @Override
    public String getName() {
        return "MQTT_Connect";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    /**
     * PrvIn, like processStatus below, carries no argument number, unlike the fields that pair
     * with code-side outputs.
     */
    public BOOL PrvIn = new BOOL(this);

    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);

    @FieldArgNumber(argnumber = "13")
    public BOOL Active = new BOOL(this);

    @FieldArgNumber(argnumber = "14")
    public BOOL Busy = new BOOL(this);

    @FieldArgNumber(argnumber = "15")
    public BOOL Error = new BOOL(this);
    public BOOL _nu1 = new BOOL(this, 2);

    @FieldArgNumber(argnumber = "16")
    public BYTE ErrorID = new BYTE(this);

    @FieldArgNumber(argnumber = "17")
    public BYTE SessionPresent = new BYTE(this);

    @FieldArgNumber(argnumber = "18")
    public BYTE ReturnCode = new BYTE(this);
    public SINT processStatus = new SINT(this);

    public BYTE _nu2 = new BYTE(this);
    public BYTE _nu3 = new BYTE(this);
    public BYTE _nu4 = new BYTE(this);
}

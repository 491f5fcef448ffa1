/*
 * Lays out the MQTT_Unsubscribe block's instance data in declaration order. Members with an
 * argument number match this package's CodeStructImpl, while Execute and Done use -1 and -2, which
 * have no CodeStructImpl counterpart.
 */
package net.pelmevia.wps.functionblocks.mqtt.unsubscribe;

import net.pelmevia.wps.ladderpaletteitemapi.structs.FieldArgNumber;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

public class IecStructImpl extends IecStruct {

    @Override
    public String getName() {
        return "MQTT_Unsubscribe";
    }

    @FieldArgNumber(argnumber = "-1")
    public BOOL Execute = new BOOL(this);
    public BOOL PrvIn = new BOOL(this);
    @FieldArgNumber(argnumber = "-2")
    public BOOL Done = new BOOL(this);
    @FieldArgNumber(argnumber = "2")
    public BOOL Active = new BOOL(this);
    @FieldArgNumber(argnumber = "3")
    public BOOL Busy = new BOOL(this);
    @FieldArgNumber(argnumber = "4")
    public BOOL Error = new BOOL(this);
    /**
     * Sits between Error and ErrorID, so removing or moving it shifts ErrorID and every field
     * below it.
     */
    public BOOL _nu1 = new BOOL(this, 2);
    @FieldArgNumber(argnumber = "5")
    public BYTE ErrorID = new BYTE(this);
    public SINT processStatus = new SINT(this);
    public BYTE _nu2 = new BYTE(this);
}

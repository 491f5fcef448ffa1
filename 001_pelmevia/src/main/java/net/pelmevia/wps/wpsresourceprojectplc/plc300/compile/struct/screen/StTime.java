/*
 * A javolution Struct of three consecutive unsigned bytes, embedded by StAlarmSts, StAlarmStsR3
 * and both alarm history structs.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StTime extends Struct {
    public final Unsigned8 h = new Unsigned8();
    public final Unsigned8 m = new Unsigned8();
    public final Unsigned8 s = new Unsigned8();
}

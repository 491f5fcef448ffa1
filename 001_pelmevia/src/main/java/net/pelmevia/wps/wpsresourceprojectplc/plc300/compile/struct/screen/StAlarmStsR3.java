/*
 * Repeats the StAlarmSts layout (status byte, StTime, StDate) and appends a 64-bit float
 * value_var.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StAlarmStsR3 extends Struct {
    public final Unsigned8 status = new Unsigned8();
    public final StTime time = inner(new StTime());
    public final StDate date = inner(new StDate());
    public final Float64 value_var = new Float64();
}

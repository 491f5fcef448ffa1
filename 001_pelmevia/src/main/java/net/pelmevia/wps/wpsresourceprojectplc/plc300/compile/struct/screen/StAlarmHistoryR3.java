/*
 * Has the same javolution layout as StAlarmHistory up to the three-byte array, which is private
 * here. The final value_var is a 64-bit float, so the last field is eight bytes wide rather than
 * four.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StAlarmHistoryR3 extends Struct {

    public final Unsigned32 address = new Unsigned32();
    public final StTime atime = inner(new StTime());
    public final StDate adate = inner(new StDate());
    public final StTime ntime = inner(new StTime());
    public final StDate ndate = inner(new StDate());
    private final Unsigned8[] align_ = array(new Unsigned8[3]);
    public final Float64 value_var = new Float64();
}

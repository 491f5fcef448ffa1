/*
 * Lays out a javolution Struct in declaration order, which fixes each byte offset: an unsigned
 * 32-bit field, two StTime/StDate pairs, three unsigned bytes, and finally an unsigned 32-bit
 * value_var.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StAlarmHistory extends Struct {
    public final Unsigned32 address = new Unsigned32();
    public final StTime atime = inner(new StTime());
    public final StDate adate = inner(new StDate());
    public final StTime ntime = inner(new StTime());
    public final StDate ndate = inner(new StDate());
    public final Unsigned8[] align_ = array(new Unsigned8[3]);
    public final Unsigned32 value_var = new Unsigned32(); 
}

/*
 * A javolution Struct of one unsigned byte followed by an embedded StTime and StDate, in that byte
 * order.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StAlarmSts extends Struct {
    public final Unsigned8 status = new Unsigned8();
    public final StTime time = inner(new StTime());
    public final StDate date = inner(new StDate());
}

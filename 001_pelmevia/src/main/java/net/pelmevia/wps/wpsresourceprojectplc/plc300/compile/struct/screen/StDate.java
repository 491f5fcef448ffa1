/*
 * A javolution Struct of two unsigned bytes followed by an unsigned 16-bit field, laid out in
 * declaration order.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import javolution.io.Struct;

public class StDate extends Struct {
    public final Unsigned8 d = new Unsigned8();
    public final Unsigned8 m = new Unsigned8();
    public final Unsigned16 y = new Unsigned16();
}

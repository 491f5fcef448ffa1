/*
 * Wraps a CANOPENTYPE constant so toString shows its value() text, such as "DS402", while
 * getCanopentype returns the constant.
 */
package net.pelmevia.wps.xmlaxesapi;

import net.pelmevia.wps.xmlaxesapi.xmlclasses.CANOPENTYPE;

public class CANOPENTYPEWrapper {
    CANOPENTYPE t;

    public CANOPENTYPEWrapper(CANOPENTYPE t) {
        this.t = t;
    }

    public CANOPENTYPE getCanopentype() {
        return t;
    }

    @Override
    public String toString() {
        return t.value();
    }
}

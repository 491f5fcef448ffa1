/*
 * Wraps an INTERFACE constant so toString yields its XML text, such as "Encoder 0", and
 * getInterface returns the constant.
 */
package net.pelmevia.wps.xmlaxesapi;

import net.pelmevia.wps.xmlaxesapi.xmlclasses.INTERFACE;

public class INTERFACEWrapper {
    INTERFACE i;

    public INTERFACEWrapper(INTERFACE i) {
        this.i = i;
    }

    public INTERFACE getInterface() {
        return i;
    }

    @Override
    public String toString() {
        return i.value();
    }
}

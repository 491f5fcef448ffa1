/*
 * Holds a single UTF8String whose seven-byte length comes from the private SIZE constant, so
 * changing SIZE changes the length of that field.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class StPassword extends CodeStruct {
    private static final int SIZE = 7;
    public final UTF8String passwordLevel = new UTF8String(SIZE);

    @Override
    public String getName() {
        return getClass().getName();
    }
}

/*
 * Declares, in this order, two DWORD offsets, a nested CODEVARV3 instance added through inner(),
 * and two more DWORD offsets on CodeStruct; getName() always throws UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class PouCaller_CFW900 extends CodeStruct {

    public DWORD pouCodeOffset = new DWORD(this);	    //      pou_code_offset
    public DWORD pouParamOffset = new DWORD(this);	    //      pou_param_offset
    public CODEVARV3 pouInstance = (CODEVARV3) inner(new CODEVARV3());// pou_instance
    public DWORD pouVolOffset = new DWORD(this);	    //      pou_vol_offset
    public DWORD pouRetOffset = new DWORD(this);	    //      pou_ret_offset

    public PouCaller_CFW900() {

    }

    /**
     * Hands the byte order to CodeStruct; the no-argument constructor leaves CodeStruct's default.
     */
    public PouCaller_CFW900(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

        @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}

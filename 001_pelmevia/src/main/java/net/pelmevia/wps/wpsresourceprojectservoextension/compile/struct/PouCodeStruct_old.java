package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * Header fields are serialized in declaration order, so reordering or inserting a field shifts
 * every later offset in the POU image.
 */
public class PouCodeStruct_old extends BaseCodeStruct {

    public DWORD size = new DWORD(this);       // size of whole POU
    public WORD programOffset = new WORD(this);     // Offset to user code
    public BYTE nameOffset = new BYTE(this);      // Offset to name
    public BYTE nameLen = new BYTE(this);       // length of name
    public BYTE passwordOffset = new BYTE(this);   // Offset to password
    public BYTE passwordLen = new BYTE(this);    // length of password
    public WORD tabVarInOutOffset = new WORD(this); // offset to TabVarInOut
    public WORD tabVarInOffset = new WORD(this); // offset to TabVarIn
    public WORD tabVarOutOffset = new WORD(this); // offset to TabVarOut
    public BYTE numVarInOut = new BYTE(this);     // number of VarInOut
    public BYTE numVarIn = new BYTE(this);     // number of VarIn
    public BYTE numVarOut = new BYTE(this);     // number of VarOut
    public BYTE vxSize = new BYTE(this);      // number of DWORD lengths of vx memory

    public PouCodeStruct_old() {
    }

    public PouCodeStruct_old(ByteOrder byteOrder) {
        super(byteOrder);
    }
}

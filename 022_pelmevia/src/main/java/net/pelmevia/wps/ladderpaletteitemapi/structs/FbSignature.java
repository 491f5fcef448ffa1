/*
 * Function block signature struct: its single BYTE field FB is tagged as the function block
 * reference, so CodeStruct's annotation-based lookups find it.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

/**
 * Code struct holding the signature of a function block.
 */
public class FbSignature extends CodeStruct {

    @FieldArgMode(argmode = "ARG_FB")
    @FieldFbArg(m_type = net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.FbArg.Type.SIGNATURE)
    public CodeStruct.BYTE FB = new CodeStruct.BYTE();

    @Override
    public String getName() {
        return "FBSIGNATURE";
    }

    public void set(int signature) {
        // The int is cast to short, the type the BYTE setter takes.
        FB.set((short) signature);
    }
}

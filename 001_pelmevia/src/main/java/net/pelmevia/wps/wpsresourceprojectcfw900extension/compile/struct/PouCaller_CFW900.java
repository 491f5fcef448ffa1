package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

/**
 * Entry describing one called POU; the field declaration order fixes the byte layout.
 */
public class PouCaller_CFW900 extends CodeStruct {

    /*Deslocamento para o primeiro valor (Items iniciais). PS: para a extensão, se esta estiver no mesmo recurso do POU relacionado,
    *   este valor poderá ser ignorado. Todavia deverá ser consistente.*/
    public DWORD pouCodeOffset = new DWORD(this);
    public DWORD pouParamOffset = new DWORD(this);
    public CODEVARV3 pouInstance = inner( new CODEVARV3() );
    public DWORD pouVolOffset = new DWORD(this);
    public DWORD pouRetOffset = new DWORD(this);

    public PouCaller_CFW900() {
        super();
    }

    public PouCaller_CFW900(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

    @Override
    public String getName() {
        // Calling getName always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

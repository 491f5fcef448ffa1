package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * Header of a compiled POU; fields are serialized in declaration order, so reordering changes the
 * binary layout.
 */
public class PouCodeStruct_CFW900 extends BaseCodeStruct {

    public DWORD size = new DWORD(this);                         //Tamanho completo do recurso POU.
    public DWORD volInitValBufSize = new DWORD(this);           //Tamanho do Buffer correspondente aos valores iniciais das variáveis (_fbVolInitValBufPtr - _pouVolInitValBufPtr).
    public DWORD fbParamBufSize = new DWORD(this);              //** Tamanho do Buffer correspondente a estrutura paramBufSize.
    public DWORD fbSignatureBufSize = new DWORD(this);          //** Tamanho do Buffer correspondente à assinatura do POU: Tipo de saída, quantidade de parâmetros e tipos destes.

    public BYTE varInTabCount = new BYTE(this);                  //Quantidade de parâmetros de entrada.
    public BYTE varInOutTabCount = new BYTE(this);               //Quantidadade de parâmetros de entrada/saída.
    public BYTE varOutTabCount = new BYTE(this);                 //Quantidade de parâmetros de saída.
    public BYTE tempVarSize = new BYTE(this);                    //Temporários associados aos parâmetros.
    /**
     * The password and name fields themselves follow this header with these byte lengths.
     */
    public BYTE passwordLen = new BYTE(this);                    //Tamanho do campo correspondente à Senha.
    public BYTE nameLen = new BYTE(this);                        //Tamanho do campo correspondente à Nome do POU.    
    /**
     * Pads the six byte fields to a 4-byte boundary so the struct stays aligned.
     */
    public WORD usedToAlign4_ = new WORD(this);

    public PouCodeStruct_CFW900() {
        super();
    }

    public PouCodeStruct_CFW900(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}

/*
 * Describes a resource header as fixed-width fields: identification and revision bytes, total
 * size, and global buffer sizes and offsets. It also holds task and POU caller counts and a CRC
 * word, with an optional byte order passed to BaseCodeStruct.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class ResourceCFW900CodeStruct extends BaseCodeStruct {

    public BYTE id1 = new BYTE(this);
    public BYTE id2 = new BYTE(this);
    public BYTE id3 = new BYTE(this);
    public BYTE rev = new BYTE(this);

    public DWORD size = new DWORD(this);//Tamanho completo do recurso.

    public DWORD glbConstBufSize = new DWORD(this);
    public DWORD glbInitValBufSize = new DWORD(this);
    public BYTE taskCallerTabCount = new BYTE(this);//Quantidade de TASKs no projeto.
    public BYTE pouCallerTabCount = new BYTE(this);//Quantidade de POUs chamados.
    public WORD pouParamOuterTabCount = new WORD(this);

    public DWORD monitoringSize = new DWORD(this);
    public DWORD volSize = new DWORD(this);//Tamanho das variáveis globais.
    public DWORD glbVolBufOfs = new DWORD(this);
    public DWORD glbVolStaticBufOfs = new DWORD(this);
    public DWORD retSize = new DWORD(this);//Tamanho dos parâmetros dos POUs chamados.
    public DWORD glbRetBufOfs = new DWORD(this);
    public DWORD glbRetStaticBufOfs = new DWORD(this);

    public WORD crcData = new WORD(this);
    /**
     * Counting BYTE as 1, WORD as 2 and DWORD as 4 bytes, the fields before this one total 50, so
     * this word brings the struct to 52, a multiple of four.
     */
    public WORD usedToAlign4_ = new WORD(this);

    public ResourceCFW900CodeStruct() {
        super();
    }

    public ResourceCFW900CodeStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }
}

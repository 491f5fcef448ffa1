package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

/**
 * typedef struct
 * {
 * DWORD pouCodeOffset; // Offset (relativo ao inicio do file volatile.bin) do
 * código do POU.
 * DWORD localVarVolZeroInitOffset; // Offset (relativo ao inicio do file
 * volatile.bin) das variáveis LOCAIS volatéis não inicializadas.
 * DWORD localVarVolInitOffset; // Offset (relativo ao inicio do file
 * volatile.bin) das variáveis LOCAIS volatéis inicializadas.
 * DWORD localVarRetOffset; // Offset (relativo ao inicio do file volatile.bin)
 * das variáveis LOCAIS retentivas.
 * DWORD instanceOffset; // Offset da instancia da POU dentro da lista de
 * instancias (relativo ao inicio do file volatile.bin)
 * DWORD pouArgOffset; // Offset dos argumentos da POU quando efetuada uma
 * chamada de ST ou FFB
 * } POUCALL;
 *
 */
public class PouCallStructR5 extends BaseCodeStruct {

    // Offset (relativo ao inicio do file volatile.bin) do código do POU.
    public DWORD pouCodeOffset = new DWORD(this);
    // Offset (relativo ao inicio do file volatile.bin) das variáveis LOCAIS volatéis não inicializadas.
    public DWORD localVarVolZeroInitOffset = new DWORD(this);
    // Offset (relativo ao inicio do file volatile.bin) das variáveis LOCAIS volatéis inicializadas.
    public DWORD localVarVolInitOffset = new DWORD(this);
    // Offset (relativo ao inicio do file volatile.bin) das variáveis LOCAIS retentivas.
    public DWORD localVarRetOffset = new DWORD(this);
    // Offset da instancia da POU dentro da lista de instancias (relativo ao inicio do file volatile.bin)
    public DWORD instanceOffset = new DWORD(this);
    // Offset dos argumentos da POU quando efetuada uma chamada de ST ou FFB
    public DWORD pouArgOffset = new DWORD(this);

    /**
     * Six four-byte offsets in declared order, 24 bytes per POU call record; the field order
     * defines the record layout.
     */
    public PouCallStructR5() {
        super();
    }

    public PouCallStructR5(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

}

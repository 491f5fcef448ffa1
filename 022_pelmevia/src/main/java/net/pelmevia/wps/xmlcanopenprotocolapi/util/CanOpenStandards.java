package net.pelmevia.wps.xmlcanopenprotocolapi.util;

public class CanOpenStandards {

    /**
     * Blocks instantiation, including via reflection.
     */
    private CanOpenStandards() {
        throw new IllegalStateException("Utility class");
    }
    
    public static final int MASTER_ADDRESS = 1;
    // Tempo de espera para operações SDO (pode ser usado para Timeouts).
    public static final int SDO_TIMEOUT = 200;
    public static final int RESET_WAIT_TIME = 400; // espera por reinicialização
    public static final int SYNC_COBID = 0x80;
    public static final int SYNC_CYCLE = 0;
    public static final int HEARTBIT_TIME = 10;
}

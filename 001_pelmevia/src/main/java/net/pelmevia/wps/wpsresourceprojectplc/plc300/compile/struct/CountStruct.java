/*
 * Only groups the enum of counting sources; the class itself has no fields or behavior.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct;

public class CountStruct {

    /**
     * Fontes possiveis para contagem.
     */
    public enum COUNT_SRC {
        DI09, DI010, PULSE_A, PULSE_B, PULSE_Z, QUADRATURE_AB,
        QUADRATURE_DI9_DI10, DIR_PULSE_DI9_DI10, DI01, DI02, DI03, DI04,
        DI05, DI06, DI07, DI08
    }
}

/*
 * Groups twelve count sources in one nested enum: eight DI constants followed by four COUNTER
 * constants.
 */
package net.pelmevia.wps.wpsresourceprojectplc201extension.compile.struct;

public class CountStruct {

    /**
     * Enum com os possíveis pontos de contagem
     */
    public enum COUNT_SRC {
        DI01,
        DI02,
        DI03,
        DI04,
        DI05,
        DI06,
        DI07,
        DI08,

        /**
         * The counter constants come after the eight DI entries, so COUNTER_1 has ordinal 8 and
         * COUNTER_4 has ordinal 11.
         */
        COUNTER_1,
        COUNTER_2,
        COUNTER_3,
        COUNTER_4,
    }
}

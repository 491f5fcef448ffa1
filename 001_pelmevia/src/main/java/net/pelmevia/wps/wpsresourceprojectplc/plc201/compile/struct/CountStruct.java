/*
 * Lists the twelve count sources, four counters then inputs DI01 to DI08; ordinals follow
 * declaration order.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct;

public class CountStruct
{
    public static enum COUNT_SRC
    {
        COUNTER_1,
        COUNTER_2,
        COUNTER_3,
        COUNTER_4,
        DI01,
        DI02,
        DI03,
        DI04,
        DI05,
        DI06,
        DI07,
        DI08,
    }
}

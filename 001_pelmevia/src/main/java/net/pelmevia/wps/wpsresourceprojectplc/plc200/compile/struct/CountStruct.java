/*
 * Lists the count sources: four counters and eight digital inputs, DI01 to DI08.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct;

public class CountStruct {
    public enum COUNT_SRC {
        COUNTER_1, COUNTER_2, COUNTER_3, COUNTER_4, DI01, DI02, DI03, DI04, DI05, DI06, DI07, DI08
    }
    
}

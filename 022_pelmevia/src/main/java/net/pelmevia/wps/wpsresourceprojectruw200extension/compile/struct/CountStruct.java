/*
 * Holds a nested enum naming twelve count sources: eight numbered DI inputs, then four numbered
 * counters.
 */
package net.pelmevia.wps.wpsresourceprojectruw200extension.compile.struct;

public class CountStruct {

 public enum COUNT_SRC {

        DI01(),
        DI02(),
        DI03(),
        DI04(),
        DI05(),
        DI06(),
        DI07(),
        DI08(),
        /**
         * Counters follow the eight DI constants, so their ordinals run from 8 to 11.
         */
        COUNTER_1(),
        COUNTER_2(),
        COUNTER_3(),
        COUNTER_4();
    }

}

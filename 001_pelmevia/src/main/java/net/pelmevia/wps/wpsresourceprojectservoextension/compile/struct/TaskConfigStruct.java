package net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class TaskConfigStruct extends BaseCodeStruct {

    /**
     * Ordinal order matters if countSource stores the ordinal; keep new sources appended at the
     * end.
     */
    public enum COUNT_SRC {
        DI09, DI010, PULSE_A, PULSE_B, PULSE_Z, QUADRATURE_AB,
        QUADRATURE_DI9_DI10, DIR_PULSE_DI9_DI10,
        DI01, DI02, DI03, DI04, DI05, DI06, DI07, DI08

    };

    /**
     * Field order is the binary layout; nested CODEVARV2 structs are registered through inner so
     * they are serialized in place.
     */
    public BYTE mode = new BYTE(this);            // POS_REL_ABS_MODE
    public BYTE priority = new BYTE(this);        // Priority
    public WORD watchdog = new WORD(this);        // Watchdog time 1 ms

    public CodeStruct.CODEVARV2 taskDisable = inner(new CodeStruct.CODEVARV2());   // Task disable condition
    public WORD intervalTime = new WORD(this);     // intervalTime
    public WORD intervalDelay = new WORD(this);    // intervalDelay 1 ms
    public CodeStruct.CODEVARV2 single = inner(new CodeStruct.CODEVARV2());   // single execution condition
    public CodeStruct.CODEVARV2 count = inner(new CodeStruct.CODEVARV2());   // count synchro. condition
    public CodeStruct.CODEVARV2 preset = inner(new CodeStruct.CODEVARV2());   // preset condition
    public CodeStruct.CODEVARV2 restart = inner(new CodeStruct.CODEVARV2());   // restart condition
    public BYTE countSource = new BYTE(this);   // count source
    /**
     * Values 0 to 3 select level or edge triggering; other values have no meaning listed here.
     */
    public BYTE edgeType = new BYTE(this);   // 0 - positive level; 1 - negative level, 2 - positive edge; 3 - negative edge;
    public BYTE numPous = new BYTE(this);     // number of pous in task
    /**
     * Only 0 or 1 are listed as valid.
     */
    public BYTE sensitivityWatchdog = new BYTE(this);     // Sensitivity of task watchdog: 0, 1
    /**
     * These four words are offsets into other tables and must fit in 16 bits.
     */
    public WORD taskControl = new WORD(this);//offset to task control data in POUs variable memory
    public WORD stackOffset = new WORD(this);//offset of task stack  in POUs VX memory
    public WORD vxOffset = new WORD(this);     //offset  of task VX memory
    public WORD pouCall = new WORD(this);      //offset to 1st POU call structure in table

    public TaskConfigStruct() {

    }

    public TaskConfigStruct(ByteOrder byteOrder) {
        super(byteOrder);
    }

}

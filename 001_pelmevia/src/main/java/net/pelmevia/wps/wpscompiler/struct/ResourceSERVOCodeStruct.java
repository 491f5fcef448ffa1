/*
 * Describes a resource record as a tree of fixed-width fields: a header, an info block of one-byte
 * length and offset pairs for name, date, time, author and uuid, a block of retain-variable WORDs,
 * a block of volatile-variable offsets and sizes, a call-table offset and a task block. Each field
 * is built by passing its owning struct to a BYTE, WORD or DWORD constructor, and each nested
 * block is passed to inner. Java runs these initializers top to bottom, so declaration order is
 * the order the base class receives them. The ByteOrder constructors hand a byte order to the base
 * class; the others leave it to the base class.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

public class ResourceSERVOCodeStruct extends BaseCodeStruct {

    public HeaderFile.Header header = inner(new HeaderFile.Header());

    /**
     * Inner (non-static) class, so each Info needs an enclosing ResourceSERVOCodeStruct; the same
     * holds for RetVar, VolVar and Tasks.
     */
    public class Info extends BaseCodeStruct {
        public BYTE name_len = new BYTE(this);
        public BYTE name_ofs = new BYTE(this);
        public BYTE date_len = new BYTE(this);
        public BYTE date_ofs = new BYTE(this);
        public BYTE time_len = new BYTE(this);
        public BYTE time_ofs = new BYTE(this);
        public BYTE author_len = new BYTE(this);
        public BYTE author_ofs = new BYTE(this);
        public BYTE uuid_len = new BYTE(this);
        public BYTE uuid_ofs = new BYTE(this);
        public WORD uuid_align = new WORD(this);

        public Info() {}

        public Info(ByteOrder currentByteOrder) {
            super(currentByteOrder);
        }
    }

    public final Info info = inner(new Info());

    public class RetVar extends BaseCodeStruct {
        public WORD globalRetainVariables = new WORD(this);
        public WORD localRetainVariables = new WORD(this);
        public WORD globalRetainVariablesSize = new WORD(this);
        public WORD crcData = new WORD(this);

        public RetVar() {}

        public RetVar(ByteOrder currentByteOrder) {
            super(currentByteOrder);
        }
    }

    public final RetVar ret = inner(new RetVar());

    public class VolVar extends BaseCodeStruct {
        public DWORD constantsOffset = new DWORD(this);
        public DWORD initialValuesOffset = new DWORD(this);
        public WORD initialValuesSize = new WORD(this);
        public WORD globalInitializedVolatileVariablesOffset = new WORD(this);
        public WORD localInitializedVolatileVariablesOffset = new WORD(this);
        public WORD localZeroInitVolatileVariablesOffset = new WORD(this);
        public WORD taskControlVariablesOffset = new WORD(this);
        public WORD globalMonitoringOffset = new WORD(this);
        public WORD globalMonitoringSize = new WORD(this);
        public WORD zeroInitVariablesSize = new WORD(this);
        public WORD globalVolatileVariablesSize = new WORD(this);
        public BYTE _nu1_ = new BYTE(this);
        public BYTE _nu2_ = new BYTE(this);

        public VolVar() {}

        public VolVar(ByteOrder currentByteOrder) {
            super(currentByteOrder);
        }
    }

    public final VolVar vol = inner(new VolVar());
    /**
     * Declared between vol and sys, so its initializer runs after vol is passed to inner and
     * before sys is.
     */
    public DWORD pouCallTableOffset = new DWORD(this);

    public class Tasks extends BaseCodeStruct {
        public BYTE num = new BYTE(this);
        /**
         * Kept private but still built with this, so these three bytes reach the base class
         * between num and tasksOffset just like the public fields.
         */
        private final BYTE _nu1 = new BYTE(this);
        private final BYTE _nu2 = new BYTE(this);
        private final BYTE _nu3 = new BYTE(this);
        public DWORD tasksOffset = new DWORD(this);

        public Tasks() {}

        public Tasks(ByteOrder currentByteOrder) {
            super(currentByteOrder);
        }
    }

    public final Tasks sys = inner(new Tasks());

    public ResourceSERVOCodeStruct() {}

    public ResourceSERVOCodeStruct(ByteOrder currentByteOrder) {
        super(currentByteOrder);
    }

}

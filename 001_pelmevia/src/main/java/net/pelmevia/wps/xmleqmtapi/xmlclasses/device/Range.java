package net.pelmevia.wps.xmleqmtapi.xmlclasses.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlType;

/**
 * The memory range of one variable group: [offset, offset + range) in bytes, its Modbus windows
 * and the sub-ranges each direct address type may use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "range", propOrder = { "modbus", "rdirecttype" })
public class Range {

    // Repeated modbus and rdirecttype child elements, written with every modbus before any
    // rdirecttype, as propOrder sets.
    protected List<Range.Modbus> modbus;
    protected List<Range.Rdirecttype> rdirecttype;
    @XmlAttribute(name = "group", required = true)
    protected String group;
    // Boxed, so offset and range are null when the attribute is absent; unboxing them without a
    // check throws NullPointerException.
    @XmlAttribute(name = "offset")
    protected Integer offset;
    @XmlAttribute(name = "range")
    protected Integer range;

    public List<Range.Modbus> getModbus() {
        if (modbus == null) {
            modbus = new ArrayList<>();
        }
        return this.modbus;
    }

    public List<Range.Rdirecttype> getRdirecttype() {
        if (rdirecttype == null) {
            rdirecttype = new ArrayList<>();
        }
        return this.rdirecttype;
    }

    public String getGroup() {
        return group;
    }

    // Null when the attribute is absent.
    public Integer getOffset() {
        return offset;
    }

    public Integer getRange() {
        return range;
    }

    /**
     * The Modbus window of one memory area letter (prefix M, S, C, I or Q): bits and registers
     * each start at an offset and hold up to limit items; function is "r" or "rw".
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "bit", "register" })
    public static class Modbus {

        // The getters hand back what was read, so they return null when a file lacks the element.
        @XmlElement(required = true)
        protected Range.Modbus.Bit bit;
        @XmlElement(required = true)
        protected Range.Modbus.Register register;
        @XmlAttribute(name = "prefix", required = true)
        protected String prefix;
        // Optional; getFunction gives "" when it is absent.
        @XmlAttribute(name = "function")
        protected String function;

        public Range.Modbus.Bit getBit() {
            return bit;
        }

        public Range.Modbus.Register getRegister() {
            return register;
        }

        public String getPrefix() {
            return prefix;
        }

        /**
         * "" when the attribute is absent.
         */
        public String getFunction() {
            return function == null ? "" : function;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Bit {

            /**
             * Boxed, null when absent. With offset="0" limit="512", the items run from 0 to 511.
             */
            @XmlAttribute(name = "offset")
            protected Integer offset;
            @XmlAttribute(name = "limit")
            protected Integer limit;

            public Integer getOffset() {
                return offset;
            }

            public Integer getLimit() {
                return limit;
            }
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Register {

            @XmlAttribute(name = "offset")
            protected Integer offset;
            @XmlAttribute(name = "limit")
            protected Integer limit;

            public Integer getOffset() {
                return offset;
            }

            public Integer getLimit() {
                return limit;
            }
        }
    }

    /**
     * A sub-range [offset, offset + range) where the listed direct address types are allowed;
     * bits is the highest bit index a BOOL may use there, null when BOOLs are not allowed.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Rdirecttype {

        /**
         * Boxed, null when absent. In the example in the Device class, offset 0 and range 4096
         * cover bytes 0 to 4095, and bits 32768 is 4096 × 8.
         */
        @XmlAttribute(name = "offset")
        protected Integer offset;
        @XmlAttribute(name = "range")
        protected Integer range;
        @XmlAttribute(name = "bits")
        protected Integer bits;
        /**
         * Parsed from one space separated attribute, so "%MB %MW" gives ["%MB", "%MW"].
         */
        @XmlAttribute(name = "directtype")
        @XmlList
        protected List<String> directtype;

        public Integer getOffset() {
            return offset;
        }

        public Integer getRange() {
            return range;
        }

        public Integer getBits() {
            return bits;
        }

        public List<String> getDirecttype() {
            if (directtype == null) {
                directtype = new ArrayList<>();
            }
            return this.directtype;
        }
    }
}

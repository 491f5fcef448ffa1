/*
 * Immutable description of a global compiled variable, built through the nested Builder from a
 * required name and CODEVAR plus an optional member and array index. Its compiled name joins these
 * after a GLOBAL prefix. It reports no folder and an empty file name.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;

public class GlobalCompiledVar implements CompiledVar {

    private final String name;
    private final String member;
    private final int index;
    private final CODEVAR codevar;

    public static class Builder {

        private final String name;
        /**
         * Member defaults to "" rather than null. An unset (empty) member adds no "." in
         * getCompiledVarName.
         */
        private String member = "";
        /**
         * -1 means no array index and leaves the [n] suffix off the compiled name.
         */
        private int index = -1;
        private final CODEVAR codevar;

        public Builder(String name, CODEVAR codevar) {
            this.name = name;
            this.codevar = codevar;
        }

        /**
         * A null member is accepted; getCompiledVarName treats it like an empty one.
         */
        public Builder member(String member) {
            this.member = member;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        /**
         * Each call makes a new object from the Builder's current values, so one Builder can
         * produce several variables.
         */
        public GlobalCompiledVar build() {
            return new GlobalCompiledVar(this);
        }

    }

    private GlobalCompiledVar(Builder builder) {
        name = builder.name;
        member = builder.member;
        index = builder.index;
        codevar = builder.codevar;
    }

    @Override
    public CONTEXT getContext() {
        return CONTEXT.GLOBAL;
    }

    @Override
    public String getCompiledVarName() {
        // For example, name "A", member "B" and index 2 give "GLOBAL.A.B[2]". With member null or
        // empty and index -1 the result is "GLOBAL.A".
        return CONTEXT.GLOBAL.name() + "." + getName() + (getMember() == null || getMember().isEmpty() ? "" : ("." + getMember())) + (getArrayIndex() == -1 ? "" : ("[" + getArrayIndex() + "]"));
    }

    @Override
    public FOLDER getFolder() {
        return FOLDER.NONE;
    }

    @Override
    public String getFileName() {
        return "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMember() {
        return member;
    }

    @Override
    public int getArrayIndex() {
        return index;
    }

    @Override
    public CODEVAR getCodeVar() {
        return codevar;
    }

}

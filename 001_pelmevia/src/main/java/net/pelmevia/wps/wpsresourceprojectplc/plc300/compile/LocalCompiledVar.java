/*
 * Immutable description of a local compiled variable: folder kind, file name, name, optional
 * member and array index, and its CODEVAR, all set through the nested Builder. Its context is
 * always LOCAL. The compiled name and toString give the same LOCAL.name text, with the member
 * after a dot and the index in brackets when set.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CompiledVar.CONTEXT;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CompiledVar.FOLDER;

public class LocalCompiledVar {

    private final FOLDER folder;
    private final String filename;
    private final String name;
    private final String member;
    private final int index;
    private final CODEVAR codevar;

    public static class Builder {

        private final FOLDER folder;
        private final String filename;
        private final String name;
        /**
         * With the default "" (empty) member the name gets no ".".
         */
        private String member = "";
        /**
         * -1 marks a variable without an array index and leaves the [n] suffix off.
         */
        private int index = -1;
        private final CODEVAR codevar;

        /**
         * Folder, file name, name and CODEVAR are stored exactly as passed and cannot be changed
         * later.
         */
        public Builder(FOLDER folder, String filename, String name, CODEVAR codevar) {
            this.folder = folder;
            this.filename = filename;
            this.name = name;
            this.codevar = codevar;
        }

        /**
         * A null member is accepted and left out of the compiled name, like an empty one.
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
         * Each call makes a new object from the current values, so one Builder can produce
         * variables that differ only in member or index.
         */
        public LocalCompiledVar build() {
            return new LocalCompiledVar(this);
        }

    }

    private LocalCompiledVar(Builder builder) {
        folder = builder.folder;
        filename = builder.filename;
        name = builder.name;
        member = builder.member;
        index = builder.index;
        codevar = builder.codevar;
    }

    public CONTEXT getContext() {
        return CONTEXT.LOCAL;
    }

    public String getCompiledVarName() {
        // For example, name "x" and index 0 give "LOCAL.x[0]" with the default member. The folder
        // and file name are not part of it, so the same name in two files gives equal text.
        return CONTEXT.LOCAL.name() + "." + getName() + (getMember() == null || getMember().isEmpty() ? "" : ("." + getMember())) + (getArrayIndex() == -1 ? "" : ("[" + getArrayIndex() + "]"));
    }

    @Override
    public String toString() {
        // Printing or concatenating the object shows the compiled name, for example LOCAL.x.y[3]
        // for name x, member y and index 3.
        return getCompiledVarName();
    }

    public FOLDER getFolder() {
        return folder;
    }

    public String getFileName() {
        return filename;
    }

    public String getName() {
        return name;
    }

    public String getMember() {
        return member;
    }

    public int getArrayIndex() {
        return index;
    }

    public CODEVAR getCodeVar() {
        return codevar;
    }

}

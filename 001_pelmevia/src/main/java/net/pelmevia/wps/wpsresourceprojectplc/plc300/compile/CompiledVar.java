/*
 * Describes a compiled variable by its scope, folder, file, name, member, array index and compiled
 * code data. FOLDER maps each folder kind to its directory name, with NONE giving an empty string.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;

public interface CompiledVar {

    public CONTEXT getContext();

    public String getCompiledVarName();

    public FOLDER getFolder();

    public String getFileName();

    public String getName();

    public String getMember();

    public int getArrayIndex();

    public CODEVAR getCodeVar();

    public static enum CONTEXT {
        FIXED, GLOBAL, LOCAL;
    }

    public static enum FOLDER {
        NONE(""), LADDERDIAGRAM("ladderdiagram"), USERFB("userfb");

        private final String folder;

        private FOLDER(String folder) {
            this.folder = folder;
        }

        public String getFolder() {
            return folder;
        }
    }

}

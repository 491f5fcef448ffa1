/*
 * Maps categories of compiled output to file extensions and groups declaration variables by the
 * output file they belong to. Subclasses supply getFileType, which decides the category of one
 * variable. separateByFileType calls it once per variable to bucket a list. formatFileName turns a
 * base name plus a category into the name of the file to write, using the extension constants
 * declared here.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public abstract class CompiledFileType {

    /**
     * EXT_LADDER, EXT_VARIABLE and EXT_SCREEN are all ".bin", so a file of these three kinds
     * cannot be told apart by its extension alone.
     */
    public final static String EXT_LADDER = ".bin"; //Executable binary
    public final static String EXT_VARIABLE = ".bin"; //Variable declaration binary
    public final static String EXT_SCREEN = ".bin"; //Screen binary

    //LDD files
    public final static String EXT_LDD_HEADER = ".lh";
    public final static String EXT_LDD_INFORMATION = ".li";
    public final static String EXT_LDD_TABLES = ".lt";

    public final static String EXT_LDD_CONSTANTS = ".lc";
    /**
     * Constants go to one fixed file, "const.lc", whatever base name is passed to formatFileName.
     */
    public final static String VAR_CONST_FILE_NAME = "const" + EXT_LDD_CONSTANTS;
    public final static String EXT_LDD_LITERAL = ".ll";
    public final static String EXT_LDD_INITIALVALUES = ".liv";
    public final static String EXT_LDD_TASKCONFIG = ".ltc";
    public final static String EXT_LDD_LOGEVENTCONFIG = ".llc";
    public final static String EXT_LDD_POUCALL = ".lpl";
    public final static String EXT_LDD_POUCODE = ".lpc";
    public final static String EXT_LDD_POUFBSIGNATURE = ".lfs";

    //Files for variable content
    public final static String EXT_VAR_TASKCONTROL = ".vtc";
    public final static String EXT_VAR_TASKPOUCALL = ".tpc";
    public final static String EXT_VAR_VOL0_POUINST = ".v0i";
    public final static String EXT_VAR_VOLINIT_GLOBAL = ".vig";
    public final static String EXT_VAR_VOLINIT_POUINST = ".vii";
    public final static String EXT_VAR_RETAIN_GLOBAL = ".vrg";
    public final static String EXT_VAR_RETAIN_POUINST = ".vri";
    public final static String EXT_VAR_SYSTEM = ".vs";
    public final static String EXT_VAR_GLOBAL_IO = ".vio";
    public final static String EXT_VAR_GLOBAL_NETWORK = ".vnw";
    public final static String EXT_VAR_GLOBAL_PARAMETER = ".vpr";
    public final static String EXT_IOIMAGE = ".ioi";
    public final static String EXT_IO_TABLE = ".ioit";
    public final static String EXT_IO_TABLE_MASK = ".ioitm";

    //na criação dos binarios
    public final static String EXT_POU_ALIGN = ".lpa";
    public final static String EXT_POU_NAME = ".lpcn";
    public final static String EXT_POU_PASSWORD = ".lpcp";

    //variáveis usadas no lddtable
    public final static String EXT_VAR_TABLE = ".vt";

    //variáveis usadas no pou
    public final static String EXT_LDD_POUCODE_HEADER = ".lpch";
    public final static String EXT_LDD_POU = ".lp";
    public final static String EXT_LDD_POUS = ".lps";
    public final static String EXT_POUARG = ".arg";
    public final static String EXT_POUPARAMINNER_VAR_IN = ".ai";
    public final static String EXT_POUPARAMINNER_VAR_IN_OUT = ".aio";
    public final static String EXT_POUPARAMINNER_VAR_OUT = ".ao";
    public final static String EXT_LDD_CRC = ".crc";

    public final static String EXT_VAR_VOL0_POUINST2 = ".z0i";
    public final static String EXT_VAR_VOLINIT_POUINST2 = ".zii";

    public final static String EXT_POU_PARAMINNER = ".ppi";

    /**
     * Decides which output file a variable belongs to. separateByFileType needs a non-null result:
     * an EnumMap rejects a null key on put, so a null here makes that call throw
     * NullPointerException.
     */
    public abstract FileType getFileType(VARIABLE var);

    /**
     * Appends the category's extension to the base name, e.g. "main" with VAR_RETAIN_GLOBAL gives
     * "main.vrg". LDD_CONSTANTS ignores the name. Categories without a case here (LADDER,
     * VARIABLE, SCREEN, the other LDD_ types and VAR_TASKCONTROL) fall through to null, so callers
     * must check the result. A null fileType makes the switch throw NullPointerException.
     */
    public String formatFileName(String name, FileType fileType) {
        switch (fileType) {
            case LDD_CONSTANTS:
                return VAR_CONST_FILE_NAME;
            case VAR_VOL0_POUINST:
                return name + EXT_VAR_VOL0_POUINST;
            case VAR_VOLINIT_GLOBAL:
                return name + EXT_VAR_VOLINIT_GLOBAL;
            case VAR_VOLINIT_POUINST:
                return name + EXT_VAR_VOLINIT_POUINST;
            case VAR_RETAIN_GLOBAL:
                return name + EXT_VAR_RETAIN_GLOBAL;
            case VAR_RETAIN_POUINST:
                return name + EXT_VAR_RETAIN_POUINST;
            case VAR_SYSTEM:
                return name + EXT_VAR_SYSTEM;
            case VAR_GLOBAL_IO:
                return name + EXT_VAR_GLOBAL_IO;
            case VAR_GLOBAL_NETWORK:
                return name + EXT_VAR_GLOBAL_NETWORK;
            case VAR_PARAMETER:
                return name + EXT_VAR_GLOBAL_PARAMETER;
            case POU_PARAMINNER:
                return name + EXT_POU_PARAMINNER;
        }
        return null;
    }

    /**
     * Buckets variables by getFileType and keeps their input order within each list. Only
     * categories that received at least one variable appear as keys. The EnumMap iterates them in
     * FileType declaration order, not in the order they were first seen. An empty input gives an
     * empty map.
     */
    public final Map<FileType, List<VARIABLE>> separateByFileType(List<VARIABLE> listVar) {
        Map<FileType, List<VARIABLE>> mapFileListVar = new EnumMap<>(FileType.class);

        for (VARIABLE v : listVar) {
            FileType fileType = getFileType(v);

            List<VARIABLE> listVarByFile = mapFileListVar.get(fileType);
            if (listVarByFile == null) {
                listVarByFile = new ArrayList<>();
                mapFileListVar.put(fileType, listVarByFile);
            }
            listVarByFile.add(v);
        }
        return mapFileListVar;
    }

    /**
     * Declaration order here fixes the iteration order of the map returned by separateByFileType.
     */
    public static enum FileType {
        LADDER,
        VARIABLE,
        SCREEN,
        LDD_HEADER,
        LDD_INFORMATION,
        LDD_TABLES,
        LDD_CONSTANTS,
        LDD_INITIALVALUES,
        LDD_TASKCONFIG,
        LDD_POUCALL,
        LDD_POUCODE,
        VAR_TASKCONTROL,
        VAR_VOL0_POUINST,
        VAR_VOLINIT_GLOBAL,
        VAR_VOLINIT_POUINST,
        VAR_RETAIN_GLOBAL,
        VAR_RETAIN_POUINST,
        VAR_SYSTEM,
        VAR_GLOBAL_IO,
        VAR_GLOBAL_NETWORK,
        VAR_PARAMETER,
        POU_PARAMINNER;
    }
}

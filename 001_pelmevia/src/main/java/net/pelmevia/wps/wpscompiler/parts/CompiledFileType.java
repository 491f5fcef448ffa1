/*
 * Defines the file name extensions for compilation output and the kinds of files a variable can be
 * written to. formatFileName builds an output name from a base name and a FileType.
 * separateByFileType groups variables using the abstract getFileType, which each subclass
 * implements to choose a file for each variable. The grouped lists are what a caller can then
 * write, one file per FileType.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

/**
 Tipos de arquivos gerados na compilação
 */
public abstract class CompiledFileType {

    /**
     * Extensão generica para os arquivos bin
     */
    public static final String EXT_LADDER = ".bin";
    /**
     * Extensão generica para os arquivos bin
     */
    public static final String EXT_VARIABLE = ".bin";
    /**
     * Extensão generica para os arquivos bin
     */
    public static final String EXT_SCREEN = ".bin";
    /**
     * Extensions appended to a base name to form output file names; each must stay distinct from
     * the others so that files do not overwrite each other.
     */
    public static final String EXT_LDD_HEADER = ".lh";
    public static final String EXT_LDD_INFORMATION = ".li";
    public static final String EXT_LDD_TABLES = ".lt";
    public static final String EXT_LDD_CONSTANTS = ".lc";
    public static final String EXT_LDD_LITERAL = ".ll";
    public static final String EXT_LDD_INITIALVALUES = ".liv";
    public static final String EXT_LDD_TASKCONFIG = ".ltc";
    public static final String EXT_LDD_LOGEVENTCONFIG = ".llc";
    public static final String EXT_LDD_POUCALL = ".lpl";
    public static final String EXT_LDD_POUCODE = ".lpc";
    public static final String EXT_VAR_TASKCONTROL = ".vtc";
    public static final String EXT_VAR_TASKPOUCALL = ".tpc";
    public static final String EXT_VAR_VOL0_POUINST = ".v0i";
    public static final String EXT_VAR_VOLINIT_GLOBAL = ".vig";
    public static final String EXT_VAR_VOLINIT_POUINST = ".vii";
    public static final String EXT_VAR_RETAIN_GLOBAL = ".vrg";
    public static final String EXT_VAR_RETAIN_POUINST = ".vri";
    public static final String EXT_VAR_SYSTEM = ".vs";
    public static final String EXT_VAR_GLOBAL_IO = ".vio";
    public static final String EXT_VAR_GLOBAL_NETWORK = ".vnw";
    public static final String EXT_VAR_GLOBAL_PARAMETER = ".vpr";
    public static final String EXT_IOIMAGE = ".ioi";
    public static final String EXT_IO_TABLE = ".ioit";
    public static final String EXT_IO_TABLE_MASK = ".ioitm";
    public static final String EXT_POU_ALIGN = ".lpa";
    public static final String EXT_POU_NAME = ".lpcn";
    public static final String EXT_POU_PASSWORD = ".lpcp";
    public static final String EXT_VAR_TABLE = ".vt";
    public static final String EXT_LDD_POUCODE_HEADER = ".lpch";
    public static final String EXT_LDD_POU = ".lp";
    public static final String EXT_LDD_POUS = ".lps";
    public static final String EXT_POUARG = ".arg";
    public static final String EXT_POUPARAMINNER_VAR_IN = ".ai";
    public static final String EXT_POUPARAMINNER_VAR_IN_OUT = ".aio";
    public static final String EXT_POUPARAMINNER_VAR_OUT = ".ao";
    public static final String EXT_LDD_CRC = ".crc";
    public static final String EXT_VAR_VOL0_POUINST2 = ".z0i";
    public static final String EXT_VAR_VOLINIT_POUINST2 = ".zii";
    /**
     * The constants file has a fixed name, "const.lc", whatever the base name is.
     */
    public static final String VAR_CONST_FILE_NAME = "const" + EXT_LDD_CONSTANTS;
    public static final String EXT_LDD_POUFBSIGNATURE = ".lfs";
    public static final String EXT_POU_PARAMINNER = ".ppi";

    /**
     * Only some of these kinds have a case in formatFileName; the rest get null from it.
     */
    public enum FileType {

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
        POU_PARAMINNER
    }

    /**
     * Appends the extension that matches the type, e.g. ("main", VAR_SYSTEM) gives "main.vs" and
     * ("main", VAR_PARAMETER) gives "main.vpr". LDD_CONSTANTS ignores fileName and gives
     * "const.lc".
     */
    public String formatFileName(String fileName, FileType fileType) {
        switch (fileType) {
            case LDD_CONSTANTS:
                return VAR_CONST_FILE_NAME;
            case VAR_RETAIN_GLOBAL:
                return fileName + EXT_VAR_RETAIN_GLOBAL;
            case VAR_VOLINIT_GLOBAL:
                return fileName + EXT_VAR_VOLINIT_GLOBAL;
            case VAR_RETAIN_POUINST:
                return fileName + EXT_VAR_RETAIN_POUINST;
            case VAR_VOL0_POUINST:
                return fileName + EXT_VAR_VOL0_POUINST;
            case VAR_VOLINIT_POUINST:
                return fileName + EXT_VAR_VOLINIT_POUINST;
            case VAR_SYSTEM:
                return fileName + EXT_VAR_SYSTEM;
            case VAR_GLOBAL_IO:
                return fileName + EXT_VAR_GLOBAL_IO;
            case VAR_GLOBAL_NETWORK:
                return fileName + EXT_VAR_GLOBAL_NETWORK;
            case VAR_PARAMETER:
                return fileName + EXT_VAR_GLOBAL_PARAMETER;
            case POU_PARAMINNER:
                return fileName + EXT_POU_PARAMINNER;
        }

        // Reached by LADDER, VARIABLE, SCREEN, LDD_HEADER and the other kinds without a case, so
        // callers must check for null.
        return null;

    }

    /**
     * Subclasses decide which output file each variable belongs to; a null result would make the
     * EnumMap put in separateByFileType throw NullPointerException.
     */
    public abstract FileType getFileType(VARIABLE var);

    /**
     * Keeps input order inside each list. Only types that actually occur get a key, and iteration
     * follows enum declaration order, so an empty input gives an empty map.
     */
    public final Map<FileType, List<VARIABLE>> separateByFileType(List<VARIABLE> listVar) {

        Map<FileType, List<VARIABLE>> mapFileListVar = new EnumMap<FileType, List<VARIABLE>>(FileType.class);

        for (VARIABLE v : listVar) {

            FileType fileType = getFileType(v);

            List<VARIABLE> listVarByFile = mapFileListVar.get(fileType);

            // Each list is created the first time its type is seen, so later variables of that
            // type are added to the same list.
            if (listVarByFile == null) {

                listVarByFile = new ArrayList<VARIABLE>();
                mapFileListVar.put(fileType, listVarByFile);

            }

            listVarByFile.add(v);

        }

        return mapFileListVar;

    }

}

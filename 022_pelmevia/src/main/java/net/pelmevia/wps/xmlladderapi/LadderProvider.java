package net.pelmevia.wps.xmlladderapi;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ObjectFactory;

/**
 * <b>Class Description:</b>
 * <p>
 * <!--SingleClassDescription-->
 * Let the component(s) that implement this interface to be
 * managed by the XMLLadderProvider Service.
 * </p>
 *
 */
public interface LadderProvider {
    /**
     * Ladder file extensions, folders and revision numbers below are fixed constants; changing
     * them changes which files are found on disk.
     */
    public static final String MAINFILENAME = "Main Ladder";

    public static final String LADDER_FOLDER = "ladderdiagram";
    public static final String LADDER_EXTENSION = ".xdd";
    public static final String LADDER_BIN = "ladder.bin";

    public static final String USERFUNCTIONBLOCK_FOLDER = "userfunctionblock";
    public static final String USERFUNCTIONBLOCK_EXTENSION = ".xfb";
    public static final String USERFUNCTIONBLOCK_PASSWORD_EXTENSION = ".pfb";
    public static final String USERFUNCTIONBLOCK_HTMLINFO_EXTENSION = ".html";
    public static final String USERFUNCTIONBLOCK_MASTER_PASSWORD = "<MASTER_PASSWORD>";

    /**
     * Uses the same folder name as USERFUNCTIONBLOCK_FOLDER, so the two kinds of block share a
     * folder and differ only by extension.
     */
    public static final String STUSERFUNCTIONBLOCK_FOLDER = "userfunctionblock";
    public static final String STUSERFUNCTIONBLOCK_EXTENSION = ".stf";

    public static final String STRUCT_FOLDER = "structs";

    /**
     * One shared factory instance, held as an interface constant for every implementation.
     */
    public static final ObjectFactory factory = new ObjectFactory();

    /**
     * Revisions run 1 to 6. LadderInvalid.createLadderIncompatible takes a file revision and a
     * ladder revision as ints.
     */
    public static final int LADDER_REVISION_1 = 1;
    public static final int LADDER_REVISION_2 = 2;
    public static final int LADDER_REVISION_3 = 3;
    public static final int LADDER_REVISION_4 = 4;
    public static final int LADDER_REVISION_5 = 5;
    public static final int LADDER_REVISION_6 = 6;

    /**
     * This method must return the ladder represented
     * in the actual instance.
     *
     * @return LADDER
     * @see net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER
     */
    public LADDER getLadder();
}

/*
 * Translates a parsed ladder diagram into stack-based intermediate code text, one rung at a time,
 * using instruction templates that build reads from the device configuration. A rung without both
 * a function block and a parallel branch is emitted by a recursive walk of its element tree, which
 * pushes operands and joins them with AND or OR instructions. A rung with both is first split by
 * CalculateWays into ways, function-block ways and intersections. Pure groups and function blocks
 * are then written as auxiliary rungs that store their results in numbered $VX_ variables, and the
 * main rung loads those variables. A running stack counter tracks pushes and pops, so build can
 * report unbalanced rungs and callers can read the peak stack depth and the number of auxiliary
 * variables. build must run first, since it sets the ladder, file, version, templates and writer
 * that every other method uses.
 */
package net.pelmevia.wps.wpscompiler.intermediatecode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.ConversionProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

/**
 * Keeps per-build state in fields, so each call to build overwrites the ladder, templates, writer
 * and counters of the previous call.
 */
public class GenerateIntermediateCode {

    /**
     * Splits rungs into ways and intersections and simplifies them; the same helper serves every
     * rung of every build.
     */
    private CalculateWays calculateWays = new CalculateWays();
    /**
     * Maps a way key to the elements along that way for the current rung; a way may be null or may
     * contain null elements, which the emitters skip.
     */
    private Map<Integer, List<ELEMENT>> ways = null;
    /**
     * For each function-block element of the current rung, the ways that lead into it; a way may
     * continue past the block, so the walkers stop when they reach it.
     */
    private CalculateWays.FBWays fbways = null;
    /**
     * Element sequences shared by the main rung's ways; they are removed from the ways and emitted
     * once afterwards, ANDed onto the ORed ways.
     */
    private Map<Integer, List<ELEMENT>> intersections = null;
    /**
     * Per function block, the intersections of its own ways, built the same way as the main
     * rung's.
     */
    private Map<ELEMENT, Map<Integer, List<ELEMENT>>> intersectionsFbWays = null;
    /**
     * Maps a group or function-block element to the $VX_ variable that holds its stored result; a
     * key being present also marks its auxiliary rung as already written, which walkFbWay uses to
     * write each block once.
     */
    private Map<ELEMENT, String> auxrungs = null;
    /**
     * Handed to calcRungWays together with auxrungs and recreated for every rung that takes the
     * ways path.
     */
    private Map<String, ELEMENT> auxelms = null;
    /**
     * Writer over the in-memory buffer created in build; write drops text while it is null.
     */
    private OutputStreamWriter icodeOutputStream = null;
    private FileObject lddFile = null;
    private LADDER ldd = null;
    private int nvx = 0;  // current number of auxiliary variables
    /**
     * Covers all rungs of the last build and is raised only at the end of generateIlFbWays.
     */
    private int maxvx = 0; // maximum number of auxiliary variables
    /**
     * Changed only through increaseStack, which also raises maxstack; reset to zero at the start
     * of each simple rung, main rung and function-block auxiliary rung.
     */
    private int stack = 0; // current stack level
    private int maxstack = 0; // maximum stack level

    /**
     * Instruction templates looked up by key in the device configuration during build; the _VX
     * templates are completed by appending a $VX_ name and a closing parenthesis.
     */
    private String LD1 = null;
    private String POP = null;
    private String ANDS = null;
    private String ORS = null;
    private String DUP = null;
    private String RTS = null;
    private String FB_ANDNOCONTACT = null;
    private String FB_ANDNCCONTACT = null;
    private String FB_ORNOCONTACT = null;
    private String FB_ORNCCONTACT = null;
    private String ST_VX = null;
    private String LD_VX = null;
    private String ORLD_VX = null;
    private String ANDLD_VX = null;

    /**
     * Ordinals index logMsg, so the constants and the messages must stay in the same order.
     */
    public static enum LogID {

        FILE_NOT_CREATED;
    }
    private static String logMsg[] = {"Não foi possível criar o arquivo intermediário.\n"};

    /**
     * Extension of the file name that build returns for the generated code.
     */
    private static final String ICODEFILE_EXT = ".icd";
    private VariableListProvider globalProv;
    /**
     * Global variables of group GLOBAL_LITERAL; translateArguments replaces a matching literal
     * argument with the tag of one of them.
     */
    private List<VARIABLE> globalLiteralVariables;
    /**
     * Global and local variables whose data type starts with $USERFB; used to map USERFB block
     * instances to the block they call.
     */
    private List<VARIABLE> fbVariables;
    /**
     * Set when an FB_NULL element is seen in the current rung; build then skips the
     * unbalanced-stack report for that rung.
     */
    private boolean fbNullFound;

    /**
     * Prefix written in front of a failed argument conversion message in the generated text.
     */
    public static final String MARK_ERROR = "[Error]";

    /**
     * Selects the instruction forms: from ICODEV1 on, contacts and $VX_ loads combine with the
     * value already on the stack instead of pushing a new one.
     */
    private int version = 0;

    /**
     * Values compared against version; ICODEV1 enables the combined AND and OR contact and load
     * forms.
     */
    public static int ICODEV0 = 0;
    public static int ICODEV1 = 1;

    /**
     * Generates the code for one ladder and returns the generated file name and the code text. It
     * returns null if the writer cannot be created or closed, or if the debug file cannot be
     * written. It also stores in fbLinks, under the upper-cased ladder name, the USERFB blocks
     * that the ladder's function-block ways reference, and leaves the peak counts readable through
     * getMaxvx and getMaxstack.
     */
    public String[] build(FileObject workDir, LADDER ldd, FileObject lddFile, int version, Map<String, ArrayList<String>> fbLinks, String deviceName, boolean DEBUG_MODE) {

        this.ldd = ldd;
        this.lddFile = lddFile;
        this.version = version;

        // Resolved through the project that owns lddFile, so this lookup must follow the field
        // assignments above.
        globalProv = getFromProject(VariableListProvider.class);
        globalLiteralVariables = new ArrayList<>();
        fbVariables = new ArrayList<>();

        // Getting GLOBAL literal variables and USERFB variables from global variable list
        for (VARIABLE var : globalProv.getVARIABLE()) {
            // Getting GLOBAL literal variables
            if (var != null) {
                // EnumGroup.valueOf needs the group text to be an exact constant name and throws
                // IllegalArgumentException otherwise.
                if (EnumGroup.valueOf(var.getGroup()) == EnumGroup.GLOBAL_LITERAL) {
                    globalLiteralVariables.add(var);
                }
                // Getting USERFB variables
                if (var.getDatatype().startsWith("$USERFB")) {
                    fbVariables.add(var);
                }
            }
        }

        // Getting USERFB variables from local variable list
        for (VARIABLE var : ldd.getVARIABLE()) {
            // Getting USERFB variables
            if (var.getDatatype().startsWith("$USERFB")) {
                // Local USERFB instances are appended after the global ones, so the link search
                // below sees both.
                fbVariables.add(var);
            }
        }

        // The templates differ per device, so the same ladder can produce different code for
        // different devices.
        DeviceConfig config = DeviceConfig.getDeviceConfig(deviceName);

        LD1 = config.internalIntermediateCode("LD1");
        POP = config.internalIntermediateCode("POP");
        ANDS = config.internalIntermediateCode("ANDS");
        ORS = config.internalIntermediateCode("ORS");
        DUP = config.internalIntermediateCode("DUP");
        RTS = config.internalIntermediateCode("RTS");
        FB_ANDNOCONTACT = config.internalIntermediateCode("FB_ANDNOCONTACT");
        FB_ANDNCCONTACT = config.internalIntermediateCode("FB_ANDNCCONTACT");
        FB_ORNOCONTACT = config.internalIntermediateCode("FB_ORNOCONTACT");
        FB_ORNCCONTACT = config.internalIntermediateCode("FB_ORNCCONTACT");
        ST_VX = config.internalIntermediateCode("ST_VX");
        LD_VX = config.internalIntermediateCode("LD_VX");
        ORLD_VX = config.internalIntermediateCode("ORLD_VX");
        ANDLD_VX = config.internalIntermediateCode("ANDLD_VX");

        // Code is collected in memory; it goes to disk only in debug mode and is returned as text
        // on success.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        
        // Create the writer for the intermediate code
        try {
            // Uses the platform default charset, as does outputStream.toString at the end, so the
            // returned text decodes with the charset it was encoded with.
            icodeOutputStream = new OutputStreamWriter(outputStream);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }

        String fileName = lddFile.getNameExt();
        write("(*** BEGIN INTERMEDIATE CODE " + fileName + " ***)\n\n");

        // Reset for each build so that the getters report only this ladder; stack itself is reset
        // by each rung emitter.
        maxvx = 0;
        maxstack = 0;
        List<RUNG> rungs = ldd.getRUNG();

        // Names of the USERFB blocks this ladder references, collected across rungs without
        // duplicates.
        ArrayList<String> links = new ArrayList<>();

        for (int i = 0; i < rungs.size(); i++) {

            // The FB_NULL flag applies to a single rung.
            fbNullFound = false;

            RUNG rng = rungs.get(i);

            // Verifying if this is a commented rung
            try {
                // A commented rung produces no code, not even its BEGIN and END markers, and skips
                // the stack check; if reading the flag throws NullPointerException, the flag is
                // set to false and the rung is emitted.
                if (Boolean.TRUE.equals(rng.isBooleanCommented())) {
                    continue; // go to next rung
                }
            } catch (NullPointerException e) {
                // set boolean commented to false and continue
                rng.setBooleanCommented(false);
            }

            String rungName = rng.getStrName();

            // Rung numbers in the markers are 1-based list positions and include commented rungs.
            write("(*** BEGIN RUNG " + ((i + 1)) + ": " + rungName + "***)\n");

            // An empty rung still gets its BEGIN and END markers.
            if (calculateWays.notEmpty(rng)) {

                // Only rungs that mix function blocks and parallel branches need the way
                // decomposition; the rest are emitted by a direct tree walk.
                if (calculateWays.hasFunction(rng) && calculateWays.hasParallel(rng)) {

                    // auxrungs and auxelms must be global variables
                    auxrungs = new LinkedHashMap<>();
                    // The maps and the counter are new for each such rung, so $VX_ numbering
                    // restarts at 0 in each of them.
                    auxelms = new LinkedHashMap<>();
                    nvx = 0;

                    List<ELEMENT> pureGroupElements = new ArrayList<>();
                    // Pure groups are written first as auxiliary rungs, so their $VX_ variables
                    // exist before any way loads them.
                    calculateWays.findPureGroupElements(rng, pureGroupElements);

                    if (pureGroupElements.size() > 0) {
                        generateIlPureGroupElements(rng, pureGroupElements);
                    }

                    // The ways are computed after the pure groups are registered in auxrungs,
                    // which is passed to calcRungWays.
                    ways = calculateWays.calcRungWays(rng, auxrungs, auxelms);
                    fbways = calculateWays.findFbWays(ways);

                    // Getting FBs in Fb Ways to find linked FBs
                    for (ELEMENT e : fbways.keySet()) {
                        // For a USERFB block, the instance name is matched to a $USERFB variable
                        // tag, and the called block is that data type without its $USERFB_ prefix,
                        // e.g. $USERFB_MOTOR gives MOTOR.
                        if (e.getStrLadderType().startsWith("FB_USERFB")) {
                            for (VARIABLE var : fbVariables) {
                                if (e.getStrInstance().equals(var.getTag())) {
                                    String targetFB = var.getDatatype().replaceFirst("\\$USERFB_", "");
                                    if (!links.contains(targetFB)) {
                                        links.add(targetFB);
                                    }
                                }
                            }
                        }
                    }

                    // Simplification and the duplicate checks run before the intersections are
                    // computed, so the intersections are found on the reduced ways.
                    calculateWays.simplifyWays(ways);
                    calculateWays.verifyRepeatedWays(ways);
                    calculateWays.simplifyFbWays(fbways);
                    calculateWays.verifyRepeatedFbWays(fbways);

                    intersections = new LinkedHashMap<>();
                    intersectionsFbWays = new LinkedHashMap<>();

                    // Shared sequences are taken out of the ways so they are emitted once, ANDed
                    // after the ORed ways.
                    intersections = calculateWays.calculateIntersectionsWays(ways);
                    calculateWays.removeRepeatedIntersections(intersections);
                    calculateWays.removeIntersectionsInWays(ways, intersections);

                    List<ELEMENT> keySet1 = new ArrayList<>(fbways.keySet().size());
                    keySet1.addAll(fbways.keySet()); // iterate over a copy of the keys

                    // Each block gets its own intersection map, built like the main rung's; a
                    // block without ways gets none, and its intersection step then writes nothing.
                    for (ELEMENT fb : keySet1) {
                        List<List<ELEMENT>> fbWaysList = fbways.get(fb);
                        if (fbWaysList == null || fbWaysList.isEmpty()) {
                            continue;
                        }
                        Map<Integer, List<ELEMENT>> intersectionsFbWay = calculateWays.calculateIntersectionsFbWays(fbWaysList);
                        calculateWays.removeRepeatedIntersections(intersectionsFbWay);
                        calculateWays.removeIntersectionsInFbWays(fbWaysList, intersectionsFbWay);
                        intersectionsFbWays.put(fb, intersectionsFbWay);
                    }

                    // The function-block auxiliary rungs must come before the main rung, which
                    // loads their $VX_ results.
                    generateIlFbWays();
                    generateIlWays(rng);
                } else {
                    generateIlRung(rng);
                }
            }
            write("(*** END RUNG " + rungName + " ***)\n\n");
            // The check reads the stack value left by the last emitter, and a rung containing
            // FB_NULL is exempt; the exception is only printed, not thrown, so generation goes on.
            if (stack != 0 && !fbNullFound) {
                Exceptions.printStackTrace(new Exception(String.format("Lader stack error (unbalanced stack). Ladder: %s - Rung: %s", lddFile.getNameExt(), rungName)));
            }
        }

        // Storing USERFB links under the file name
        String[] split = fileName.split(".xfb");
        // The split uses .xfb as a regular expression, so main.xfb gives the key MAIN; the length
        // check guards against an empty result array.
        if (split.length > 0) {
            fbLinks.put(split[0].toUpperCase(), links);
        }

        // Write return to system
        write("(*** RETURN TO SYSTEM ***)\n");
        // RTS is written once, after all the rungs.
        write(RTS + "\n\n");
        write("(*** END INTERMEDIATE CODE " + fileName + " ***)\n");

        try {
            // Closing the writer flushes its buffered characters into outputStream; reading the
            // bytes before this would lose text.
            icodeOutputStream.close();
            outputStream.close();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            Log.putString(logMsg[LogID.FILE_NOT_CREATED.ordinal()]);
            return null;
        }

        String strICodeFile;
        // Creating icode file name
        if (lddFile.getNameExt().endsWith(".xfb")) {
            String parentName = lddFile.getParent().getName();
            strICodeFile = parentName + "$" + lddFile.getName() + ICODEFILE_EXT;
        } else {
            strICodeFile = lddFile.getName() + ICODEFILE_EXT;
        }

        if (DEBUG_MODE) {
            FileObject icodeFile = null;

            try {
                // An existing file is deleted and created again rather than overwritten.
                icodeFile = workDir.getFileObject(strICodeFile);
                if (icodeFile != null) {
                    icodeFile.delete();
                }
                icodeFile = workDir.createData(strICodeFile);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                return null;
            }

            if (icodeFile != null) {
                try (OutputStream outputStreamFile = icodeFile.getOutputStream()) {
                    outputStreamFile.write(outputStream.toByteArray());
                } catch (FileAlreadyLockedException ex) {
                    Exceptions.printStackTrace(ex);
                    return null;
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    return null;
                }
            }
        }
        
        // The returned text is the same whether or not the debug file was written.
        return new String[]{strICodeFile, outputStream.toString()};
    }

    /**
     * Walks the element tree and writes each PARALLEL or SERIES group found in pureGroupElements
     * as an auxiliary rung. Each such rung evaluates the group, stores the result in the next $VX_
     * variable and records that name in auxrungs. A listed group is not searched further; unlisted
     * groups and other containers are searched recursively; OUTPUT, FAKEINPUT, FAKEOUTPUT,
     * CONTACT, COIL and FUNCTION elements are not searched.
     */
    private void generateIlPureGroupElements(GetLadderElements elm, List<ELEMENT> pureGroupElements) {

        for (ELEMENT intelm : elm.getELEMENT()) {
            String strElementType = getStrElementType(intelm);
            switch (strElementType) {
                case "OUTPUT", "FAKEINPUT", "FAKEOUTPUT", "CONTACT", "COIL", "FUNCTION" -> {
                }
                case "PARALLEL" -> {
                    if (pureGroupElements.contains(intelm)) {
                        write("(*** BEGIN AUXILIARY RUNG PARALLEL GROUP ***)\n");
                        generateIlParallel(intelm);
                        // Example: the first group in a rung becomes $VX_0 and is stored with the
                        // ST_VX text + $VX_0 + ')'; the store pops the group's single result.
                        auxrungs.put(intelm, "$VX_" + nvx);
                        nvx++;
                        write(ST_VX + auxrungs.get(intelm) + ")\n");
                        increaseStack(-1);
                        write("(*** END AUXILIARY RUNG ***)\n");
                    } else {
                        generateIlPureGroupElements(intelm, pureGroupElements);
                    }
                }
                case "SERIES" -> {
                    if (pureGroupElements.contains(intelm)) {
                        write("(*** BEGIN AUXILIARY RUNG SERIES GROUP ***)\n");
                        generateIlSeries(intelm);
                        auxrungs.put(intelm, "$VX_" + nvx);
                        nvx++;
                        write(ST_VX + auxrungs.get(intelm) + ")\n");
                        increaseStack(-1);
                        write("(*** END AUXILIARY RUNG ***)\n");
                    } else {
                        generateIlPureGroupElements(intelm, pureGroupElements);
                    }
                }
                default -> {
                    generateIlPureGroupElements(intelm, pureGroupElements);
                }
            }
        }
    }

    /**
     * Peak number of $VX_ variables in any rung of the last build that took the ways path.
     */
    public int getMaxvx() {
        return maxvx;
    }

    /**
     * Peak stack depth reached anywhere in the last build, auxiliary rungs included.
     */
    public int getMaxstack() {
        return maxstack;
    }

    /**
     * Negative values pop; maxstack keeps the peak, e.g. pushes up to 3 followed by pops down to 1
     * leave maxstack at 3.
     */
    private void increaseStack(int increase) {
        stack += increase;
        if (stack > maxstack) {
            maxstack = stack;
        }
    }

    /**
     * Errors are printed and ignored, so a failed write leaves a gap in the code instead of
     * stopping the build.
     */
    private void write(String msg) {
        if (icodeOutputStream != null) {
            try {
                icodeOutputStream.write(msg);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Returns null when lddFile belongs to no project or the project's lookup has no such object;
     * lddFile must be set before the call.
     */
    private <T> T getFromProject(Class<T> clazz) {
        T object = null;
        Resource p = Resource.fileOwnerQuery(lddFile);
        if (p != null) {
            object = p.getLookup().lookup(clazz);
        }
        return object;
    }

    public LadderItemListProvider getLadderItemListProvider() {
        return getFromProject(LadderItemListProvider.class);
    }

    /**
     * The ladder's local variables are searched before the global ones, so a local tag hides a
     * global one with the same name; returns null if neither list has the tag.
     */
    VARIABLE getVariable(String strVarName) {
        List<VARIABLE> vars = ldd.getVARIABLE();
        for (VARIABLE var : vars) {
            if (var.getTag().contentEquals(strVarName)) {
                return var;
            }
        }
        // Search for the variable in the global variables
        for (VARIABLE var : globalProv.getVARIABLE()) {
            if (var.getTag().contentEquals(strVarName)) {
                return var;
            }
        }
        return null;
    }

    /**
     * Resolves only $USERFB-prefixed data types, by exact name match against the user block
     * structures; any other type gives null.
     */
    private IecStruct getIecStruct(VARIABLE var) {
        String strType = var.getDatatype();
        Collection<IecStructData> iecStructData = null;
        if (strType.startsWith(IecStructUtils.USERFB_PREFIX)) {
            iecStructData = getLadderItemListProvider().getUserFbIecStructDataList();
        }
        if (iecStructData != null) {
            for (IecStructData data : iecStructData) {
                if (data.getIecStruct() != null && data.getName().contentEquals(strType)) {
                    return data.getIecStruct();
                }
            }
        }
        return null;
    }

    /**
     * Asks the project's ladder item provider first and uses the application's function blocks as
     * a fallback, so a project definition wins over an application one.
     */
    private DataObject getCompatible(String ladderType) {
        DataObject dataObject = getLadderItemListProvider().getCompatibleFunctionBlock(ladderType);
        if (dataObject == null) {
            dataObject = EqmtInfo.getAppFunctionBlock(DataObject.class, ladderType);
        }
        return dataObject;
    }

    /**
     * Looks up the item description for the element's ladder type. A USERFB or subroutine element
     * whose named instance resolves to a variable with a structure gets the description combined
     * with that structure. Otherwise the plain description is returned, or null when no definition
     * matches the type.
     */
    public LadderItemData getElementItemData(ELEMENT elm) {

        LadderItemData data = null;

        DataObject dataObject = getCompatible(elm.getStrLadderType());
        if (dataObject != null) {
            data = dataObject.getLookup().lookup(LadderItemData.class);

            if ((elm.getStrLadderType().startsWith("FB_USERFB") || elm.getStrLadderType().contentEquals("FB_SUBROUTINE")) && data != null) {
                String strInstance = elm.getStrInstance();
                if (!strInstance.isEmpty()) {
                    VARIABLE var = getVariable(strInstance);
                    if (var != null) {
                        IecStruct is = getIecStruct(var);
                        if (is != null) {
                            return new LadderItemData(data, is);
                        }
                    }
                }
            }
        }
        return data;
    }

    /*
     * This function have 2 obgectives:
     * 1- Get the right datatype from the function block arguments 
     *    and constants, which can have several allowed datatypes in a
     *    function block xml file. In this case, the right datatype 
     *    of the literal is taken from ConverterIEC61131 class;
     * 2- From the variable, get its literal content;
     */
    private Object[] translateArguments(LadderItemData data, Object[] icodeArguments) {

        List<String> icodeArgList = new ArrayList<>();
        Map<String, List<String>> argumentTypes = data.getArgumentTypes();

        DataObject dataObject = getCompatible(data.getId());

        // A structure on the item means argument 0 is the instance name, which passes through
        // unchanged and shifts the type-table numbering by one.
        IecStruct iecStruct = dataObject.getLookup().lookup(IecStruct.class);

        for (int i = 0; i < icodeArguments.length; i++) {
            Object arg = icodeArguments[i];
            if (arg instanceof String) {
                String strArg = (String) arg;
                // Verifying if it is a function block type
                if (iecStruct != null && i == 0) {
                    icodeArgList.add(strArg);
                    continue;
                }

                // find literals and verify if there are more than one allowable type
                if (strArg.matches("[a-zA-Z]+#.*") || strArg.matches("^[0-9+-.].*") || strArg.matches("(0|1|TRUE|FALSE)")
                        || strArg.matches("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$") || strArg.matches("^\\'.*\\'$")) {
                    // Literals are recognised by form: a typed prefix such as INT#5, text that
                    // starts like a number such as -3, the values 0, 1, TRUE or FALSE, four
                    // dot-separated groups of up to three digits, or a single-quoted string; with
                    // an instance first, call argument 2 is arg1 in the type table.
                    int argIndex;
                    if (iecStruct == null) {
                        argIndex = i;
                    } else {
                        argIndex = i - 1;
                    }
                    // A missing entry in the type table leaves both lists empty, so the literal
                    // passes through unchanged.
                    List<String> allowableTypes = argumentTypes.get("arg" + argIndex);

                    List<String> varAllowableTypes = new ArrayList<>();
                    List<String> constAllowableTypes = new ArrayList<>();
                    if (allowableTypes != null) {
                        for (String strType : allowableTypes) {
                            // find the literals which exist in the allowable types (the literals have always a #, e.g. BOOL#)
                            if (strType.contains("#")) {
                                constAllowableTypes.add(strType);
                            } else {
                                varAllowableTypes.add(strType);
                            }
                        }
                    }

                    // A literal is translated only when its parameter accepts both a typed literal
                    // and a variable; otherwise the text is used as written.
                    if (constAllowableTypes.isEmpty() || varAllowableTypes.isEmpty()) {
                        icodeArgList.add(strArg);
                        continue;
                    }

                    // get the right data type of the literal, among the device's types as the
                    // ladder editor and the variable check type it
                    constAllowableTypes.retainAll(getFromProject(GlobalVariables.class).getResourceDevice().getDeviceInfo()
                            .getLiteralNumericDatatypeListNames());
                    // The allowed literal types are first narrowed to the device's numeric literal
                    // types, and ConverterIEC61131 then derives the type from the text and that
                    // list; a null result keeps the literal as written.
                    String strDataType = ConverterIEC61131.getLiteralDataType(strArg, constAllowableTypes);

                    // Verifying if the literal is a global variable
                    if (strDataType != null) {
                        // A global literal with the same initial value and type replaces the text
                        // with its tag, so the code refers to that variable.
                        VARIABLE var = findLiteral(strArg, strDataType);
                        if (var != null) {
                            icodeArgList.add(var.getTag());
                        } else {
                            icodeArgList.add(strArg);
                        }
                    } else {
                        icodeArgList.add(strArg);
                    }
                } else {
                    icodeArgList.add(strArg);
                }
            }
        }
        return icodeArgList.toArray();
    }

    /**
     * Exact, case-sensitive match on both the initial value and the data type; the first match in
     * list order wins.
     */
    private VARIABLE findLiteral(String strArg, String strDataType) {
        for (VARIABLE var : globalLiteralVariables) {
            if (var.getInitialvalue().contentEquals(strArg) && var.getDatatype().contentEquals(strDataType)) {
                return var;
            }
        }
        return null;
    }

    /**
     * Writes the code for one leaf element by filling its template with its arguments, then
     * adjusts the stack by the change the item declares. ands and ors give how many operands the
     * caller already has on its current AND or OR chain, with -1 meaning no such chain. The return
     * tells the caller whether to count the element as a new operand: it is false only when a
     * contact was turned into a combined form, and true otherwise, even after an error line.
     */
    private boolean generateIlElement(ELEMENT elm, int ands, int ors) {
        boolean increase = true;
        String strLadderType = elm.getStrLadderType();
        String strElementType = elm.getStrElementType();
        LadderItemData data = getElementItemData(elm);
        // From ICODEV1 on, a normally open or closed contact that follows an operand is emitted in
        // a combined AND or OR form: in a series A B, A is loaded and B becomes an AND contact, so
        // two operands need no ANDS.
        if (version >= ICODEV1 && strElementType.contentEquals("CONTACT")) {
            // Every caller passes -1 for at least one of the two counters, so at most one is
            // positive.
            if (ands > 0) {
                if (strLadderType.startsWith("FB_NOCONTACT")) {
                    data = getCompatible(FB_ANDNOCONTACT).getLookup().lookup(LadderItemData.class);
                    increase = false;
                } else if (strLadderType.startsWith("FB_NCCONTACT")) {
                    data = getCompatible(FB_ANDNCCONTACT).getLookup().lookup(LadderItemData.class);
                    increase = false;
                }
            } else if (ors > 0) {
                if (strLadderType.startsWith("FB_NOCONTACT")) {
                    data = getCompatible(FB_ORNOCONTACT).getLookup().lookup(LadderItemData.class);
                    increase = false;
                } else if (strLadderType.startsWith("FB_NCCONTACT")) {
                    data = getCompatible(FB_ORNCCONTACT).getLookup().lookup(LadderItemData.class);
                    increase = false;
                }
            }
        }
        if (data != null) {
            List<String> strArgumentList = elm.getStrArguments();
            String intermediateCode = data.getIntermediateCode();
            DataObject dataObject = getCompatible(strLadderType);
            // The structure is looked up from the element's own ladder type, not from a swapped
            // contact item.
            IecStruct iecStruct = dataObject.getLookup().lookup(IecStruct.class);
            if (intermediateCode != null) {
                MessageFormat format = new MessageFormat(intermediateCode);
                Object[] icodeArguments;
                if (iecStruct == null) {
                    // Without a structure, the element's argument strings fill {0}, {1} and so on
                    // in order.
                    icodeArguments = strArgumentList.toArray();
                } else {
                    // Add item instance as first argument
                    List<String> icodeArgList = new ArrayList<>();
                    // With a structure, the instance name fills {0} and the arguments follow it.
                    icodeArgList.add(elm.getStrInstance());
                    // A ladder type that differs from the item id was resolved through a
                    // compatible definition, so its arguments are converted first; on failure an
                    // error marker line is written and only the instance is passed on.
                    if (!strLadderType.equals(data.getId())) {
                        // Get arguments
                        DataObject compatibleFunctionBlock = getLadderItemListProvider().getCompatibleFunctionBlock(strLadderType);
                        LadderItemData compatibleData = compatibleFunctionBlock.getLookup().lookup(LadderItemData.class);
                        ConversionProvider conversion = EqmtInfo.getAppFunctionBlock(ConversionProvider.class, strLadderType);
                        ConversionProvider.Result result = conversion.convert(compatibleData, strArgumentList);
                        if (result.getStatus() == ConversionProvider.Result.Status.OK) {
                            icodeArgList.addAll(result.getArguments());
                        } else {
                            write(MARK_ERROR + " " + result.getMessage() + "\n");
                        }
                    } else {
                        icodeArgList.addAll(strArgumentList);
                    }
                    icodeArguments = icodeArgList.toArray();
                }

                Object[] translatedIcodeArguments = translateArguments(data, icodeArguments);

                // MessageFormat fills placeholders by index; a placeholder with no matching
                // argument is left as written.
                String icode = format.format(translatedIcodeArguments);
                write(icode + "\n");
                // The stack change comes from the item definition, not from the template text.
                increaseStack(data.getIncreaseStack());
            } else {
                write("(*** Error: Instruction not recognized!\n");
            }
        } else {
            write("(*** Error: Instruction not recognized!\n");
        }

        return increase;
    }

    /**
     * Emits a rung without the function-and-parallel combination by walking its top-level elements
     * in order. INPUT elements push their combined results. The first OUTPUT or FAKEOUTPUT ends
     * the walk, after LD1 is pushed if nothing was pushed, so the output always has a value;
     * FAKEOUTPUT then discards that value with POP.
     */
    private void generateIlRung(RUNG rng) {

        int ands = 0;
        // Starting at zero means the check in build sees only this rung's pushes and pops.
        stack = 0;
        List<ELEMENT> elms = rng.getELEMENT();

        for (ELEMENT elm : elms) {
            String strElementType = getStrElementType(elm);
            switch (strElementType) {
                case "INPUT" ->
                    ands = ands + generateIlInput(elm);
                case "OUTPUT" -> {
                    if (ands == 0) {
                        write(LD1 + "\n");
                        increaseStack(1);
                    }
                    generateIlOutput(elm);
                    return;
                }
                case "FAKEINPUT" -> {
                    // ignore fake inputs
                }
                case "FAKEOUTPUT" -> {
                    if (ands == 0) {
                        write(LD1 + "\n");
                        increaseStack(1);
                    }
                    write(POP + "\n");
                    increaseStack(-1);
                    return;
                }
                default -> {
                    // Any other top-level type gets an error line and is skipped.
                    write("(*** Error: Instruction not allowed in this position!\n");
                    // ignore errors
                }
            }
        }
    }

    /**
     * Emits each child and counts the operands left on the stack, then joins them with ands-1 ANDS
     * instructions so that one value remains; returns the count, which is 0 when nothing was
     * pushed.
     */
    private int generateIlInput(ELEMENT elm) {
        int ands = 0;
        int index = 0;
        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT internalelm : elms) {
            String strElementType = getStrElementType(internalelm);
            verifyNullFunctionBlock(internalelm);
            switch (strElementType) {
                case "PARALLEL" -> {
                    generateIlParallel(internalelm);
                    ands++;
                }
                case "SERIES" -> {
                    generateIlSeries(internalelm);
                    ands++;
                }
                case "FUNCTION" -> {
                    // add first logic one
                    if (index == 0) {
                        write(LD1 + "\n");
                        increaseStack(1);
                        ands++;
                    }
                    generateIlElement(internalelm, ands, -1);
                }
                default -> {
                    // does not increase ands if Function Block is not a Contact
                    if (generateIlElement(internalelm, ands, -1)) {
                        ands++;
                    }
                }
            }
            index++;
        }

        // Example under ICODEV0: contacts A and B and a parallel group P push three values, and
        // two ANDS follow; under ICODEV1, B becomes an AND contact, only A and P count, and one
        // ANDS follows.
        if (ands > 0) {
            for (int i = 0; i < ands - 1; i++) {
                write(ANDS + "\n");
                increaseStack(-1);
            }
        }
        return ands;
    }

    /**
     * The OR counterpart of the input walk: each branch leaves one value, and ors-1 ORS
     * instructions reduce them to one. From ICODEV1 on, a contact after the first operand is
     * folded into an OR form, and each nested group counts as one operand.
     */
    private int generateIlParallel(ELEMENT elm) {

        int ors = 0;
        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT internalelm : elms) {
            String strElementType = getStrElementType(internalelm);
            switch (strElementType) {
                case "PARALLEL" -> {
                    generateIlParallel(internalelm);
                    ors++;
                }
                case "SERIES" -> {
                    generateIlSeries(internalelm);
                    ors++;
                }
                default -> {
                    // does not increase ors if function block is not a contact
                    if (generateIlElement(internalelm, -1, ors)) {
                        ors++;
                    }
                }
            }
        }

        if (ors > 0) {
            for (int i = 0; i < ors - 1; i++) {
                write(ORS + "\n");
                increaseStack(-1);
            }
        }
        return ors;
    }

    /**
     * The AND counterpart of generateIlParallel, used for series groups inside inputs, parallels
     * and output branches.
     */
    private int generateIlSeries(ELEMENT elm) {

        int ands = 0;
        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT internalelm : elms) {
            String strElementType = getStrElementType(internalelm);
            switch (strElementType) {
                case "PARALLEL" -> {
                    generateIlParallel(internalelm);
                    ands++;
                }
                case "SERIES" -> {
                    generateIlSeries(internalelm);
                    ands++;
                }
                default -> {
                    // does not increase ands if function block is not a contact
                    if (generateIlElement(internalelm, ands, -1)) {
                        ands++;
                    }
                }
            }
        }
        if (ands > 0) {
            for (int i = 0; i < ands - 1; i++) {
                write(ANDS + "\n");
                increaseStack(-1);
            }
        }
        return ands;
    }

    private void generateIlOutput(ELEMENT elm) {

        write("(*** BEGIN OUTPUT ***)\n");
        generateIlOutputParallel(elm);
        write("(*** END OUTPUT ***)\n");
    }

    /**
     * Shares the single value on the stack among the output branches: n children get n-1 DUP
     * instructions, so each branch has its own copy (three coils give two DUP and a stack of
     * three), and no children means the value is discarded with POP.
     */
    private void generateIlOutputParallel(ELEMENT elm) {


        int nelms = elm.getELEMENT().size();
        if (nelms > 0) {
            for (int i = 0; i < nelms - 1; i++) {
                write(DUP + "\n");
                increaseStack(1);
            }
        } else {
            write(POP + "\n");
            increaseStack(-1);
        }

        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT internalelm : elms) {
            String strElementType = getStrElementType(internalelm);
            verifyNullFunctionBlock(internalelm);
            switch (strElementType) {
                case "PARALLEL" ->
                    generateIlOutputParallel(internalelm);
                case "SERIES" ->
                    generateIlOutputSeries(internalelm);
                case "FUNCTION" -> {
                    generateIlElement(internalelm, -1, -1);
                    // A function placed directly under the OUTPUT element has its remaining value
                    // popped; inside an output series or parallel the value stays for what
                    // follows.
                    String strParenElementType = getStrElementType((ELEMENT) internalelm.getParent());
                    if (strParenElementType.contentEquals("OUTPUT")) {
                        write(POP + "\n");
                        increaseStack(-1);
                    }
                }
                default ->
                    generateIlElement(internalelm, -1, -1);
            }
        }
    }

    /**
     * Emits an output branch of conditions followed by a coil. At the coil, ands ANDS instructions
     * join the conditions with the branch's copy of the rung value, one more than the usual
     * ands-1. Example: the incoming value plus contact C needs one ANDS before the coil. Elements
     * after the first coil are not emitted.
     */
    private void generateIlOutputSeries(ELEMENT elm) {

        int ands = 0;
        List<ELEMENT> elms = elm.getELEMENT();

        for (ELEMENT internalelm : elms) {
            String strElementType = getStrElementType(internalelm);
            switch (strElementType) {
                case "PARALLEL" -> {
                    generateIlParallel(internalelm);
                    ands++;
                }
                case "SERIES" -> {
                    generateIlSeries(internalelm);
                    ands++;
                }
                case "COIL" -> {
                    if (ands > 0) {
                        for (int i = 0; i < ands; i++) {
                            write(ANDS + "\n");
                            increaseStack(-1);
                        }
                    }
                    generateIlElement(internalelm, -1, -1);
                    return;
                }
                case "FUNCTION" -> {
                    // functions do not increase ands
                    generateIlElement(internalelm, -1, -1);
                }
                default -> {
                    // does not increase ands if function block is not a contact
                    if (generateIlElement(internalelm, ands, -1)) {
                        ands++;
                    }
                }
            }
        }
    }

    /**
     * Writes one auxiliary rung for each function block that has ways, after every function block
     * that feeds it. maxvx is then raised to this rung's $VX_ count, which includes its pure
     * groups.
     */
    private void generateIlFbWays() {

        List<ELEMENT> keySet = fbways.keySet();
        for (ELEMENT fb : keySet) {
            List<List<ELEMENT>> wayslist = fbways.get(fb);
            if (wayslist == null || wayslist.isEmpty()) {
                continue;
            }
            verifyFbWaysNeeded(fb);
            walkFbWay(fb);
        }

        if (nvx > maxvx) {
            maxvx = nvx;
        }
    }

    /**
     * Depth-first pass over the elements that come before fb on each of its ways. A function block
     * not yet in auxrungs has its own feeders handled and is then written, so every LD_VX written
     * for fb finds a stored variable. Elements after fb on a way are ignored.
     */
    private void verifyFbWaysNeeded(ELEMENT fb) {

        List<List<ELEMENT>> wayslist = fbways.get(fb);
        if (wayslist == null) {
            return;
        }

        if (wayslist.isEmpty()) {
            return;
        }

        for (List<ELEMENT> way : wayslist) {
            if (way == null || way.isEmpty()) {
                continue;
            }
            for (ELEMENT elm : way) {
                if (elm == fb) {
                    break;
                }
                if (elm == null) {
                    continue;
                }
                String strElementType = getStrElementType(elm);
                if (strElementType.contentEquals("FUNCTION")) {
                    if (!auxrungs.containsKey(elm)) {
                        verifyFbWaysNeeded(elm);
                        walkFbWay(elm);
                    }
                }
            }
        }
    }

    /**
     * Writes the auxiliary rung for fb: the OR of its ways, each way the AND of the elements
     * before fb, then the AND of its intersections, then fb itself. The result is stored in the
     * next $VX_ variable. A block already in auxrungs or without ways is skipped, so the repeated
     * calls from both callers write it once.
     */
    private void walkFbWay(ELEMENT fb) {

        if (auxrungs.containsKey(fb)) {
            return;
        }

        int ors = 0;

        // Each auxiliary rung starts counting from an empty stack.
        stack = 0;

        List<List<ELEMENT>> wayslist = fbways.get(fb);
        if (wayslist == null) {
            return;
        }

        if (wayslist.isEmpty()) {
            return;
        }

        write("(*** BEGIN AUXILIARY RUNG FUNCTION BLOCK ***)\n");
        
        for (List<ELEMENT> way : wayslist) {
            if (way == null || way.isEmpty()) {
                continue;
            }

            // Only the part of a way before fb is input to fb; null entries are dropped.
            List<ELEMENT> clearway = new ArrayList<>();
            for (ELEMENT elm : way) {
                if (elm == fb) {
                    break;
                }
                if (elm == null) {
                    continue;
                }
                clearway.add(elm);
            }
            int ands = 0;
            
            // A single-element way is one OR operand: a function block is loaded from its
            // variable, or from ICODEV1 on OR-loaded into the existing value without being
            // counted, while other elements follow the OR contact rules.
            if (clearway.size() == 1) {
                ELEMENT elm = clearway.get(0);
                String strElementType = getStrElementType(elm);
                if (strElementType.contentEquals("FUNCTION")) {
                    if (version >= ICODEV1) {
                        if (ors > 0) {
                            write(ORLD_VX + auxrungs.get(elm) + ")\n");
                            continue;
                        }
                    }
                    write(LD_VX + auxrungs.get(elm) + ")\n");
                    increaseStack(1);
                    ors++;
                } else {
                    // does not increase ors if function block is not a contact
                    if (generateIlElement(elm, -1, ors)) {
                        ors++;
                    }
                }
            } else {
                // A longer way is ANDed: each element is an operand unless folded by the ICODEV1
                // rules, ands-1 ANDS reduce them, and the result counts as one OR operand.
                for (ELEMENT elm : clearway) {
                    String strElementType = getStrElementType(elm);
                    if (strElementType.contentEquals("FUNCTION")) {
                        if (version >= ICODEV1) {
                            if (ands > 0) {
                                write(ANDLD_VX + auxrungs.get(elm) + ")\n");
                                continue;
                            }
                        }
                        write(LD_VX + auxrungs.get(elm) + ")\n");
                        increaseStack(1);
                        ands++;
                    } else {
                        // does not increase ands if function block is not a contact
                        if (generateIlElement(elm, ands, -1)) {
                            ands++;
                        }
                    }
                }
                if (ands > 0) {
                    ors++;
                    for (int i = 0; i < ands - 1; i++) {
                        write(ANDS + "\n");
                        increaseStack(-1);
                    }
                }
            }
        }
        
        // ors-1 ORS leave one value, and with no usable ways LD1 is pushed so fb still has an
        // input; example under ICODEV0: ways [A, fb] and [B, C, fb] give A, B, C, ANDS, ORS.
        if (ors > 0) {
            for (int i = 0; i < ors - 1; i++) {
                write(ORS + "\n");
                increaseStack(-1);
            }
        } else {
            write(LD1 + "\n");
            increaseStack(1);
        }

        // write Intersections
        generateIlInstersectionsFbWay(fb);

        // Insert function block from way in intermediate code
        generateIlElement(fb, -1, -1);

        // The name is assigned only after fb's code is written, and numbering continues after this
        // rung's pure groups.
        auxrungs.put(fb, "$VX_" + nvx);
        nvx++;
        write(ST_VX + auxrungs.get(fb) + ")\n");
        increaseStack(-1);
        write("(*** END AUXILIARY RUNG ***)\n");
    }

    /**
     * Writes the main rung the way walkFbWay writes an auxiliary one, but over whole ways and the
     * rung's own intersections. The first OUTPUT element then receives the value, and if the rung
     * has a FAKEOUTPUT, a POP is written for it.
     */
    private void generateIlWays(RUNG rng) {



        int ors = 0;

        stack = 0;

        write("(*** BEGIN MAIN RUNG ***)\n");
        Set<Integer> keySet1 = ways.keySet();

        for (Integer key1 : keySet1) {
            List<ELEMENT> way = ways.get(key1);
            if (way == null || way.isEmpty()) {
                continue;
            }

            List<ELEMENT> clearway = new ArrayList<>();
            for (ELEMENT elm : way) {
                if (elm == null) {
                    continue;
                }
                clearway.add(elm);
            }

            int ands = 0;

            // A single-element way ORs into the result directly; a function block is read back
            // from the $VX_ variable its auxiliary rung stored.
            if (clearway.size() == 1) {
                ELEMENT elm = clearway.get(0);
                String strElementType = getStrElementType(elm);
                if (strElementType.contentEquals("FUNCTION")) {
                    if (version >= ICODEV1) {
                        if (ors > 0) {
                            write(ORLD_VX + auxrungs.get(elm) + ")\n");
                            continue;
                        }
                    }
                    write(LD_VX + auxrungs.get(elm) + ")\n");
                    increaseStack(1);
                    ors++;
                } else {
                    // does not increase ors if function block is not a contact
                    if (generateIlElement(elm, -1, ors)) {
                        ors++;
                    }
                }
            } else {
                for (ELEMENT elm : clearway) {
                    String strElementType = getStrElementType(elm);
                    if (strElementType.contentEquals("FUNCTION")) {
                        if (version >= ICODEV1) {
                            if (ands > 0) {
                                write(ANDLD_VX + auxrungs.get(elm) + ")\n");
                                continue;
                            }
                        }
                        write(LD_VX + auxrungs.get(elm) + ")\n");
                        increaseStack(1);
                        ands++;
                    } else {
                        // does not increase ands if function block is not a contact
                        if (generateIlElement(elm, ands, -1)) {
                            ands++;
                        }
                    }
                }
                if (ands > 0) {
                    ors++;
                    for (int i = 0; i < ands - 1; i++) {
                        write(ANDS + "\n");
                        increaseStack(-1);
                    }
                }
            }
        }

        if (ors > 0) {
            for (int i = 0; i < ors - 1; i++) {
                write(ORS + "\n");
                increaseStack(-1);
            }
        } else {
            write(LD1 + "\n");
            increaseStack(1);
        }

        // write Intersections
        generateIlInstersections();

        List<ELEMENT> elms = rng.getELEMENT();

        for (ELEMENT elm : elms) {
            String strElementType = getStrElementType(elm);
            if (strElementType.contentEquals("OUTPUT")) {
                generateIlOutput(elm);
                break;
            }
        }

        for (ELEMENT elm : elms) {
            String strElementType = getStrElementType(elm);
            if (strElementType.contentEquals("FAKEOUTPUT")) {
                write(POP + "\n");
                increaseStack(-1);
                break;
            }
        }

        write("(*** END MAIN RUNG ***)\n");
    }

    /**
     * ANDs each intersection onto the value the ways left. Its own operands plus that value need
     * ands ANDS, not ands-1. Example under ICODEV0: value V with intersection D, E pushes two more
     * values, and two ANDS leave one.
     */
    private void generateIlInstersections() {


        Set<Integer> keySet2 = intersections.keySet();
        for (Integer key2 : keySet2) {
            List<ELEMENT> intersection = intersections.get(key2);

            if (intersection == null || intersection.isEmpty()) {
                continue;
            }

            int ands = 0;

            for (ELEMENT elm : intersection) {
                if (elm == null) {
                    continue;
                }
                String strElementType = getStrElementType(elm);
                if (strElementType.contentEquals("FUNCTION")) {
                    if (version >= ICODEV1) {
                        if (ands > 0) {
                            write(ANDLD_VX + auxrungs.get(elm) + ")\n");
                            continue;
                        }
                    }
                    write(LD_VX + auxrungs.get(elm) + ")\n");
                    increaseStack(1);
                    ands++;
                } else {
                    // does not increase ands if function block is not a contact
                    if (generateIlElement(elm, ands, -1)) {
                        ands++;
                    }
                }
            }
            if (ands > 0) {
                for (int i = 0; i < ands; i++) {
                    write(ANDS + "\n");
                    increaseStack(-1);
                }
            }
        }
    }

    /**
     * Does the same for fb's own intersections, stopping at fb; a block without an intersection
     * map writes nothing.
     */
    private void generateIlInstersectionsFbWay(ELEMENT fb) {

        Map<Integer, List<ELEMENT>> intersectionsFbWay = intersectionsFbWays.get(fb);

        if (intersectionsFbWay == null) {
            return;
        }

        Set<Integer> keySet2 = intersectionsFbWay.keySet();
        for (Integer key2 : keySet2) {
            List<ELEMENT> intersection = intersectionsFbWay.get(key2);

            if (intersection == null || intersection.isEmpty()) {
                continue;
            }

            int ands = 0;

            for (ELEMENT elm : intersection) {
                if (elm == null) {
                    continue;
                }
                // Stops at fb so the block is not emitted as its own input.
                if (elm == fb) {
                    break;
                }
                String strElementType = getStrElementType(elm);
                if (strElementType.contentEquals("FUNCTION")) {
                    if (version >= ICODEV1) {
                        if (ands > 0) {
                            write(ANDLD_VX + auxrungs.get(elm) + ")\n");
                            continue;
                        }
                    }
                    write(LD_VX + auxrungs.get(elm) + ")\n");
                    increaseStack(1);
                    ands++;
                } else {
                    // does not increase ands if function block is not a contact
                    if (generateIlElement(elm, ands, -1)) {
                        ands++;
                    }
                }
            }
            if (ands > 0) {
                for (int i = 0; i < ands; i++) {
                    write(ANDS + "\n");
                    increaseStack(-1);
                }
            }
        }
    }

    private String getStrElementType(ELEMENT elm) {
        return elm.getStrElementType();
    }

    /**
     * Prints each non-null way of a rung map to standard output, one element per line as element
     * type, ladder type and arguments, to inspect the decomposition.
     */
    private void printWays(Map<Integer, List<ELEMENT>> ways) {
        System.out.print("(*** BEGIN RUNG ***)\n");

        int mapsize = ways.size();
        Iterator<Map.Entry<Integer, List<ELEMENT>>> keyValuePairs = ways.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry<Integer, List<ELEMENT>> entry = keyValuePairs.next();
            List<ELEMENT> way = entry.getValue();
            if (way != null) {
                System.out.print("(*** BEGIN WAY ***)\n");
                String strElementType;
                String strLadderType;
                List<String> strArgumentList;
                for (ELEMENT elm : way) {
                    strElementType = elm.getStrElementType();
                    strLadderType = elm.getStrLadderType();
                    strArgumentList = elm.getStrArguments();
                    String strArguments = "";
                    for (String s : strArgumentList) {
                        strArguments = strArguments + " " + s;
                    }
                    String strElm = strElementType + " - " + strLadderType + strArguments + "\n";
                    System.out.print(strElm);
                }
                System.out.print("(*** END WAY ***)\n");
            }
        }
        System.out.print("(*** END RUNG ***)\n");
    }

    /**
     * The same dump for a block-to-ways map, printing every way of every block.
     */
    private void printFbWays(Map<ELEMENT, List<List<ELEMENT>>> fbways) {
        System.out.print("\n\n(*** BEGIN F.B.W.A.Y.S ***)\n");

        int mapsize = fbways.size();
        Iterator<Map.Entry<ELEMENT, List<List<ELEMENT>>>> keyValuePairs = fbways.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry<ELEMENT, List<List<ELEMENT>>> entry = keyValuePairs.next();
            List<List<ELEMENT>> wayslist = entry.getValue();
            for (List<ELEMENT> way : wayslist) {
                if (way != null) {
                    System.out.print("(*** BEGIN WAY ***)\n");
                    String strElementType;
                    String strLadderType;
                    List<String> strArgumentList;
                    for (ELEMENT elm : way) {
                        strElementType = elm.getStrElementType();
                        strLadderType = elm.getStrLadderType();
                        strArgumentList = elm.getStrArguments();
                        String strArguments = "";
                        for (String s : strArgumentList) {
                            strArguments = strArguments + " " + s;
                        }
                        String strElm = strElementType + " - " + strLadderType + strArguments + "\n";
                        System.out.print(strElm);
                    }
                    System.out.print("(*** END WAY ***)\n");
                }
            }
        }
        System.out.print("(*** END F.B.W.A.Y.S ***)\n");
    }

    /**
     * The same dump for an intersection map.
     */
    private void printIntersects(Map<Integer, List<ELEMENT>> intersections) {
        System.out.print("\n\n(*** BEGIN INTERSECTIONS ***)\n");

        int mapsize = intersections.size();
        Iterator<Map.Entry<Integer, List<ELEMENT>>> keyValuePairs = intersections.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry<Integer, List<ELEMENT>> entry = keyValuePairs.next();
            List<ELEMENT> way = entry.getValue();
            if (way != null) {
                System.out.print("(*** BEGIN INTERSECTION ***)\n");
                String strElementType;
                String strLadderType;
                List<String> strArgumentList;
                for (ELEMENT elm : way) {
                    strElementType = elm.getStrElementType();
                    strLadderType = elm.getStrLadderType();
                    strArgumentList = elm.getStrArguments();
                    String strArguments = "";
                    for (String s : strArgumentList) {
                        strArguments = strArguments + " " + s;
                    }
                    String strElm = strElementType + " - " + strLadderType + strArguments + "\n";
                    System.out.print(strElm);
                }
                System.out.print("(*** END INTERSECTION ***)\n");
            }
        }
        System.out.print("(*** END INTERSECTIONS ***)\n");
    }

    /**
     * Called for the children of inputs and output parallels; marks the rung so that build does
     * not report its stack as unbalanced.
     */
    private void verifyNullFunctionBlock(ELEMENT internalelm) {
        String lddType = internalelm.getStrLadderType();
        if (lddType != null && lddType.equals("FB_NULL")) {
            fbNullFound = true;
        }
    }
}

/*
 * Translates the intermediate-code text of each program organisation unit (POU) into two binary
 * streams: block parameter bytes and the firmware addresses of the blocks used. build walks the
 * POUs called from tasks and hands each untranslated file to buildObjFile, which runs
 * translateICode and stores the two streams in sourceObjCodeMap under the source file. A user
 * function block or CALL target met during translation is built first, through translateInstance
 * or translateStringArgumentCall, so builds nest; compilingList holds the files being translated,
 * to report a call back into one of them. Device-specific encoding, argument checks and label
 * bookkeeping come from the abstract hooks. buildByteOrder and the lazily loaded firmMap are state
 * shared across calls on one object.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.FbSignature;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.struct.FunctionCodeStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * Subclasses must pair the label hooks: whatever updateMemoryPositionLabelMap and
 * updateFbPositionLabelMap record for a file during the first pass of translateICode has to be
 * returned by getLabelDataAddress and getLabelFbAddress in the second pass for the same label and
 * file name.
 */
public abstract class AbstractCompilerCode {

    /**
     * translateICode treats this atom as a block that could not be converted: it adds E0080 for
     * the current file and rung and moves on to the next atom, so the rest of the file is still
     * checked.
     */
    public final static String MARK_FBNULL = "FB_UNCONVERTED";
    /**
     * getInstructionList inserts this marker before every rung header, so a rung boundary survives
     * as an atom after comments are split away; translateICode advances the rung counter on it.
     */
    public static final String MARK_NEWRUNG = "__RUNG__";
    /**
     * Opening of the rung header comment that getInstructionList searches for; the whole comment
     * is later discarded by the split, leaving only the inserted marker.
     */
    public static final String FIND_STARTRUNG = "(*** BEGIN RUNG";
    public final static String POU_CALL_SIZE = "SIZE";
    /**
     * Argument name that translateStringArgumentCall treats as a reference to another POU, whose
     * instance index is written into that argument.
     */
    public final static String POU_CALL_INDEX = "pouCallIndex"; 
    /**
     * Name of the CodeStruct field that translateInstance fills with the instance's code variable;
     * a block without it is rejected with E0024.
     */
    public static final String INSTANCE = "Instance";
    /**
     * analiseDataOnArgument compares the block name to this case-insensitively to decide whether
     * output arguments come from the user FB's VAR_IN_OUT and VAR_OUT lists.
     */
    public static final String USERFB_BLOCK = "USERFB";
    /**
     * The second pass of translateICode removes a trailing "_V" plus digits from a block name
     * before its switch, so "JMPC_V2" takes the JMPC case; the _V2 constants therefore never
     * appear as case labels themselves.
     */
    public static final String FB_ADDRESS = "FB";
    public static final String FB_LABEL = "LABEL";
    public static final String FB_JMP = "JMP";
    public static final String FB_JMP_V2 = "JMP_V2";
    public static final String FB_JMPC = "JMPC";
    public static final String FB_JMPC_V2 = "JMPC_V2";
    public static final String FB_JMPCN = "JMPCN";
    public static final String FB_JMPCN_V2 = "JMPCN_V2";
    /**
     * Used by getDataObject to swap a matching palette block for the variant compatible with the
     * current resource.
     */
    protected final LadderItemListProvider globalLadderItemListProvider;
    private final ResourceDevice equipment;
    /**
     * Block id to firmware address, fetched from the equipment on the first
     * getFunctionBlockAddress call and kept for the life of this object.
     */
    private Map<String, Integer> firmMap;
    /**
     * Byte order of the latest buildObjFile call; translateStringArgumentCall has no byte order
     * parameter and builds nested POUs with this value.
     */
    private ByteOrder buildByteOrder = ByteOrder.LITTLE_ENDIAN;
    
    public AbstractCompilerCode(ResourceDevice equipment,
            LadderItemListProvider globalLadderItemListProvider) {
        this.globalLadderItemListProvider = globalLadderItemListProvider;
        this.equipment = equipment;
    }

    /**
     * Builds every POU that tasks call and that has no object code yet. A POU called from several
     * tasks, or already built as a nested dependency, keeps its existing entry in sourceObjCodeMap
     * and is translated only once. When the loop ends, validateUsed runs once on the instance
     * list.
     */
    protected final void build(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            PouInstanceList pouInstanceList, CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
            throws WpsCompilerException {
        // Chain of files currently being translated from this loop; each file is added just before
        // its build and removed right after, so between iterations the list is empty.
        ArrayList<FileObject> compilingList = new ArrayList<>();
        for (PouInstance pou : pouInstanceList.listOfCalledFromTasks()) {
            FileObject pouFile = pou.getSourceFile();
            if (sourceObjCodeMap.get(pouFile) == null) {
                // A file already in progress is reported as E0016 with a link to its editor node,
                // and the build stops.
                if (compilingList.contains(pouFile)) {
                    OutputLinkProvider link = null;
                    try {
                        DataObject dataobject = DataObject.find(pouFile);
                        // If the data object cannot be found, the stack trace is printed and link
                        // stays null, so the message is added without a link.
                        link = dataobject.getNodeDelegate().getLookup().
                                lookup(OutputLinkProvider.class);
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    analiser.add(link, CompilationAnaliser.Code.E0016, new String[]{pouFile.getNameExt()});
                    throw new WpsCompilerException(analiser);
                } else {
                    compilingList.add(pouFile);
                    buildObjFile(sourceObjCodeMap, icodeCompiler,
                            variablesCompiler, pouFile, remainingVars,
                            pouInstanceList, analiser, compilingList,
                            firmwareRestrictions, byteOrder);
                    // Removing the file after its build keeps the list limited to the chain in
                    // progress; an exception from buildObjFile skips this and ends the whole build
                    // anyway.
                    compilingList.remove(pouFile);
                }
            }
        }
        pouInstanceList.validateUsed();
    }

    /**
     * Looks up the intermediate-code pair for pouFile and, when there is one, stores the result of
     * translateICode under that file. A file without intermediate code gets no entry. Element 0 of
     * the pair is the file name and element 1 the code text.
     */
    protected final void buildObjFile(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler, FileObject pouFile,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            PouInstanceList pouInstanceList, CompilationAnaliser analiser,
            List<FileObject> compilingList,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
            throws WpsCompilerException {
        // Recorded before translation, so nested builds started from translateStringArgumentCall
        // during this file use the same byte order.
        buildByteOrder = byteOrder;
        String[] icodeFile = icodeCompiler.getSourceICodeMap().get(pouFile);
        if (icodeFile != null) {
            List<ByteArrayOutputStream> icodeOutputStreams = translateICode(
                    sourceObjCodeMap, pouFile, icodeFile, variablesCompiler,
                    remainingVars, icodeCompiler, pouInstanceList, analiser,
                    compilingList, firmwareRestrictions, byteOrder);
            // Replaces any earlier entry for the file; the list holds the parameter stream first
            // and the signature stream second.
            sourceObjCodeMap.put(pouFile, icodeOutputStreams);
        }
    }

    /**
     * Finds the palette block whose intermediate code begins with the atom followed by "(" or
     * equals the atom exactly, after any leading "CAL " is dropped. The exact match keeps "JMP"
     * from matching "JMPC". A block of the same name from another device family's library, which
     * the resource's version is not compatible with, is passed over. Returns null if nothing
     * matches.
     */
    protected final DataObject getDataObject(String atom) {
        // The first compatible match in the map's iteration order wins, so two palette blocks
        // whose intermediate code starts with the same atom depend on that order.
        for (DataObject dataObject : LadderItemData.getFunctionBlockData().values()) {
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            String intermediateCode = data.getIntermediateCode();
            if (intermediateCode != null) {
                if (intermediateCode.startsWith("CAL ")) {
                    intermediateCode = intermediateCode.replaceFirst("CAL ", "");
                }
                if (intermediateCode.startsWith(atom + "(") || intermediateCode.equals(atom)) {
                    DataObject compatible = globalLadderItemListProvider.getCompatibleFunctionBlock(data.getId());
                    if (compatible != null) {
                        return compatible;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the POU instance bound to variable and marks it, and every later instance of the same
     * variable, as called. When the lookup finds nothing and the datatype has the user FB prefix,
     * the variable is registered with the instance list; the method still returns the lookup
     * result, so the return value is null in that case.
     */
    protected final PouInstance getUserFbPouInstance(VARIABLE variable,
            FileObject ladderOwner, PouInstanceList pouInstanceList,
            IecStruct instanceVariable, FileObject ladderSource,
            ByteOrder byteOrder) {
        PouInstance pouInstance = pouInstanceList.findPouInstanceFromVariable(variable);
        if (pouInstance != null) {
            pouInstanceList.updateIndexOf(pouInstance);
            pouInstance.setCalled(true);
            PouInstance next = pouInstance;
            // Each step looks for the next instance after the previous one and stops at null, so
            // every instance tied to the variable gets the mark.
            while ((next = pouInstanceList.findNexPouInstance(variable, next)) != null) {
                next.setCalled(true);
            }
        } else if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
            pouInstanceList.addUserfbOrCall(variable, null, instanceVariable, ladderSource, ladderOwner);
        }
        return pouInstance;
    }

    /**
     * Looks up the firmware address of a block id. An id missing from the map gives null, and
     * unboxing that to int throws NullPointerException.
     */
    protected final int getFunctionBlockAddress(String blockName) {
        if (firmMap == null) {
            firmMap = equipment.getFirmwareIndexMap();
        }
        return firmMap.get(blockName);
    }

    /**
     * Splits intermediate-code text into atoms. Example: "(*** BEGIN RUNG 1 ***)\nCAL TON(T1, IN,
     * PT)" becomes "__RUNG__(*** BEGIN RUNG 1 ***)\n..." after marking, then [__RUNG__, TON, T1,
     * IN, PT] after splitting, trimming and removing empty atoms.
     */
    protected final List<String> getInstructionList(String text) {
        StringBuffer strBuffer = new StringBuffer(text);
        int pos = 0;
        while ((pos = strBuffer.indexOf(FIND_STARTRUNG, pos)) >= 0) {
            strBuffer = strBuffer.insert(pos, MARK_NEWRUNG);
            // Skips past both the inserted marker and the header just found; advancing by less
            // would find the same header again and loop forever.
            pos += MARK_NEWRUNG.length() + FIND_STARTRUNG.length();
        }
        String regex = "";
        // Separators, in order: non-greedy (* ... *) comments, quote characters with an optional
        // whitespace character between them, newlines, "(", ")", "CAL " and ",". The separators
        // themselves are dropped.
        regex += "(\\(\\*.*?\\*\\))|";
        regex += "(\\'?\\s?\\')|";
        regex += "(\n)|";
        regex += "(\\()|";
        regex += "(\\))|";
        regex += "(CAL )|";
        regex += "(,)";
        List<String> atomList = new ArrayList<>(Arrays.asList(strBuffer.toString().split(regex)));
        // An error line keeps its full message as one atom: the atom after "[Error]" is replaced
        // by the rest of that line after the one following character, so commas or parentheses in
        // the message don't split it. An "[Error]" at position 0 is not handled here.
        int errorPos = strBuffer.indexOf("[Error]");
        if (errorPos > 0) {
            atomList.set(atomList.indexOf("[Error]") + 1,
                    strBuffer.substring(errorPos + "[Error]".length() + 1, strBuffer.indexOf("\n", errorPos)));
        }
        // Atoms are trimmed before empty ones are removed, so whitespace-only pieces such as " "
        // between separators disappear too.
        atomList.replaceAll(String::trim);
        // List.remove(Object) removes a single occurrence per call, hence the loop until none is
        // left.
        while (atomList.contains("")) {
            atomList.remove("");
        }
        return atomList;
    }


    /**
     * Removes from remainingVars the first entry, in iteration order, whose tag equals the
     * normalised tag ignoring case and whose file name equals fileName, or whose file is null.
     * When nothing matches, remove is called with null.
     */
    protected void removeVarUsed(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, String tag, String fileName) {
        tag = ICode.getTag(tag);
        VARIABLE v = null;
        // Only the text after the last '$' is compared, so a name like "MAIN$Fb1" is matched as
        // "Fb1".
        int pos = fileName.lastIndexOf('$');
        if (pos >= 0) {
            fileName = fileName.substring(pos + 1);    // fix userfb filenames
        }
        for (Map.Entry<VARIABLE, Map.Entry<String, FileObject>> entry : remainingVars.entrySet()) {
            Map.Entry<String, FileObject> variableData = entry.getValue();
            if (variableData.getValue() != null) {
                if (tag.equalsIgnoreCase(variableData.getKey()) && fileName.equals(variableData.getValue().getName())) {
                    v = entry.getKey();
                    break;
                }
            } else if (tag.equalsIgnoreCase(variableData.getKey())) {
                v = entry.getKey();
                break;
            }
        }
        remainingVars.remove(v);
    }

    /**
     * Translates one file in two passes. The first pass reads a block name, then an instance name
     * if the block has an IecStruct, then up to its argument count of argument atoms; it fills the
     * block's CodeStruct, records a snapshot with any trailing bytes, and writes the firmware
     * address to the signature stream. The second pass patches jump targets and writes all
     * snapshots to the parameter stream. Closing a ByteArrayOutputStream has no effect, so both
     * returned streams stay readable after the try block ends.
     */
    protected final List<ByteArrayOutputStream> translateICode(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            FileObject programFile, String[] icodeFile,
            AbstractCompilerVariables variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            WpsCompilerIntermediateCode icodeCompiler,
            PouInstanceList pouInstanceList, CompilationAnaliser analiser,
            List<FileObject> compilingList,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
            throws WpsCompilerException {
        // These three lists run in parallel: index i holds an instance name, the rung and the
        // block of its first use, for the E0028 message that cites both places.
        ArrayList<String> tagInstanceUsed = new ArrayList<>();
        ArrayList<String> rungInstanceUsed = new ArrayList<>();
        ArrayList<String> blockInstanceUsed = new ArrayList<>();
        // Holds extra bytes that translateArgumentType may emit after the current block's struct;
        // it is counted in the memory offset and reset after each block is recorded.
        ByteArrayOutputStream bufferAfterStruct
                = new ByteArrayOutputStream();

        List<FunctionCodeStruct> functionCodeStrutcList = new ArrayList<>();
        FbSignature fbSignature = new FbSignature();

        try {
            try (ByteArrayOutputStream fosFbSignature = new ByteArrayOutputStream();
                     ByteArrayOutputStream fosFbParam = new ByteArrayOutputStream();) {
                // pouCurrentyMemorySize is the byte offset of the next block in the parameter
                // stream; instructionsCounter counts blocks only, not markers or labels. Both are
                // recorded for labels.
                int pouCurrentyMemorySize = 0;
                int instructionsCounter = 0;

                // DataObjectNotFoundException is an IOException, so a missing data object ends up
                // in the outer catch as E0004.
                DataObject dataobject = DataObject.find(programFile);
                OutputLinkProvider link = dataobject.getNodeDelegate().getLookup().
                        lookup(OutputLinkProvider.class);

                CmpInfo cmpInfo = new CmpInfo();
                cmpInfo.setFileName(icodeFile[0]);
                // Collected by translateParamOuter and translateArgumentType; this method does not
                // read it.
                Set<? extends CodeStruct> ioImageList = new HashSet<>();

                // The file is flagged as built before its own atoms are translated, so a nested
                // build that reaches this file sees isBuilt() true and does not start translating
                // it again.
                pouInstanceList.setBuilt(programFile);

                // Without code text both streams come back empty.
                if (icodeFile[1] != null) {
                    List<String> instructionList = getInstructionList(icodeFile[1]);
                    for (Iterator<String> instruction = instructionList.iterator(); instruction.hasNext();) {
                        String fbName = instruction.next();
                        // Markers, uncovertible-block marks, errors and labels are handled here
                        // and never counted as instructions.
                        switch (fbName) {
                            case MARK_NEWRUNG:
                                cmpInfo.nextRung();
                                continue;
                            case MARK_FBNULL:
                                analiser.add(link, CompilationAnaliser.Code.E0080, new String[]{cmpInfo.file(), cmpInfo.rung()});
                                continue;
                            case "[Error]":
                                // The atom after "[Error]" is the whole message that
                                // getInstructionList kept together.
                                analiser.add(link, CompilationAnaliser.Code.E0112, new String[]{instruction.next(), cmpInfo.file(), cmpInfo.rung()});
                                throw new WpsCompilerException(analiser);
                            // A label takes no space of its own; it records the current offset and
                            // count. Example: after blocks of 12 and 20 bytes, the next label maps
                            // to byte 32 and instruction 2.
                            case FB_LABEL:
                                String icodeLabel = instruction.next();
                                updateMemoryPositionLabelMap(icodeLabel,
                                        pouCurrentyMemorySize, programFile.getName());
                                updateFbPositionLabelMap(icodeLabel,
                                        instructionsCounter, programFile.getName());
                                continue;
                        }
                        instructionsCounter++;
                        DataObject block = getDataObject(fbName);
                        if (block == null) {
                            analiser.add(link, CompilationAnaliser.Code.E0017, new String[]{cmpInfo.file(), cmpInfo.rung(), fbName});
                            throw new WpsCompilerException(analiser);
                        }
                        LadderItemData ladderItemData = block.getLookup().lookup(LadderItemData.class);
                        cmpInfo.setBlockName(ladderItemData.getDisplayName());
                        // The firmware address is held in fbSignature and written only at the end
                        // of the block, once its arguments passed translation.
                        fbSignature.set(getFunctionBlockAddress(ladderItemData.getId()));

                        CodeStruct codeStruct = block.getLookup().lookup(CodeStruct.class);
                        if (codeStruct == null) {
                            analiser.add(link, CompilationAnaliser.Code.E0023, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
                            throw new WpsCompilerException(analiser);
                        }
                        codeStruct.setCurrentByteOrder(byteOrder);
                        // A false result from the hook stops the file with E0024.
                        if (!fillCodeStructAddress(codeStruct, ladderItemData)) {
                            analiser.add(link, CompilationAnaliser.Code.E0024, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
                            throw new WpsCompilerException(analiser);
                        }
                        PouInstance pouInstance = null;
                        IecStruct instancePublicUserFb = null;
                        String instanceName = null;
                        // A block with an IecStruct needs an instance, so the next atom must be
                        // the instance name; E0017 is raised when the atoms run out first.
                        IecStruct instance = block.getLookup().lookup(IecStruct.class);
                        if (instance != null) {
                            instance.setCurrentByteOrder(byteOrder);
                            if (!instruction.hasNext()) {
                                analiser.add(link, CompilationAnaliser.Code.E0017, new String[]{cmpInfo.file(), cmpInfo.rung(), fbName});
                                throw new WpsCompilerException(analiser);
                            }
                            instanceName = instruction.next();
                            // A repeated instance name is reported as E0028 but translation goes
                            // on; only the first use removes the variable from remainingVars and
                            // is recorded, so later repeats are always reported against the first
                            // place.
                            boolean repeated = false;
                            for (int i = 0; i < tagInstanceUsed.size(); i++) {
                                String tag = tagInstanceUsed.get(i);
                                if (tag.equals(instanceName)) {
                                    analiser.add(link, CompilationAnaliser.Code.E0028, new String[]{cmpInfo.file(),
                                            instanceName, cmpInfo.rung(), cmpInfo.block(), rungInstanceUsed.get(i),
                                            blockInstanceUsed.get(i)});
                                    repeated = true;
                                    break;
                                }
                            }
                            if (!repeated) {
                                removeVarUsed(remainingVars, instanceName,
                                        icodeFile[0].split(".icd")[0]);
                                tagInstanceUsed.add(instanceName);
                                rungInstanceUsed.add(cmpInfo.rung());
                                blockInstanceUsed.add(cmpInfo.block());
                            }
                            
                            // The array holds, in this order, the POU instance, the LadderItemData
                            // (replaced for user FBs), the user FB's public IecStruct and the
                            // CodeStruct; the casts below depend on that order.
                            Object[] translateInstance = translateInstance(
                                    sourceObjCodeMap, icodeCompiler,
                                    pouInstanceList, block, instanceName,
                                    variablesCompiler, programFile, cmpInfo,
                                    instance, codeStruct, ladderItemData, link,
                                    remainingVars, compilingList, analiser,
                                    firmwareRestrictions, byteOrder);
                            pouInstance = (PouInstance) translateInstance[0];
                            ladderItemData = (LadderItemData) translateInstance[1];
                            instancePublicUserFb = (IecStruct) translateInstance[2];
                            codeStruct = (CodeStruct) translateInstance[3];

                        }

                        AbstractBlockAnaliser blockAnaliser = createBlockAnaliser(
                                link, ladderItemData, variablesCompiler,
                                programFile, cmpInfo);
                        // A non-null public struct means a user FB: arguments are matched to its
                        // public interface and collected as a POU argument file instead of going
                        // through translateArgumentType.
                        if (instancePublicUserFb != null) {
                            instancePublicUserFb.setCurrentByteOrder(byteOrder);
                            if (codeStruct == null) {
                                analiser.add(link, CompilationAnaliser.Code.E0023, new String[]{cmpInfo.file(), cmpInfo.rung(),
                                        cmpInfo.block()});
                                throw new WpsCompilerException(analiser);
                            }
                            codeStruct.setCurrentByteOrder(byteOrder);
                            int numArgs = ladderItemData.getArgumentSize();
                            List<CodeStruct> paramOuter = new ArrayList<>();
                            // The loop ends at the argument count or at the last atom, so a block
                            // with fewer atoms than arguments is not reported here.
                            for (int argnum = 0; argnum < numArgs && instruction.hasNext(); argnum++) {
                                String data = instruction.next();
                                blockAnaliser.addArgumentData(data);
                                String fbArgName = instancePublicUserFb.getArgumentName(argnum);
                                if (fbArgName == null) {
                                    analiser.add(link, CompilationAnaliser.Code.E0002,
                                            new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
                                    throw new WpsCompilerException(analiser);
                                }
                                blockAnaliser.addArgumentName(fbArgName);
                                removeVarUsed(remainingVars, data,
                                        icodeFile[0].split(".icd")[0]);
                                // Only verified arguments are added, so after a failed one the
                                // positions in paramOuter no longer equal argnum.
                                if (blockAnaliser.verifyVariable(argnum, data)) {
                                    paramOuter.add((CodeStruct) translateParamOuter(data,
                                            instancePublicUserFb, argnum, ioImageList,
                                            variablesCompiler, programFile, link,
                                            cmpInfo, analiser));
                                }
                                blockAnaliser.addArgumentType((byte) 0x56);
                                analiseDataOnArgument(codeStruct,
                                        instancePublicUserFb, fbArgName, data,
                                        (byte) 0x56, variablesCompiler,
                                        programFile, link, cmpInfo,
                                        programFile.getNameExt().endsWith(".xfb"),
                                        analiser, byteOrder);
                            }
                            // The entry is never null; its stream is null when there is no
                            // instance name or no collected argument, and that null is stored on
                            // the instance too.
                            Map.Entry<String, ByteArrayOutputStream> pouArgData
                                    = generatePouArgFile(programFile, instanceName,
                                            paramOuter, byteOrder);
                            if (pouArgData != null && pouInstance != null) {
                                pouInstance.setPouArgFile(pouArgData.getValue());
                                pouInstance.setPouArgFileName(pouArgData.getKey());
                                // Other instances of the same variable get the same argument file
                                // only when this instance has a parent and is flagged as an
                                // instance.
                                if (pouInstance.getParent() != null && pouInstance.isInstance()) {
                                    PouInstance next = pouInstance;
                                    while ((next = pouInstanceList.findNexPouInstance(pouInstance.getVar(), next)) != null) {
                                        next.setPouArgFile(pouArgData.getValue());
                                        next.setPouArgFileName(pouArgData.getKey());
                                    }
                                }
                            }
                        } else {
                            // Ordinary blocks: translateArgumentType encodes each atom into
                            // codeStruct and returns the type byte recorded by the block analyser.
                            int numArgs = ladderItemData.getArgumentSize();
                            for (int argnum = 0; argnum < numArgs && instruction.hasNext(); argnum++) {
                                String data = instruction.next();
                                blockAnaliser.addArgumentData(data);
                                String fbArgName = codeStruct.getArgumentName(argnum);
                                if (fbArgName == null) {
                                    analiser.add(link, CompilationAnaliser.Code.E0002,
                                            new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
                                    throw new WpsCompilerException(analiser);
                                }
                                blockAnaliser.addArgumentName(fbArgName);
                                AbstractMap.SimpleEntry<Byte, String> argData = translateArgumentType(
                                        sourceObjCodeMap, icodeCompiler,
                                        pouInstanceList, programFile, blockAnaliser,
                                        variablesCompiler, icodeFile[0].split(".icd")[0],
                                        argnum, link, cmpInfo, ioImageList, codeStruct,
                                        fbArgName, data, compilingList, remainingVars,
                                        bufferAfterStruct, analiser,
                                        firmwareRestrictions, byteOrder);
                                blockAnaliser.addArgumentType(argData.getKey());
                                analiseDataOnArgument(codeStruct, null, fbArgName,
                                        data, (byte) 0x56, variablesCompiler,
                                        programFile, link, cmpInfo,
                                        programFile.getNameExt().endsWith(".xfb"),
                                        analiser, byteOrder);
                            }
                            // Runs once all arguments are in; the default does nothing.
                            fillCodeStruct(codeStruct, blockAnaliser, remainingVars);
                        }
                        // Messages gathered by the block analyser are merged into the file's
                        // analyser even when verify finds nothing.
                        blockAnaliser.verify(firmwareRestrictions);
                        analiser.append(blockAnaliser.getAnaliser());
                        fbSignature.write(fosFbSignature);
                        // The offset grows by exactly the bytes the second pass writes for this
                        // block, struct plus trailing bytes, so label offsets line up with the
                        // output.
                        pouCurrentyMemorySize += codeStruct.size() + bufferAfterStruct.size();
                        ByteBuffer codeStructBuffer = codeStruct.getByteBuffer();
                        // Rewinding makes the stored snapshot readable from its first byte.
                        codeStructBuffer.rewind();
                        functionCodeStrutcList.add(new FunctionCodeStruct(
                                codeStruct.getName(), codeStructBuffer,
                                bufferAfterStruct));
                        bufferAfterStruct.reset();                          
                    }
                    // Jump targets are patched only now, because a label later in the file is
                    // known only after the first pass has recorded it.
                    for (FunctionCodeStruct functionCodeStruct : functionCodeStrutcList) {
                        ByteBuffer bufferCodeStruct = functionCodeStruct.getCodeByteBuffer();
                        bufferAfterStruct = functionCodeStruct.getBufferAfterStruct();
                        switch (functionCodeStruct.getName().replaceAll("_V\\d+$", "")) {
                            case FB_JMP:
                            case FB_JMPC:
                            case FB_JMPCN:
                                // The block is looked up again by its full name and pointed at the
                                // stored snapshot; argument 0 still holds the label name written
                                // in the first pass and is overwritten with the label's data
                                // address, and argument 1, when the block has one, with its
                                // instruction position.
                                DataObject block = getDataObject(functionCodeStruct.getName());
                                CodeStruct codeStruct = block.getLookup().lookup(CodeStruct.class);
                                codeStruct.setByteBuffer(bufferCodeStruct, 0);
                                String argName = codeStruct.getArgumentName(0);
                                String label = String.valueOf(codeStruct.get(argName));
                                translateLiteral(link, getLabelDataAddress(label, programFile.getName()),
                                        argName, codeStruct, cmpInfo, analiser);
                                argName = codeStruct.getArgumentName(1);
                                if(argName != null)
                                    translateLiteral(link, getLabelFbAddress(label, programFile.getName()),
                                           argName, codeStruct, cmpInfo, analiser);
                                bufferCodeStruct = codeStruct.getByteBuffer();
                                break;
                        }
                        // array() writes the whole backing array regardless of the buffer's
                        // position or limit.
                        fosFbParam.write(bufferCodeStruct.array());
                        if (bufferAfterStruct.size() > 0) {
                            fosFbParam.write(bufferAfterStruct.toByteArray());
                            bufferAfterStruct.reset();
                        }
                    }
                }
                // Parameter stream first, signature stream second, the order buildObjFile stores.
                return List.of(fosFbParam, fosFbSignature);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            throw new WpsCompilerException(CompilationAnaliser.Code.E0004, icodeFile);
        }
    }

    /**
     * Hook called once per ordinary block after its arguments; the default leaves the struct
     * unchanged.
     */
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, 
            Map<VARIABLE, Map.Entry<String, FileObject>> remaingVars){}

    /**
     * Like the other overload when an instance already exists. Otherwise it resolves the
     * datatype's instance struct and registers a user FB or an FB_CALL type, and unlike the other
     * overload it returns the new instance. It returns null when no program file is found or the
     * type qualifies as neither.
     */
    protected final PouInstance getUserFbPouInstance(PouInstanceList pouInstanceList,
            WpsCompilerIntermediateCode icodeCompiler, VARIABLE variable,
            FileObject ladderFile, ByteOrder byteOrder) {
        PouInstance pouInstance = pouInstanceList.findPouInstanceFromVariable(variable);
        if (pouInstance != null) {
            pouInstanceList.updateIndexOf(pouInstance);
            pouInstance.setCalled(true);
            PouInstance next = pouInstance;
            while ((next = pouInstanceList.findNexPouInstance(variable, next)) != null) {
                next.setCalled(true);
            }
        } else {
            IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
            instance.setCurrentByteOrder(byteOrder);
            if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)
                    || ("FB_" + variable.getDatatype()).startsWith(WpsCompilerVerifyVariables.FB_CALL_PREFIX)) {
                Optional<FileObject> programFile = icodeCompiler.getUserFbInstanceProgramFile(instance);
                if (programFile.isPresent()) {
                    pouInstance = pouInstanceList.addUserfbOrCall(variable, null,
                            instance, programFile.get(), ladderFile);
                }
            }
        }
        return pouInstance;
    }

    /**
     * Called once per block before its arguments, with the LadderItemData that translateInstance
     * may have replaced.
     */
    protected abstract AbstractBlockAnaliser createBlockAnaliser(
            OutputLinkProvider link, LadderItemData ladderItemData,
            AbstractCompilerVariables variablesCompiler, FileObject programFile,
            CmpInfo cmpInfo);

    /**
     * Called only for user FB arguments that passed verification; translateICode casts the result
     * to CodeStruct.
     */
    protected abstract <T, V> T translateParamOuter(String data,
            IecStruct instance, int argnum, Set<V> ioImageList,
            AbstractCompilerVariables variablesCompiler, FileObject programFile,
            OutputLinkProvider link, CmpInfo cmpInfo,
            CompilationAnaliser analiser);

    protected void analiseDataOnArgument(CodeStruct code, IecStruct instance,
            String fbArgName, String data, byte argtype,
            AbstractCompilerVariables variablesCompiler, FileObject ladderFile,
            OutputLinkProvider link, CmpInfo cmpInfo, boolean isUserFb,
            CompilationAnaliser analiser, ByteOrder byteOrder) {
        boolean invalidType = false;

        if (isUserFb && argtype == 0x56) {      //0x56 - active variable
            VARIABLE var = variablesCompiler.variableOf(data, ladderFile);
            if (var != null && !var.getTag().equals("$DUMMY")) {
                EnumGroup group = EnumGroup.valueOf(var.getGroup());
                switch (group) {
                    case CONSTANT:
                    case GLOBAL_SYSTEM:
                    case GLOBAL_RETAIN:
                    case GLOBAL_IO:
                    case GLOBAL_NETWORK:
                    case GLOBAL:
                    case GLOBAL_PARAMETER:
                        invalidType = true;
                        break;
                    default:
                        break;
                }
            }
            if(invalidType) {
                analiser.add(link, CompilationAnaliser.Code.E0036, new String[]{cmpInfo.file(), cmpInfo.rung(),
                    cmpInfo.block(), fbArgName, data});
            }
        }
        boolean verifyAccess = false;

        if (code.getName().equalsIgnoreCase(AbstractCompilerCode.USERFB_BLOCK)
                && instance != null) {
            // For a user FB, outputs are the names in its VAR_IN_OUT and VAR_OUT lists; for other
            // blocks, arguments whose mode is ARG_OUT.
            List<String> varInOutList = instance.getVarListByType(EnumGroup.VAR_IN_OUT);
            varInOutList.addAll(instance.getVarListByType(EnumGroup.VAR_OUT));
            if (varInOutList.contains(fbArgName)) {
                verifyAccess = true;
            }
        } else {
            CodeStruct.ARGMODE argMode = code.getArgMode(fbArgName);
            if (argMode == CodeStruct.ARGMODE.ARG_OUT) {
                verifyAccess = true;
            }
        }

        if (verifyAccess) {
            boolean writable = false;
            // Example: a GLOBAL_IO variable at "%IX0.0" passed to an output is not writable and
            // yields E0035, while one at "%QX0.0" is accepted.
            if (argtype == 0x56) {      //0x56- active variable 
                VARIABLE var = variablesCompiler.variableOf(data, ladderFile);
                if (var != null) {
                    writable = true;
                    EnumGroup group = EnumGroup.valueOf(var.getGroup());
                    if (group != null) {
                        switch (group) {
                            case CONSTANT:
                            case GLOBAL_LITERAL:
                                writable = false;
                                break;
                            case GLOBAL_SYSTEM:
                            case GLOBAL_PARAMETER:
                                if (var.getAt().startsWith("%S")) {
                                    writable = false;
                                }
                                break;
                            case GLOBAL_IO:
                            case GLOBAL_NETWORK:
                                if (var.getAt().startsWith("%I")) {
                                    writable = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            if (!writable) {
                analiser.add(link, CompilationAnaliser.Code.E0035, new String[]{cmpInfo.file(), cmpInfo.rung(),
                    cmpInfo.block(), fbArgName, data});
            }
        }
    }

    /**
     * Names the argument file "<ladder name>$<instance>", e.g. "MAIN$Fb1", and fills in the stream
     * only when there is an instance name and at least one argument. Setting the order on the
     * wrapping buffer does not reorder bytes, so the output is exactly getPouArgBuffer's backing
     * array, already in its final order.
     */
    protected final <T> AbstractMap.SimpleEntry<String, ByteArrayOutputStream> generatePouArgFile(
            FileObject ladderFile, String instance, List<T> args,
            ByteOrder byteOrder) {
        AbstractMap.SimpleEntry<String, ByteArrayOutputStream> entry
                = new AbstractMap.SimpleEntry<>(ladderFile.getName()
                        + "$" + instance, null);
        if (instance != null && !args.isEmpty()) {
            try (ByteArrayOutputStream outputByteStream = new ByteArrayOutputStream();) {
                ByteBuffer argObj = ByteBuffer.wrap(getPouArgBuffer(args)
                        .array()).order(byteOrder);
                outputByteStream.write(argObj.array());
                entry.setValue(outputByteStream);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return entry;
    }
    
    /**
     * Its whole backing array is copied into the argument file.
     */
    protected abstract <T> ByteBuffer getPouArgBuffer(List<T> args);

    /**
     * Resolves the code variable of data; if it or cvDst is missing, E0020 is added and false
     * returned without touching ioImageList.
     */
    protected <T> boolean translateCodeVar(OutputLinkProvider link,
            AbstractCompilerVariables variablesCompiler, FileObject ladderFile,
            CmpInfo cmpInfo, String data, Object cvDst, Set<T> ioImageList,
            CompilationAnaliser analiser) {
        T cvSrc = variablesCompiler.codeVarOf(data, ladderFile);
        if (cvSrc == null || cvDst == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(),
                cmpInfo.block(), data});
            return false;
        }

        fillIoImageList(variablesCompiler, cvSrc, (T) cvDst, ioImageList);

        return true;
    }

    protected abstract <T> void fillIoImageList(
            AbstractCompilerVariables variablesCompiler, T cvSrc, T cvDst,
            Set<T> ioImageList);


    /**
     * Only the part before the first '=' is converted when one is present; text that does not
     * parse as a number stores 0, as a float or a long according to the argument's type.
     */
    protected final void translateEnum(CodeStruct code, String fbArgName,
            String data) {
        String valueText;
        int equalsPos = data.indexOf('=');

        if (equalsPos >= 0) {
            valueText = ConverterIEC61131.fromIecFormat(data.substring(0, equalsPos));
        } else {
            valueText = ConverterIEC61131.fromIecFormat(data);
        }

        if (code.isFloat(fbArgName)) {
            double value;
            try {
                value = Double.parseDouble(valueText);
            } catch (NumberFormatException ex) {
                value = 0;
            }
            code.set(fbArgName, (float) value);
        } else {
            long value;
            try {
                value = Long.parseLong(valueText);
            } catch (NumberFormatException ex) {
                value = 0;
            }
            code.set(fbArgName, value);
        }
    }

    protected String translateLiteral(OutputLinkProvider link, String data,
            String fbArgName, CodeStruct code, CmpInfo cmpInfo,
            CompilationAnaliser analiser) {
        String dataText = ConverterIEC61131.fromIecFormat(data);

        if(!CodeStruct.inRange(code.getDataType(fbArgName), dataText)){
                analiser.add(link, CompilationAnaliser.Code.E0031, new String[]{cmpInfo.file(), cmpInfo.rung(),
                    cmpInfo.block(), fbArgName, dataText});
                return null;
        }
        if (code.isFloat(fbArgName)) {
            double value = 0F;
            try {
                value = Double.parseDouble(dataText);
            } catch (NumberFormatException e) {
            }
            code.set(fbArgName, (float) value);
        } else {
            long value = 0L;
            try {
                if (dataText.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
                    String[] strBytes = dataText.split("\\.");
                    long b0 = Long.valueOf(strBytes[0]);
                    long b1 = Long.valueOf(strBytes[1]);
                    long b2 = Long.valueOf(strBytes[2]);
                    long b3 = Long.valueOf(strBytes[3]);
                    value = b0 << 24 | b1 << 16 | b2 << 8 | b3;
                } else {
                    value = Long.parseLong(dataText);
                }
            } catch (NumberFormatException e) {
            }
            code.set(fbArgName, value);
        }
        return dataText;
    }

    /**
     * Called in the second pass with the label name read from a jump's first argument;
     * translateLiteral parses the returned text, so it must be a number within that argument's
     * range.
     */
    protected abstract String getLabelDataAddress(String label, String fileName);
    
    /**
     * Called during the first pass for each label atom, with the parameter stream's byte offset at
     * that point.
     */
    protected abstract void updateMemoryPositionLabelMap(String label,
            int memoryPosition, String fileName);
    
    protected abstract String getLabelFbAddress(String label, String fileName);
    
    /**
     * Called during the first pass for each label atom, with the number of blocks before it.
     */
    protected abstract void updateFbPositionLabelMap(String label,
            int instructionPosition, String fileName);

    /**
     * Default for string arguments: reports E0111 and stops; subclasses that support string
     * arguments override this.
     */
    protected void translateStringArgument(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList, OutputLinkProvider link,
            FileObject ladderOwner, String fbArgName, String filename,
            CodeStruct code, CmpInfo cmpInfo, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
            throws WpsCompilerException {
        analiser.add(link, CompilationAnaliser.Code.E0111, new String[]
            {filename, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});
        throw new WpsCompilerException(analiser);
    }

    /**
     * For the POU_CALL_INDEX argument with a name, the first instance in list order whose source
     * matches is built if needed, checked against compilingList for a call back into a file in
     * progress (E0016), and its index written into the argument. Any other case on a CALL block is
     * an unresolved call (E0121); other blocks return with nothing written.
     */
    protected final void translateStringArgumentCall(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList, OutputLinkProvider link,
            FileObject ladderOwner, String fbArgName, String argname,
            CodeStruct code, CmpInfo cmpInfo, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
            throws WpsCompilerException {
        if (argname.length() > 0 && fbArgName.equals(POU_CALL_INDEX)) {
            for (PouInstance pouInstance : pouInstanceList) {
                if (variablesCompiler.callArgumentMatch(pouInstance.getSourceFile(), argname)) {
                    FileObject pouFileObject = pouInstance.getSourceFile();
                    if (!pouInstance.isBuilt()) {
                        // Uses buildByteOrder because this method receives no byte order of its
                        // own.
                        buildObjFile(sourceObjCodeMap, icodeCompiler,
                                variablesCompiler, pouFileObject, remainingVars,
                                pouInstanceList, analiser, compilingList,
                                firmwareRestrictions, buildByteOrder);
                    } else if (compilingList.contains(pouInstance.getSourceFile())) {
                        try {
                            DataObject dataobject = DataObject.find(pouFileObject);
                            link = dataobject.getNodeDelegate().getLookup().
                                    lookup(OutputLinkProvider.class);
                        } catch (DataObjectNotFoundException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        analiser.add(link, CompilationAnaliser.Code.E0016, new String[]{pouFileObject.getNameExt()});
                        throw new WpsCompilerException(analiser);
                    }
                    fillPouInstance(pouInstance, code.getObject(fbArgName));
                    return;
                }
            }
        }
        if (code.getName().equals("CALL")) {
            analiser.add(link, CompilationAnaliser.Code.E0121, new String[]{
                argname, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Default encoding: the argument object must be a CodeStruct.DWORD, which receives the
     * instance index.
     */
    protected <T> void fillPouInstance(PouInstance pouInstance, T objCode) {
        ((CodeStruct.DWORD) objCode).set(pouInstance.getInstanceIndex());
    }

    /**
     * Default does nothing.
     */
    protected void translateStringArgumentReadLog(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList, OutputLinkProvider link, FileObject ladderOwner,
            String fbArgName, String argname, CodeStruct code, CmpInfo cmpInfo,
            List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
            throws WpsCompilerException {
    }

    /**
     * The returned key is the argument's type byte, which translateICode passes to the block
     * analyser.
     */
    protected abstract <T> AbstractMap.SimpleEntry<Byte, String> translateArgumentType(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            PouInstanceList pouInstanceList, FileObject programFile,
            AbstractBlockAnaliser blockAnaliser,
            AbstractCompilerVariables variablesCompiler, String fileName,
            int argnum, OutputLinkProvider link, CmpInfo cmpInfo,
            Set<T> ioImageList, CodeStruct codeStruct, String fbArgName,
            String data, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            ByteArrayOutputStream bufferAfterStruct,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
            throws WpsCompilerException;

    /**
     * Resolves the instance variable of a block (E0003 when unknown). A user FB type gets its POU
     * instance, public interface and a LadderItemData wrapped around that interface, and is built
     * before its index is filled. Any other non-primitive type must equal the block's instance
     * type (E0026); FB_CALL blocks also get an instance, index and build, and the instance's code
     * variable goes into the INSTANCE field. For a primitive type nothing is resolved.
     */
    protected <T> Object[] translateInstance(
            Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            PouInstanceList pouInstanceList, DataObject block,
            String instanceName, AbstractCompilerVariables variablesCompiler,
            FileObject ladderFile, CmpInfo cmpInfo, IecStruct instance,
            CodeStruct codeStruct, LadderItemData ladderItemData,
            OutputLinkProvider link,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            List<FileObject> compilingList, CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder)
            throws WpsCompilerException {
        VARIABLE variable = variablesCompiler.variableOf(instanceName, ladderFile);
        PouInstance pouInstance = null;
        LadderItemData newLadderItemData = null;
        IecStruct instancePublicUserFb = null;

        if (variable == null) {
            analiser.add(link, CompilationAnaliser.Code.E0003, new String[]{cmpInfo.file(), cmpInfo.rung(),
                cmpInfo.block(), instanceName});
            throw new WpsCompilerException(analiser);
        }

        if (!CompilerVar.isDataTypePrimitive(variable)) {
            // The CodeStruct is fetched again from the block before it is filled here.
            codeStruct = block.getLookup().lookup(CodeStruct.class);
            if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                pouInstance = getUserFbPouInstance(pouInstanceList,
                        icodeCompiler, variable, ladderFile, byteOrder);
                instancePublicUserFb = icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());
                // The wrapped data lets the argument count and names follow the user FB's public
                // interface instead of the palette block's.
                newLadderItemData = new LadderItemData(ladderItemData, instancePublicUserFb);
                if (pouInstance == null) {
                    analiser.add(link, CompilationAnaliser.Code.E0024, new String[]{cmpInfo.file(), cmpInfo.rung(),
                        cmpInfo.block()});
                    throw new WpsCompilerException(analiser);
                }
                if (!pouInstance.isBuilt()) {
                    buildObjFile(sourceObjCodeMap, icodeCompiler,
                            variablesCompiler, pouInstance.getSourceFile(),
                            remainingVars, pouInstanceList, analiser,
                            compilingList, firmwareRestrictions, byteOrder);
                }
                if (!fillPouIndex(codeStruct, pouInstance)) {
                    analiser.add(link, CompilationAnaliser.Code.E0024, new String[]{cmpInfo.file(), cmpInfo.rung(),
                        cmpInfo.block()});
                    throw new WpsCompilerException(analiser);
                }
            } else {
                if (!instance.getName().equals(variable.getDatatype())) {
                    analiser.add(link, CompilationAnaliser.Code.E0026, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), instanceName});
                    throw new WpsCompilerException(analiser);
                } else if (block.getName().startsWith(WpsCompilerVerifyVariables.FB_CALL_PREFIX)) {
                    pouInstance = getUserFbPouInstance(pouInstanceList,
                            icodeCompiler, variable, ladderFile, byteOrder);
                    if (pouInstance == null) {
                        analiser.add(link, CompilationAnaliser.Code.E0002, new String[]{cmpInfo.file(), cmpInfo.rung(), instanceName, variable.getDatatype()});
                        throw new WpsCompilerException(analiser);
                    }
                    if (!fillPouIndex(codeStruct, pouInstance)) {
                        analiser.add(link, CompilationAnaliser.Code.E0024, new String[]{cmpInfo.file(), cmpInfo.rung(),
                            cmpInfo.block()});
                        throw new WpsCompilerException(analiser);
                    }
                    if (!pouInstance.isBuilt()) {
                        buildObjFile(sourceObjCodeMap, icodeCompiler,
                                variablesCompiler, pouInstance.getSourceFile(),
                                remainingVars, pouInstanceList, analiser,
                                compilingList, firmwareRestrictions, byteOrder);
                    }
                }
                T instanceCodevar = variablesCompiler.codeVarOf(instanceName, ladderFile);
                if (instanceCodevar == null) {
                    analiser.add(link, CompilationAnaliser.Code.E0003, new String[]{cmpInfo.file(), cmpInfo.rung(),
                        cmpInfo.block(), instanceName});
                    throw new WpsCompilerException(analiser);
                }
                if (codeStruct.getObject(INSTANCE) == null) {
                    analiser.add(link, CompilationAnaliser.Code.E0024, new String[]{cmpInfo.file(), cmpInfo.rung(),
                        cmpInfo.block()});
                    throw new WpsCompilerException(analiser);
                }
                fillInstance(codeStruct.getObject(INSTANCE), instanceCodevar);
                newLadderItemData = ladderItemData;
            }
        }
        return new Object[]{pouInstance, newLadderItemData, instancePublicUserFb,
            codeStruct};
    }

    /**
     * Writes the instance's code variable into the INSTANCE field object.
     */
    protected abstract <T> void fillInstance(T object, T instanceCodevar);

    /**
     * A false result makes translateICode stop with E0024.
     */
    protected abstract boolean fillCodeStructAddress(CodeStruct codeStruct,
            LadderItemData ladderItemData);

    /**
     * A false result makes translateInstance stop with E0024.
     */
    protected abstract boolean fillPouIndex(CodeStruct codeStruct,
            PouInstance pouInstance);

}

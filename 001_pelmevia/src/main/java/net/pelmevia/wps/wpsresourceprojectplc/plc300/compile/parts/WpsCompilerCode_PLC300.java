/*
 * Turns the per-source object code made by the shared compiler base into PLC300 program images and
 * argument tables, and checks and encodes block arguments along the way. build runs the base build
 * first, passing it the source-to-code map that this class then reads. Each built ladder's first
 * code stream is wrapped in a POU header, and the header is stored on the POU instance list. All
 * called POU binaries are then joined into one file and each start offset is recorded. The called
 * POUs' argument tables are joined the same way. The argument hooks sort block argument text into
 * kinds, encode it into CodeStruct fields, and report problems to the shared CompilationAnaliser
 * rather than stopping at the first one.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Several build steps share state held here: the source-to-code map, the POU name list, the
 * per-POU label maps and the instance list. That is why build calls its steps in a fixed order.
 */
@SuppressWarnings("null")
public class WpsCompilerCode_PLC300 extends AbstractCompilerCode {

    /**
     * Both names are written into workDir, this one by buildPous and the next by buildPouArgs,
     * only when there is at least one part to join.
     */
    public static final String POUS_FILE_NAME = "pous.lps";
    public static final String POUARG_TABLE_FILE_NAME = "pouArgTable.arg";

    protected final WpsCompilerIntermediateCode icodeCompiler;
    protected final WpsCompilerVariables_PLC300 variablesCompiler;
    private final List<String> pouNames;
    /**
     * Keyed by source file; each value is a list of code streams, and only the element at index 0
     * becomes the body of a POU header.
     */
    private final Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap;
    /**
     * Keyed by FileObject.getName(), which has no extension. Each key holds a
     * label-to-address-string map. Keys exist only for POU instance sources and user FB ST files,
     * created in the constructor.
     */
    private Map<String, Map<String, String>> memoryPositionLabelMapByPou;
    protected final FileObject workDir;
    protected byte[] bufferAfterStruct;
    private final WpsCompilerRecipe recipeCompiler;
    /**
     * Iteration order matters: a log's position in this collection is the number written into a
     * ReadLog argument.
     */
    private final Collection<? extends AbstractLogEventController> logEvents;
    protected final PouInstanceList pouInstanceList;

    /**
     * Receives every error found by the base build and by the argument checks in this class;
     * getAnaliser exposes it to callers.
     */
    protected final CompilationAnaliser analiser = new CompilationAnaliser();

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    public WpsCompilerCode_PLC300(ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, WpsCompilerVariables_PLC300 variablesCompiler,
            WpsCompilerRecipe recipeCompiler,
            Collection<? extends AbstractLogEventController> logEvents,
            LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir, PouInstanceList pouInstanceList) {
        super(equipment, globalLadderItemListProvider);
        this.icodeCompiler = icodeCompiler;
        this.variablesCompiler = variablesCompiler;
        this.recipeCompiler = recipeCompiler;
        this.logEvents = logEvents;
        this.workDir = workDir;
        this.pouInstanceList = pouInstanceList;
        this.pouNames = new ArrayList<>();
        this.sourceObjCodeMap = new HashMap<>();
        this.memoryPositionLabelMapByPou = new HashMap<>();
        // Label maps are made up front because updateMemoryPositionLabelMap and
        // getLabelDataAddress look up the POU's map without creating one.
        for (PouInstance pou : pouInstanceList) {
            FileObject pouFile = pou.getSourceFile();
            memoryPositionLabelMapByPou.put(pouFile.getName(), new HashMap<>());
        }
        for (FileObject userFbFile : this.icodeCompiler.getUserFbStFiles()) {
            memoryPositionLabelMapByPou.put(userFbFile.getName(), new HashMap<>());
        }
    }

    /**
     * The order is required. buildPouCodeStruct stores the binaries that buildPous reads, and both
     * need the code the base build put into sourceObjCodeMap.
     */
    public void build(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, BlockAnaliser.FirmwareRestrictions_PLC300 firmwareRestrictions) throws WpsCompilerException {
        super.build(sourceObjCodeMap, icodeCompiler, variablesCompiler, remainingVars, pouInstanceList, analiser, firmwareRestrictions, ByteOrder.LITTLE_ENDIAN);
        buildPouCodeStruct();
        buildPous();
        buildPouArgs();
    }

    /**
     * Only ladders in listOfLadderBuilt are wrapped, and pouNames gets their names in that same
     * order.
     */
    public final void buildPouCodeStruct() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_HEADERPROGRAM"));
        for (FileObject ladderFile : pouInstanceList.listOfLadderBuilt()) {
            // Each built ladder must have an entry in the map; a missing one gives null here and a
            // NullPointerException on the next line.
            List<ByteArrayOutputStream> codeStreams = sourceObjCodeMap.get(ladderFile);
            // A ladder with an empty stream list gets no header and no name, so buildPous later
            // sees no binary for it.
            if (!codeStreams.isEmpty()) {
                ByteArrayOutputStream pouCodeStruct = makePouCodeStruct(codeStreams.get(0),
                        ladderFile,
                        variablesCompiler.getMapVarCodevar(ladderFile),
                        icodeCompiler.getUserFbIecStructMap());
                pouNames.add(ladderFile.getName());
                pouInstanceList.setBinaryOf(ladderFile, pouCodeStruct);
            }
        }
    }

    /**
     * Hook that lets a subclass supply a different PouStruct subtype; the layout work is in the
     * final overload below.
     */
    protected ByteArrayOutputStream makePouCodeStruct(ByteArrayOutputStream pouCodeFile, FileObject ladderFile,
            Map<VARIABLE, CodeStruct.CODEVAR> mapCodeVar, Map<FileObject, IecStruct> userFbIecStructMap) {
        return makePouCodeStruct(new PouStruct(), pouCodeFile, ladderFile, mapCodeVar, userFbIecStructMap);
    }

    /**
     * The caller's argument area is laid out as in-out args, then inputs, then outputs, each
     * taking count times the POUARG size. Example with 2 in-out args, 3 inputs and a POUARG size
     * of s: in-out starts at 0, inputs at 2s and outputs at 5s.
     */
    protected final ByteArrayOutputStream makePouCodeStruct(PouStruct pouStruct, ByteArrayOutputStream pouCodeFile, FileObject ladderFile,
            Map<VARIABLE, CodeStruct.CODEVAR> mapCodeVar, Map<FileObject, IecStruct> userFbIecStructMap) {
        try {
            int sizePouArg;
            byte numVarInOut;
            byte numVarIn;
            byte numVarOut;
            int ofsCaller;
            pouStruct.setPouName(ladderFile.getName());
            pouStruct.setPouPassword("123");
            pouStruct.setPouCodeFile(pouCodeFile.toByteArray());
            ofsCaller = 0;
            sizePouArg = new CodeStruct.POUARG().size();
            pouStruct.setTabVarInOutOffset((short) ofsCaller);
            // The counts are bytes, so a list longer than 127 wraps to a negative value; the
            // greater-than-zero checks then leave the offset unchanged.
            numVarInOut = getVarCount(ladderFile, EnumGroup.VAR_IN_OUT, userFbIecStructMap);
            pouStruct.setNumVarInOut(getVarCount(ladderFile, EnumGroup.VAR_IN_OUT, userFbIecStructMap));
            if (numVarInOut > 0) {
                ofsCaller += numVarInOut * sizePouArg;
            }
            pouStruct.setTabVarInOffset((short) ofsCaller);
            numVarIn = getVarCount(ladderFile, EnumGroup.VAR_IN, userFbIecStructMap);
            pouStruct.setNumVarIn(numVarIn);
            if (numVarIn > 0) {
                ofsCaller += numVarIn * sizePouArg;
            }
            pouStruct.setTabVarOutOffset((short) ofsCaller);
            numVarOut = getVarCount(ladderFile, EnumGroup.VAR_OUT, userFbIecStructMap);
            pouStruct.setNumVarOut(numVarOut);
            if (numVarOut > 0) {
                ofsCaller += numVarOut * sizePouArg;
            }
            // Stack offsets must be set before writeObject, because the header is written all at
            // once.
            setPouStructVx(pouStruct, ladderFile, mapCodeVar);
            // A ByteArrayOutputStream still holds its bytes after close, so returning it from
            // inside try-with-resources gives the caller the full header.
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream(pouStruct.size())) {
                pouStruct.writeObject(outputStream);
                return outputStream;
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Reads the offsets of the $STACK_0 and $STACK_INDEXER code variables in this ladder. A
     * missing variable gives offset 0, and the long offset is narrowed to int.
     */
    protected void setPouStructVx(PouStruct pouStruct, FileObject ladderFile, Map<VARIABLE, CodeStruct.CODEVAR> mapCodeVar) {
        long offset;
        CodeStruct.CODEVAR stackVar = variablesCompiler.<CodeStruct.CODEVAR>getCODEVAR("$STACK_0", mapCodeVar);
        if (stackVar == null) {
            offset = 0;
        } else {
            offset = stackVar.offset.get();
        }
        pouStruct.setStackOffset((int) offset);
        CodeStruct.CODEVAR stackIVar = variablesCompiler.<CodeStruct.CODEVAR>getCODEVAR("$STACK_INDEXER", mapCodeVar);
        if (stackIVar == null) {
            offset = 0;
        } else {
            offset = stackIVar.offset.get();
        }
        pouStruct.setStackIndexOffset((int) offset);
    }

    /**
     * Returns 0 when the ladder has no user FB IecStruct, as with a plain program, or when it
     * declares no variables in that group.
     */
    private byte getVarCount(FileObject ladderFile, EnumGroup group, Map<FileObject, IecStruct> userFbIecStructMap) {
        IecStruct instanceStruct = userFbIecStructMap.get(ladderFile);
        if (instanceStruct != null) {
            List<String> variables = instanceStruct.getVarListByType(group);
            if (!variables.isEmpty()) {
                return (byte) variables.size();
            }
        }
        return 0;
    }

    public List<String> getPouNames() {
        return pouNames;
    }

    /**
     * The offset is recorded before the null check, so a POU without a binary shares the next
     * POU's offset. Example with sizes 100, none and 40: the offsets are 0, 100 and 100.
     */
    public void buildPous() {
        List<byte[]> files = new ArrayList<>();
        int offset = 0;
        for (PouInstance pouInstance : pouInstanceList.listOfLadderCalled()) {
            pouInstanceList.setCodeOffsetOf(pouInstance.getSourceFile(), offset);
            ByteArrayOutputStream bin = pouInstance.getBinaryFile();
            if (bin != null) {
                offset += bin.size();
                files.add(bin.toByteArray());
            }
        }
        if (!files.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_PROGRAM"));
            AbstractCompiler.concatAllToFile(files, POUS_FILE_NAME, workDir);
        }
    }

    /**
     * Unlike buildPous, this walks listOfCalled, and only POUs that have an argument file get an
     * offset. Example with file sizes 24, none and 48: the offsets are 0 and 24, and the second
     * POU's offset is left unset.
     */
    public void buildPouArgs() {
        int offset = 0;
        List<byte[]> files = new ArrayList<>();
        for (PouInstance pou : pouInstanceList.listOfCalled()) {
            ByteArrayOutputStream pouArgFile = pou.getPouArgFile();
            if (pouArgFile != null) {
                pou.setPouArgOffset(offset);
                files.add(pouArgFile.toByteArray());
                offset += pouArgFile.size();
            }
        }
        if (!files.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_POUARG"));
            AbstractCompiler.concatAllToFile(files, POUARG_TABLE_FILE_NAME, workDir);
        }
    }

    /**
     * PLC300 needs no extra CodeStruct filling, so the base hook is overridden as a no-op.
     */
    protected void fillCodeStruct(CodeStruct code, BlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remaingVars) {
        //do nothing
    }

    /**
     * registra no mapa da POU o endereço do label (como DWORD), caso o label
     * ainda não esteja registrado
     */
    protected void updateMemoryPositionLabelMap(String label, int labelAddress, String pouName) {
        // pouName must be one of the keys created in the constructor; otherwise the lookup gives
        // null and containsKey throws. If the label is already present, its first address is kept.
        Map<String, String> memoryPositionLabelMap = memoryPositionLabelMapByPou.get(pouName);
        if (!memoryPositionLabelMap.containsKey(label)) {
            IecValue value = new IecValue(labelAddress, IecValue.IECType.DWORD);
            memoryPositionLabelMap.put(label, value.getStrValue());
        }
    }

    /**
     * retorna o endereço registrado para o label no mapa da POU
     */
    protected String getLabelDataAddress(String label, String pouName) {
        // Returns null for a label that was never registered; an unknown pouName throws a
        // NullPointerException.
        return memoryPositionLabelMapByPou.get(pouName).get(label);
    }

    /**
     * Builds one POUARG for a user FB call. var comes from the caller's variable named in data,
     * inst comes from the FB's own member for argument argnum, and alloc holds the size of the
     * caller's data. Each failed lookup is reported as E0020.
     */
    @Override
    protected <T, V> T translateParamOuter(String data, IecStruct iecUserFB, int argnum, Set<V> ioImageList,
            AbstractCompilerVariables variablesCompiler, FileObject ladderFile, OutputLinkProvider link, CmpInfo cmpInfo, CompilationAnaliser analiser) {
        CodeStruct.POUARG arg = new CodeStruct.POUARG();
        // data
        CodeStruct.CODEVAR cvTemp = variablesCompiler.<CodeStruct.CODEVAR>codeVarOf(data, ladderFile);
        if (cvTemp == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        }
        arg.var.fill(cvTemp);
        // inst
        cvTemp = this.variablesCompiler.getUserFBCodeVar(iecUserFB, iecUserFB.getArgumentName(argnum));
        if (cvTemp == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        }
        arg.inst.fill(cvTemp);
        //alloc - datatype
        VARIABLE var = variablesCompiler.variableOf(data, ladderFile);
        if (var == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        } else {
            // declared size
            String datatype = var.getDatatype();
            long bits;
            // STRING sizes come from the variable's allocation, and other types from their data
            // type width.
            if (datatype.contentEquals("STRING")) {
                bits = this.variablesCompiler.bitsAllocation(var);
            } else {
                bits = this.variablesCompiler.getBitsOfDataType(var);
            }
            // caso tenha sufixo ajustar os bits e o datatype
            String member = ICode.getTag(data, 1);
            if (!member.isEmpty()) {
                IecStruct is = variablesCompiler.iecStructFrom(data, ladderFile);
                if (is != null) {
                    long bits2 = is.getMemberBitLength(member);
                    if (bits2 > 0 && bits != bits2) {
                        bits = bits2;
                    }
                    datatype = is.getMemberDataType(member);
                }
            }
            // STRING alloc is given in bytes. Example: a 640-bit string gives 80.
            if (datatype.contentEquals("STRING")) {
                // para STRING o tamanho é informado em bytes
                arg.alloc.set((short) (bits / 8));
            } else {
                arg.alloc.set(bits);
            }
            // Arguments whose code variable sits on an I/O base are also added to ioImageList.
            if (variablesCompiler.isIoBase(arg.var.ibase.get())) {
                ioImageList.add((V) arg.var);
            }
        }
        return ((T) arg);
    }

    /**
     * Room is reserved for every arg. ByteBuffer.allocate zero-fills it, so slots for null args
     * stay zero at the end. The buffer is returned with its position after the last arg written.
     */
    protected <T> ByteBuffer getPouArgBuffer(List<T> args) {
        //get buffer for pouargs paramets size
        ByteBuffer buffer = ByteBuffer.allocate(args.size() * (new CodeStruct.POUARG().size()));
        args.stream().map((arg) -> (CodeStruct.POUARG) arg).filter((arg) -> (arg != null)).forEachOrdered((arg) -> {
            buffer.put(arg.getByteBuffer());
        });
        return buffer;
    }

    /**
     * Sorts the argument text and returns a kind code plus the data, which may be rewritten: 'V'
     * variable, 'R' recipe, 'S' string, 'E' enum, 'L' literal, 0 unusable. The order of the tests
     * matters: the CodeStruct field type is checked first, then the block names ReadLog and CALL,
     * then an '=' for enums, and last the literal patterns.
     */
    protected <T> AbstractMap.SimpleEntry<Byte, String> translateArgumentType(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList, FileObject ladderFile,
            AbstractBlockAnaliser blockAnaliser, AbstractCompilerVariables variablesCompiler, String icodeFile0,
            int argnum, OutputLinkProvider link, CmpInfo cmpInfo, Set<T> ioImageList,
            CodeStruct code, String fbArgName, String data, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            ByteArrayOutputStream bufferAfterStruct, CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions, ByteOrder byteOrder) throws WpsCompilerException {
        byte argtype;
        if (code.isCodeVar(fbArgName)) {
            // The variable is struck off remainingVars before it is checked, so even a variable
            // that fails the check counts as used.
            removeVarUsed(remainingVars, data, icodeFile0);
            if (blockAnaliser.verifyVariable(argnum, data)) {
                if (!translateCodeVar(link,
                        variablesCompiler, ladderFile, cmpInfo,
                        data,
                        code.getObject(fbArgName),
                        ioImageList, analiser)) {
                    analiser.add(link, CompilationAnaliser.Code.E0077, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
                }
                argtype = 'V';
            } else {
                // A failed verifyVariable gives kind 0 but adds no E0077 here.
                argtype = 0;
            }
        } else if (code.isCodeRecipe(fbArgName)) {
            // recipe
            blockAnaliser.addArgumentName(fbArgName);
            if (blockAnaliser.verifyRecipe(argnum, data)) {
                if (!translateRecipe(link, fbArgName, data, code,
                        cmpInfo, bufferAfterStruct, analiser)) {
                    analiser.add(link, CompilationAnaliser.Code.E0077, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
                }
            }
            // 'R' is returned even when verifyRecipe fails or translateRecipe reports an error.
            argtype = 'R';

        } else if (code.getName().equals("ReadLog") || code.getName().equals("CALL")) {
            translateStringArgument(sourceObjCodeMap,
                    icodeCompiler, variablesCompiler,
                    pouInstanceList, link, ladderFile,
                    fbArgName,
                    data, code, cmpInfo, compilingList,
                    remainingVars, analiser, firmwareRestrictions);
            argtype = 'S';
        } else if (data.lastIndexOf('=') >= 0) {
            //enum/select
            if (blockAnaliser.verifyEnum(argnum, data)) {
                translateEnum(code, fbArgName, data);
            }
            argtype = 'E';
        } else if (data.matches("[a-zA-Z]+#.*")
                || data.matches("^[0-9+-.].*")
                || data.matches("(0|1|TRUE|FALSE)")
                || data.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) { //literal - Ipv4
            // The literal may be normalised, so the returned data can differ from the input.
            data = translateLiteral(link, data, fbArgName, code, cmpInfo, analiser);
            argtype = 'L';
        } else {
            analiser.add(link, CompilationAnaliser.Code.E0077, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
            argtype = 0;
        }
        return new AbstractMap.SimpleEntry<>(argtype, data);
    }

    /**
     * Runs two checks. A user FB argument given as a variable may not be a global or a constant
     * (E0036). Any output or in-out argument must be writable (E0035).
     */
    protected void analiseDataOnArgument(CodeStruct code, IecStruct instance, String fbArgName,
            String data, byte argtype, FileObject ladderFile, OutputLinkProvider link, CmpInfo cmpInfo, boolean isUserFb) {
        boolean invalidType = false;
        
        //    se o data são variaveis globais
        //        VAR_INPUT -- variavel global - erro E0036:
        if (isUserFb && argtype == 'V') {
            VARIABLE var = this.variablesCompiler.variableOf(data, ladderFile);
            // $DUMMY is exempt from the global check.
            if(var != null && !var.getTag().equals("$DUMMY")) {
                EnumGroup group = EnumGroup.valueOf(var.getGroup());
                switch (group) {
                    case GLOBAL:
                    case GLOBAL_IO:
                    case GLOBAL_PARAMETER:
                    case GLOBAL_NETWORK:
                    case GLOBAL_RETAIN:
                    case GLOBAL_SYSTEM:
                    case CONSTANT:
                        invalidType = true;
                        break;
                    default:
                        break;
                }
            }
            if (invalidType) {
                analiser.add(link, CompilationAnaliser.Code.E0036, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
            }
        }
        
        //    se a variavel precisa de permissão de escrita
        boolean verifyAccess = false;
        // For USERFB, outputs are the FB's VAR_IN_OUT and VAR_OUT members. Other blocks use the
        // ARGMODE declared for the argument.
        if (code.getName().equalsIgnoreCase("USERFB") && instance != null) {
            List<String> varInOutList = instance.getVarListByType(EnumGroup.VAR_IN_OUT);
            varInOutList.addAll(instance.getVarListByType(EnumGroup.VAR_OUT));
            if (varInOutList.contains(fbArgName)) {
                verifyAccess = true;
            }
        } else {
            CodeStruct.ARGMODE argMode = code.getArgMode(fbArgName);
            if(argMode == CodeStruct.ARGMODE.ARG_IN_OUT || argMode == CodeStruct.ARGMODE.ARG_OUT){
                verifyAccess = true;
            }
        }
        if (verifyAccess) {
            boolean writable = false;
            // Only variables can be writable, so a literal, enum, recipe or string bound to an
            // output always gives E0035.
            if(argtype == 'V'){
                VARIABLE var = this.variablesCompiler.variableOf(data, ladderFile);
                if(var != null){
                    writable = true;
                    EnumGroup group = EnumGroup.valueOf(var.getGroup());
                    //    VAR_IN_OUT variavel constate -- erro E0035:
                    //    VAR_IN_OUT parametro literal -- erro E0035:
                    if(group != null){
                        
                        switch(group){
                            case CONSTANT:
                            case GLOBAL_LITERAL:
                                writable = false;
                                break;
                            case GLOBAL_SYSTEM:
                                if(var.getAt().startsWith("%S")){
                                    writable = false;
                                }
                                break;
                            case GLOBAL_IO:
                            case GLOBAL_NETWORK:
                                if(var.getAt().startsWith("%I")){
                                    writable = false;
                                }
                                break;
                        }
                    }
                }
            }
            
            if(!writable){
                analiser.add(link, CompilationAnaliser.Code.E0035, new String[] {cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data });
            }
        }
    }

    /**
     * Normalises a recipe file name and fills the CODERECIPE. Surrounding quotes are stripped,
     * .CSV is added when there is no extension, and the name length including its terminator is
     * padded to a multiple of 4. Example: 'REC' becomes REC.CSV, with len 4 plus 4, which is 8 and
     * needs no padding.
     */
    protected boolean translateRecipe(OutputLinkProvider link, String fbArgName,
            String fileName, CodeStruct code, CmpInfo cmpInfo, ByteArrayOutputStream bufferAfterStruct, CompilationAnaliser analiser) {
        CodeStruct.CODERECIPE recipe = (CodeStruct.CODERECIPE) code.getObject(fbArgName);

        if (!fileName.isEmpty()) {
            if (fileName.matches("\\'.+\\'")) {
                fileName = fileName.substring(1, fileName.length() - 1);
            }
            int len = fileName.length() + 1;
            int pos = fileName.indexOf('\'');
            if (pos >= 0) {
                fileName = fileName.substring(pos + 1);
            }
            pos = fileName.indexOf('\'');
            if (pos >= 0) {
                fileName = fileName.substring(0, pos);
            }
            String ext = "CSV";
            pos = fileName.lastIndexOf('.');
            if (pos >= 0) {
                ext = fileName.substring(pos + 1);
            } else {
                fileName += "." + ext;
                len += ext.length() + 1;
            }
            int finalLen = len;
            // Example of padding: AB.CSV gives len 7, which pads to 8.
            if ((len % 4) != 0) {
                finalLen += 4 - (len % 4);
            }
            // The extension comparison is case-sensitive, so rec.csv gives ext csv and is refused
            // with E0064.
            if (!"CSV".equals(ext)) {
                analiser.add(link, CompilationAnaliser.Code.E0064, new String[]{".CSV", cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});
                return false;
            }
            int iFile = recipeCompiler.findFile(fileName.toUpperCase());
            if (iFile >= 0) {
                int source = recipeCompiler.getSource(iFile);
                // For source 0 the name is stored inline in bufferAfterStruct, padded with zero
                // bytes by Arrays.copyOf, and offset and index are 0. Otherwise the recipe
                // compiler's offset and element count are used and no name is stored.
                if (source == 0) {
                    try {
                        bufferAfterStruct.write(Arrays.copyOf(fileName.getBytes(), finalLen));
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    recipe.dwOfsRecipe.set(0L);
                    recipe.wNIndex.set(0);
                    recipe.wSizeFileName.set(finalLen);
                } else {
                    recipe.dwOfsRecipe.set(recipeCompiler.getOffset(iFile));
                    recipe.wNIndex.set(recipeCompiler.getElements(iFile));
                    recipe.wSizeFileName.set(0);
                }
                recipe.wSizeStruct.set(recipeCompiler.getSizeStruct(iFile));
            } else {
                // An unknown file is reported as E0020, but the method still returns true, so no
                // E0077 is added as well.
                analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fileName});
            }
        }
        return true;
    }

    protected void translateStringArgument(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap, WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList, OutputLinkProvider link, FileObject ladderOwner, String fbArgName, String filename,
            CodeStruct code, CmpInfo cmpInfo, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser, AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions) throws WpsCompilerException {
        // The CALL index argument goes to the call translator; every other string argument goes to
        // the log lookup.
        if (fbArgName.equals(POU_CALL_INDEX)) {
            translateStringArgumentCall(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList, link, ladderOwner, fbArgName, filename, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
            return;
        }
        translateStringArgumentReadLog(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList, link, ladderOwner, fbArgName, fbArgName, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
    }

    protected final void translateStringArgumentReadLog(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap, WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList, OutputLinkProvider link, FileObject ladderOwner, String fbArgName, String argname,
            CodeStruct code, CmpInfo cmpInfo, List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser, AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions) throws WpsCompilerException {

        if (!argname.isEmpty()) {

            // remove os apostrofos do nome
            if (argname.matches("\\'.+\\'")) {
                argname = argname.substring(1, argname.length() - 1);
            }
            int index = 0;
            for (AbstractLogEventController c : logEvents) {
                // The match ignores case. If several logs match, the last one's index is kept, and
                // with no match the WORD is left unchanged.
                if (c.getLogFileName().equalsIgnoreCase(argname)) {
                    ((CodeStruct.WORD) code.getObject(fbArgName)).set(index);
                }
                index++;
            }
        }
        // E0111 is recorded with the name. For a ReadLog block it is recorded again and
        // compilation stops with WpsCompilerException carrying the analiser.
        analiser.add(link, CompilationAnaliser.Code.E0111, new String[]{argname, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});

        if (code.getName().equals("ReadLog")) {
            analiser.add(link, CompilationAnaliser.Code.E0111, new String[]{argname, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});
            throw new WpsCompilerException(analiser);
        }
    }

    @Override
    protected AbstractBlockAnaliser createBlockAnaliser(
            OutputLinkProvider linkProvider, LadderItemData itemData,
            AbstractCompilerVariables compilerVariables,
            FileObject ladderFile, CmpInfo info) {
        // Supplies the PLC300 BlockAnaliser, whose verify methods are used by
        // translateArgumentType.
        return new BlockAnaliser(linkProvider, itemData, compilerVariables, ladderFile, info);
    }

    @Override
    protected <T> void fillIoImageList(AbstractCompilerVariables variablesCompiler, T cvSrc, T cvDst, Set<T> ioImageList) {
        CodeStruct.CODEVAR cvDstV1 = (CodeStruct.CODEVAR) cvDst;
        cvDstV1.fill((CodeStruct.CODEVAR) cvSrc);
        // ibase is used as an ordinal into CodeStructVarIBase, and a value out of range throws.
        // Only the four global I/O bases add the destination to the image list.
        switch (CompilerVar.CodeStructVarIBase.values()[cvDstV1.ibase.get()]) {
            case GLOBAL_INPUT:
            case GLOBAL_OUTPUT:
            case GLOBAL_INPUT_NET:
            case GLOBAL_OUTPUT_NET:
                ioImageList.add(cvDst);
                break;
        }
    }

    /**
     * Copies only offset, ibase and type, leaving the instance's other CODEVAR fields as they are.
     */
    @Override
    protected <T> void fillInstance(T tInstanceVar, T tInstanceCodevar) {
        CodeStruct.CODEVAR instanceVar = (CodeStruct.CODEVAR) tInstanceVar;
        CodeStruct.CODEVAR instanceCodevar = (CodeStruct.CODEVAR) tInstanceCodevar;
        instanceVar.offset.set(instanceCodevar.offset.get());
        instanceVar.ibase.set(instanceCodevar.ibase.get());
        instanceVar.type.set(instanceCodevar.type.get());
    }

    @Override
    protected String getLabelFbAddress(String label, String pouName) {
        return "";
    }

    @Override
    protected void updateFbPositionLabelMap(String label, int paramAddress, String pouName) {
    }
    
    /**
     * Returns false when the block has no FB field. Otherwise FB gets the block's function block
     * address times 4; example: address 3 gives 12.
     */
    protected boolean fillCodeStructAddress(CodeStruct codeStruct, LadderItemData ladderItemData) {
        if (codeStruct.getObject("FB") == null) {
            return false;
        }
        int fbAdd = getFunctionBlockAddress(ladderItemData.getId()) * 4;
        codeStruct.set("FB", fbAdd);
        return true;
    }

    /**
     * objCode must be a CodeStruct.DWORD; it receives the POU instance index.
     */
    protected <T> void fillPouInstance(PouInstance pouInstance, T objCode) {
        ((CodeStruct.DWORD)objCode).set(pouInstance.getInstanceIndex());
    }

    /**
     * Returns false when the block has no pouCallIndex field. Otherwise that field gets the called
     * instance's index.
     */
    @Override
    protected boolean fillPouIndex(CodeStruct codeStruct, PouInstance pouInstance) {
        if (codeStruct.getObject("pouCallIndex") == null) {
            return false;
        }
        int index = pouInstance.getInstanceIndex();
        codeStruct.set("pouCallIndex", index);
        return true;
    }
    
}

/*
 * Turns compiled ladder programs into the controller's POU binaries. build first runs the
 * base-class compilation, which is handed sourceObjCodeMap and pouInstanceList. It then wraps each
 * built ladder's code in a PouStructR2 header, joins the binaries of called ladders into pous.lps,
 * and joins their argument tables into pouArgTable.arg in the work directory. Those three steps
 * must run in that order, because each one reads what the previous step stored in pouInstanceList.
 * The overridden hooks supply this target's encoding: CODEVARV2 variables, POUARGV2 argument
 * records, argument-type classification and call indices, with errors gathered in the shared
 * CompilationAnaliser.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.PouStructR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerCode extends AbstractCompilerCode {

    public static final String POUS_FILE_NAME = "pous.lps";
    public static final String POUARG_TABLE_FILE_NAME = "pouArgTable.arg";
    protected final WpsCompilerIntermediateCode icodeCompiler;
    protected final WpsCompilerVariables variablesCompiler;
    /**
     * Filled per ladder file during the base build; buildPouCodeStruct uses only the first stream
     * of each list.
     */
    private final Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap;
    private final FileObject workDir;
    /**
     * Names of the ladders that received a header in buildPouCodeStruct, in the order they were
     * built.
     */
    private final List<String> pouNames;
    protected final PouInstanceList pouInstanceList;

    /**
     * One analiser serves every step of a build; errors are added here and thrown wrapped in a
     * WpsCompilerException.
     */
    protected final CompilationAnaliser analiser = new CompilationAnaliser();

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    public WpsCompilerCode(ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler,
            WpsCompilerVariables variablesCompiler,
            LadderItemListProvider globalLadderItemListProvider,
            FileObject workDir,
            PouInstanceList pouInstanceList) {
        super(equipment, globalLadderItemListProvider);
        this.icodeCompiler = icodeCompiler;
        this.variablesCompiler = variablesCompiler;
        this.workDir = workDir;
        this.pouInstanceList = pouInstanceList;

        sourceObjCodeMap = new HashMap<>();
        pouNames = new ArrayList<>();
    }

    public void build(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
            throws WpsCompilerException {
        // The base build receives the object-code map and instance list with little-endian byte
        // order, and the three calls below read what it left there, so they must come after it.
        super.build(sourceObjCodeMap, icodeCompiler, variablesCompiler, remainingVars, pouInstanceList, analiser, firmwareRestrictions, ByteOrder.LITTLE_ENDIAN);
        buildPouCodeStruct();
        buildPous();
        buildPouArgs();
    }

    /**
     * Cria e preenche a struct da POU (code).
     */
    public final void buildPouCodeStruct() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_HEADERPROGRAM"));
        // A ladder whose code list is empty is skipped, so it gets no binary and never appears in
        // pouNames.
        for (FileObject ladderFile : pouInstanceList.listOfLadderBuilt()) {
            List<ByteArrayOutputStream> codeStream = sourceObjCodeMap.get(ladderFile);
            if (!codeStream.isEmpty()) {

                ByteArrayOutputStream pouCodeStruct = makePouCodeStruct(codeStream.get(0),
                        ladderFile,
                        variablesCompiler.getMapVarCodevar(ladderFile),
                        icodeCompiler.getUserFbIecStructMap());

                pouNames.add(ladderFile.getName());

                // This stored header is the binary that buildPous later reads for the instance; if
                // makePouCodeStruct failed, null is stored and buildPous skips it.
                pouInstanceList.setBinaryOf(ladderFile, pouCodeStruct);

            }
        }
    }

    /**
     * Cria e preenche a struct da pou (code).
     *
     * @param pouCodeFile É o conteúdo binário compilado da pou. (code)
     * (pous.lps)
     * @param fileObject É o objeto da pou correspondente a estrutura passada
     * no primeiro argumento.
     * @param mapCodeVar É o mapeamente de variáveis locais da pou.
     * @param userFbIecStructMap É o mapeamento de variaveis internas do user-fb.
     * @return a struct serializada da pou, ou null em caso de erro de escrita.
     */
    protected ByteArrayOutputStream makePouCodeStruct(ByteArrayOutputStream pouCodeFile, FileObject fileObject,
            Map<VARIABLE, CodeStruct.CODEVARV2> mapCodeVar, Map<FileObject, IecStruct> userFbIecStructMap) {
        // Overridable entry point: a subclass can pass a different PouStructR2 to the final
        // overload below.
        return makePouCodeStruct(new PouStructR2(), pouCodeFile, fileObject, mapCodeVar, userFbIecStructMap);
    }

    protected final ByteArrayOutputStream makePouCodeStruct(PouStructR2 pouStruct, ByteArrayOutputStream pouCodeFile, FileObject fileObject,
            Map<VARIABLE, CodeStruct.CODEVARV2> mapCodeVar, Map<FileObject, IecStruct > userFbIecStructMap) {

        try {
            pouStruct.setPouName(fileObject.getName());
            pouStruct.setPouPassword("123");        //referente a confirmação da tabela de codecestruct da POU
            pouStruct.setPouCodeFile(pouCodeFile.toByteArray());      //conteúdo code da pou

            /// Esta variável defini a disposição que a POU argTable terá de acordo com as VAR do LADDER.            
            /// Caso for mudar a ordem das variáveis altere aqui também.
            /// variables order defintion
            int ofsCaller = 0;
            
            //importa o dimensionamento da POU_ARG em bytes da controladora para fazer o cálculo
            int sizePouArg = (new CodeStruct.POUARGV2()).size(); 
            
            // Argument tables are laid out as VAR_IN_OUT, then VAR_IN, then VAR_OUT, and each
            // table starts at the running byte total. Example: with 2 in-out and 3 in variables
            // and a record size S, the offsets are 0, 2S and 5S.
            pouStruct.setTabVarInOutOffset((short) ofsCaller);
            // The counts come from the ladder's user-FB struct, so each group's table length is
            // its variable count times the POUARGV2 record size.
            byte numVarInOut = getVarCount(fileObject, EnumGroup.VAR_IN_OUT, userFbIecStructMap);
            pouStruct.setNumVarInOut(getVarCount(fileObject, EnumGroup.VAR_IN_OUT, userFbIecStructMap));
            if (numVarInOut > 0) {
                ofsCaller += (numVarInOut * sizePouArg);
            }
            
            pouStruct.setTabVarInOffset((short) ofsCaller);
            byte numVarIn = getVarCount(fileObject, EnumGroup.VAR_IN, userFbIecStructMap);
            pouStruct.setNumVarIn(numVarIn);
            if (numVarIn > 0) {
                ofsCaller += (numVarIn * sizePouArg);
            }

            pouStruct.setTabVarOutOffset((short) ofsCaller);
            byte numVarOut = getVarCount(fileObject, EnumGroup.VAR_OUT, userFbIecStructMap);
            pouStruct.setNumVarOut(numVarOut);
            if (numVarOut > 0) {
                ofsCaller += (numVarOut * sizePouArg);
            }

            pouStruct.getPouCodeStructR2().setVxSize((byte) (int) pouInstanceList.getVxSizeOf(fileObject));
            // Closing a ByteArrayOutputStream has no effect, so the returned stream can still be
            // read after the try block.
            try (final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(pouStruct.size())) {
                pouStruct.writeObject(outputStream);
                return outputStream;
            }  
            
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        // Reached only after an IOException, which is printed rather than thrown, so the caller
        // receives null.
        return null;
    }

    /**
     * Returns 0 when the ladder has no entry in the user-FB struct map, which gives ordinary
     * programs empty argument tables; otherwise returns the number of variable names in the group.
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
     * Realiza a junção dos programas chamados em um único "pous.lps"
     */
    public void buildPous() {
        // Every called ladder gets the running offset, even one without a binary, which then
        // shares the next one's offset. Example: binaries of 100 and 40 bytes get offsets 0 and
        // 100, matching their positions in pous.lps.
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

        // No file is written when none of the called ladders has a binary.
        if (!files.isEmpty()) {

            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_PROGRAM"));
            AbstractCompiler.concatAllToFile(files, POUS_FILE_NAME, workDir);
        }
    }

    /**
     * Realiza a junção dos argumentos das pous chamadas em um único "pouArgTable.arg"
     */
    public void buildPouArgs() {

        int offset = 0;
        List<byte[]> files = new ArrayList<>();

        // Unlike buildPous, only instances that have an argument file get an offset; their files
        // are packed one after another in listOfCalled order.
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

    @Override
    protected <T> void fillIoImageList(AbstractCompilerVariables variablesCompiler,
            T cvSrc,
            T cvDst,
            Set<T> ioImageList) {
        // The source variable is copied into the destination, and the destination, not the source,
        // is recorded as an I/O image entry when its base is an I/O base.
        CodeStruct.CODEVARV2 cvDestV2 = (CodeStruct.CODEVARV2)cvDst;
        cvDestV2.fill((CodeStruct.CODEVARV2) cvSrc);
        if (variablesCompiler.isIoBase(cvDestV2.ibase.get())) {
            ioImageList.add(cvDst);
        }
    }

    @Override
    protected void fillCodeStruct(CodeStruct code, AbstractBlockAnaliser blockAnaliser, Map<VARIABLE, Map.Entry<String, FileObject>> remaingVars) {
    }

    @Override
    protected final <T> ByteBuffer getPouArgBuffer(List<T> args) {
        // Capacity counts every element, including the nulls that are skipped, so each skipped
        // slot leaves zero bytes at the end; each put advances the position past its record.
        ByteBuffer buffer = ByteBuffer.allocate(args.size() * (new CodeStruct.POUARGV2()).size());
        args.stream().filter((arg) -> (arg != null)).forEachOrdered((arg) -> {
            buffer.put(((CodeStruct.POUARGV2) arg).getByteBuffer());
        });
        return buffer;
    }

    @Override
    protected void translateStringArgument(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            AbstractCompilerVariables variablesCompiler,
            PouInstanceList pouInstanceList,
            OutputLinkProvider link,
            FileObject ladderOwner,
            String fbArgName,
            String filename,
            CodeStruct code,
            CmpInfo cmpInfo,
            List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions)
            throws WpsCompilerException {
        // String arguments are always rejected here; the ReadLog and CALL arguments are sent to
        // their own translators by translateArgumentType and never reach this method.
        analiser.add(link, CompilationAnaliser.Code.E0111, new String[]{filename, cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName});
        throw new WpsCompilerException(analiser);
    }

    @Override
    protected AbstractBlockAnaliser createBlockAnaliser(OutputLinkProvider linkProvider, LadderItemData itemData, AbstractCompilerVariables compilerVariables, FileObject ladderFile, CmpInfo info) {
        return new BlockAnaliser(linkProvider, itemData, variablesCompiler, ladderFile, info);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final <T, V> T translateParamOuter(String data,
            IecStruct iecUserFB, int argnum,
            Set<V> ioImageList,
            AbstractCompilerVariables variablesCompiler,
            FileObject ladderFile,
            OutputLinkProvider link,
            CmpInfo cmpInfo,
            CompilationAnaliser analiser) {
        // Builds one argument record: var is the caller's variable, inst is the user FB's matching
        // argument, and alloc is the size. A lookup that fails adds E0020, but the method still
        // goes on and returns the record.
        CodeStruct.POUARGV2 arg = new CodeStruct.POUARGV2();

        CodeStruct.CODEVARV2 cvTemp;
        cvTemp = (CodeStruct.CODEVARV2) variablesCompiler.codeVarOf(data, ladderFile);
        if (cvTemp == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        }
        arg.var.fill(cvTemp);

        cvTemp = ((WpsCompilerVariables) variablesCompiler).getUserFBCodeVar(iecUserFB, iecUserFB.getArgumentName(argnum));
        if (cvTemp == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        }
        arg.inst.fill(cvTemp);

        VARIABLE var = variablesCompiler.variableOf(data, ladderFile);
        if (var == null) {
            analiser.add(link, CompilationAnaliser.Code.E0020, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), data});
        } else {
            //verifica o tamanho de alocação da variável e do membro
            String datatype = var.getDatatype();

            long bits;
            // A STRING's size comes from its allocation; every other type uses the bit width of
            // its data type.
            if (datatype.contentEquals("STRING")) {
                bits = this.variablesCompiler.bitsAllocation(var);
            } else {
                bits = this.variablesCompiler.getBitsOfDataType(var);
            }

            // When data names a struct member, the member's own type replaces the variable's, and
            // so does its bit length if that is positive. Example: a variable giving 32 bits with
            // a 16-bit member yields 16, while a member length of 0 keeps 32.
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

            // A STRING allocation is stored in bytes and all other allocations in bits: an 80-bit
            // STRING stores 10.
            if (datatype.contentEquals("STRING")) {
                arg.alloc.set((short) (bits / 8l));
            } else {
                arg.alloc.set(bits);
            }

            // Only the caller-side variable is checked, and added to the I/O image list if it sits
            // on an I/O base.
            if (variablesCompiler.isIoBase(arg.var.ibase.get())) {
                ioImageList.add((V) arg.var);
            }
        }
        return (T) arg;
    }

    @Override
    protected final <T> void fillInstance(T tInstanceVar, T tInstanceCodevar) {
        CodeStruct.CODEVARV2 instanceVar = ((CodeStruct.CODEVARV2) tInstanceVar);
        CodeStruct.CODEVARV2 instanceCodevar = (CodeStruct.CODEVARV2) tInstanceCodevar;

        // Only these five fields are copied; any other field of instanceVar keeps its value.
        instanceVar.offset.set(instanceCodevar.offset.get());
        instanceVar.ibase.set(instanceCodevar.ibase.get());
        instanceVar.position.set(instanceCodevar.position.get());
        instanceVar.type.set(instanceCodevar.type.get());
        instanceVar.len.set(instanceCodevar.len.get());
    }

    @Override
    protected <T> AbstractMap.SimpleEntry<Byte, String> translateArgumentType(Map<FileObject, List<ByteArrayOutputStream>> sourceObjCodeMap,
            WpsCompilerIntermediateCode icodeCompiler,
            PouInstanceList pouInstanceList,
            FileObject ladderFile,
            AbstractBlockAnaliser blockAnaliser,
            AbstractCompilerVariables variablesCompiler,
            String icodeFile0,
            int argnum,
            OutputLinkProvider link,
            CmpInfo cmpInfo,
            Set<T> ioImageList,
            CodeStruct code,
            String fbArgName,
            String data,
            List<FileObject> compilingList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            ByteArrayOutputStream bufferAfterStruct,
            CompilationAnaliser analiser,
            AbstractBlockAnaliser.FirmwareRestrictions firmwareRestrictions,
            ByteOrder byteOrder)
            throws WpsCompilerException {
        byte argtype;
        // The cases are tried in order: a code-variable parameter, then ReadLog, then CALL, then
        // an enum when data contains '=', then the literal patterns. Example: MODE=2 on a
        // non-variable parameter is an enum, TRUE or T#5s is a literal, and a bare name such as
        // abc falls through to E0077 with type 0.
        if (code.isCodeVarV2(fbArgName)) {
            // Runs before verification, so it happens even when the variable is then rejected.
            removeVarUsed(remainingVars, data, icodeFile0);
            if (blockAnaliser.verifyVariable(argnum, data)) {
                // A variable that passes verification but cannot be translated adds E0077; a
                // failed verification adds nothing at this point.
                if (!translateCodeVar(link, variablesCompiler, ladderFile, cmpInfo, data, code.getObject(fbArgName), ioImageList, analiser)) {
                    analiser.add(link, CompilationAnaliser.Code.E0077, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
                }
            }
            argtype = 86; // 'V'
        } else if (code.getName().equals("ReadLog")) {
            translateStringArgumentReadLog(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList, link, ladderFile, fbArgName, data, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
            argtype = 83; // 'S'
        } else if (code.getName().equals("CALL")) {
            translateStringArgumentCall(sourceObjCodeMap, icodeCompiler, variablesCompiler, pouInstanceList, link, ladderFile, fbArgName, data, code, cmpInfo, compilingList, remainingVars, analiser, firmwareRestrictions);
            argtype = 83; // 'S'
        } else if (data.lastIndexOf('=') >= 0) {
            if (blockAnaliser.verifyEnum(argnum, data)) {
                translateEnum(code, fbArgName, data);
            }
            argtype = 69; // 'E'
        } else if (data.matches("[a-zA-Z]+#.*")
                || data.matches("^[0-9+-.].*")
                || data.matches("(0|1|TRUE|FALSE)")
                || data.matches("([0-9]{1,3}\\.){3}[0-9]{1,3}")) {
            // The translated form of the literal replaces data in the returned pair.
            data = translateLiteral(link, data, fbArgName, code, cmpInfo, analiser);
            argtype = 76; // 'L'
        } else {
            analiser.add(link, CompilationAnaliser.Code.E0077, new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(), fbArgName, data});
            argtype = 0;
        }
        return new AbstractMap.SimpleEntry<>(argtype, data);
    }

    @Override
    protected boolean fillPouIndex(CodeStruct codeStruct, PouInstance pouInstance) {
        // Returns false when the struct has no pouCallIndex field, which tells the caller that
        // nothing was set.
        if (codeStruct.getObject("pouCallIndex") == null) {
            return false;
        }
        int index = pouInstance.getInstanceIndex();
        codeStruct.set("pouCallIndex", index);
        return true;
    }

    @Override
    protected boolean fillCodeStructAddress(CodeStruct codeStruct, LadderItemData ladderItemData) {
        if (codeStruct.getObject("FB") == null) {
            return false;
        }
        // The function-block address is scaled by 4, so address 5 is stored as 20.
        int fbAdd = getFunctionBlockAddress(ladderItemData.getId()) * 4;
        codeStruct.set("FB", fbAdd);
        return true;
    }
    
    @Override
    protected String getLabelDataAddress(String label, String pouName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void updateMemoryPositionLabelMap(String label, int labelAddress, String pouName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    protected String getLabelFbAddress(String label, String pouName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void updateFbPositionLabelMap(String label, int paramAddress, String pouName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Writes the instance's call index into the given WORD field of the object code.
     */
    @Override
    protected <T> void fillPouInstance(PouInstance pouInstance, T objCode) {
        ((CodeStruct.WORD)objCode).set(pouInstance.getInstanceIndex());
    }
}

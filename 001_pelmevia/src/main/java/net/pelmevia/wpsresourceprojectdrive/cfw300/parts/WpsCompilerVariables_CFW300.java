/*
 * Builds the CFW300 variable layout for a resource. buildVar gathers global variables from four
 * lists, and local and userfb variables from each POU file's LocalVariables lookup. It runs the
 * analyses on all of them before turning each VARIABLE into a CODEVARV3 descriptor of offset,
 * ibase and type. The descriptors live in globalVarMap and, per file, in localVarMap;
 * getMapVarCodevar merges the two so getFinalCodeVar can resolve indexed and struct-member tags to
 * a concrete offset and bit. Globals without an address are packed from offset zero, and
 * createVarDataFile adds the size of that packed area, glbVolStaticOfs, to addressed GLOBAL and
 * GLOBAL_RETAIN variables when it writes initial-value images into mapVars. Userfb members take
 * their offsets from the IecStruct layout, their parameters are serialized into mapParamInner, and
 * nested instances are registered in the shared PouInstanceList, whose stack and VX sizes
 * updatePouStackAndVx fills in.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.extra.DeleteUnusedVariablesOutputListener;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CompiledFileType;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.VariablesOutputLink;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.apache.commons.lang.mutable.MutableInt;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * All steps report to one CompilationAnaliser, so errors from analysis, address checks and
 * data-file sizing accumulate in a single place rather than stopping at the first one.
 */
public class WpsCompilerVariables_CFW300 extends AbstractCompilerVariables {

    private final Resource resource;
    /**
     * Global descriptors keyed by VARIABLE. This map also receives the synthetic $VX_ entries from
     * generateVx, so every file's lookup through getMapVarCodevar sees them.
     */
    private final Map<VARIABLE, CodeStruct.CODEVARV3> globalVarMap;
    /**
     * Descriptors per POU file. Plain and userfb files share this map, and a later put for the
     * same file replaces the earlier inner map.
     */
    private final Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> localVarMap;

    /**
     * The caller's lists are kept as given. updatePouStackAndVx walks all four, while buildVar
     * reads the ladder and ST files as locals and the userfb pair as userfb variables.
     */
    protected final List<FileObject> ladderFiles;
    protected final List<FileObject> userfbLadderFiles;
    protected final List<FileObject> stFiles;
    protected final List<FileObject> userfbStFiles;

    //PROVIDES ADDITIONAL INFO FROM USER PROGRAM ABOUT USERFB TO CODEVAR TRANSLATION
    private final Map<IecStruct, Map<String, CodeStruct.CODEVARV3>> mapUserFBCodeVar;

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    /**
     * Collects every error and warning. buildVar throws a WpsCompilerException carrying it
     * whenever its error count is above zero.
     */
    protected final CompilationAnaliser analiser = new CompilationAnaliser();

    /**
     * Shared with other compiler parts: this class writes stack and VX sizes into its entries and
     * adds nested userfb instances to it, and getUsedVars reads its list of called POUs.
     */
    protected final PouInstanceList pouInstanceList;

    /**
     * Compiled initial-value images keyed by formatted output file name, filled by
     * createVarDataFile.
     */
    protected Map<String, ByteArrayOutputStream> mapVars = new HashMap<>();
    /**
     * Serialized POUARGINNERV3 parameter tables keyed by output file name, filled by
     * generateParamInner.
     */
    protected Map<String, ByteArrayOutputStream> mapParamInner = new HashMap<>();

    /**
     * Byte size of the packed area for address-less globals, rounded up to a multiple of 4. It
     * stays 0 unless createGlobalVarMap meets at least one such variable, and createVarDataFile
     * adds it to addressed GLOBAL and GLOBAL_RETAIN offsets.
     */
    private long glbVolStaticOfs = 0;

    /**
     * Ordinals of these constants are written into CODEVARV3.ibase, so reordering or inserting
     * constants changes the encoded base of every variable.
     */
    public enum CodeStructVarIBaseCFW300 {
        LOCAL_VOLATILE,
        LOCAL_USERFB,
        TASK,
        GLOBAL_CONSTANT,
        GLOBAL_VOLATILE,
        GLOBAL_VOLATILE_WITH_ADDRESS,
        GLOBAL_INPUT,
        GLOBAL_SYSTEM,
        GLOBAL_PARAMETER;
    }

    /**
     * The global and ST global variable providers come from the resource's lookup. All maps start
     * empty and are filled only by buildVar, generateVx and the map builders below.
     */
    public WpsCompilerVariables_CFW300(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles,
                                       List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
                                       WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(icodeCompiler, resource.getLookup().lookup(GlobalVariables.class),
                resource.getLookup().lookup(StGlobalVariablesProvider.class),
                equipment, 128);
        this.resource = resource;
        this.ladderFiles = ladderFiles;
        this.userfbLadderFiles = userfbLadderFiles;
        this.stFiles = stFiles;
        this.userfbStFiles = userfbStFiles;
        this.pouInstanceList = pouInstanceList;
        mapUserFBCodeVar = new HashMap<>();
        globalVarMap = new HashMap<>();
        localVarMap = new HashMap<>();
    }

    /**
     * Looked up again on every call and may be null. In that case getFinalCodeVar resolves
     * struct-member tags as plain tags.
     */
    public LadderIecStructProvider getStructProvider() {
        return resource.getLookup().lookup(LadderIecStructProvider.class);
    }

    /**
     * Resolves the tag against the global map overlaid with this file's locals and returns only
     * the descriptor, cast unchecked to T. It returns null when the tag is unknown or its struct
     * type or member type cannot be found.
     */
    @Override
    public <T> T codeVarOf(String tag, FileObject ladderFile) {
        Map.Entry<VARIABLE, CodeStruct.CODEVARV3> entry = getFinalCodeVar(tag, getMapVarCodevar(ladderFile), getStructProvider());
        if (entry == null) {
            return null;
        }
        return (T) entry.getValue();
    }

    public long getVolGlobalStaticOffset() {
        return glbVolStaticOfs;
    }

    public long getGblRetStaticBufferOffset() {
        return 0;
    }

    public Map<String, ByteArrayOutputStream> getMapParamInner() {
        return mapParamInner;
    }

    public Map<String, ByteArrayOutputStream> getMapVars() {
        return mapVars;
    }

    /**
     * Returns a copy of the list with four instance-control variables appended; the caller's list
     * is left unchanged. Each variable gets the next address from baseAddress, which is advanced
     * in place: starting at 0, EN, ENO, INIT and NU get addresses 0, 1, 2 and 3, and the counter
     * ends at 4.
     */
    List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
        variables = new ArrayList<>(variables);
        for (AbstractMap.SimpleEntry<String, CodeStruct.DATATYPE> entry : Arrays.asList(new AbstractMap.SimpleEntry<>("EN", CodeStruct.DATATYPE.BOOL), new AbstractMap.SimpleEntry<>("ENO", CodeStruct.DATATYPE.BOOL), new AbstractMap.SimpleEntry<>("INIT", CodeStruct.DATATYPE.BOOL), new AbstractMap.SimpleEntry<>("NU", CodeStruct.DATATYPE.BYTE))) {
            VARIABLE instanceVar = new VARIABLE();
            instanceVar.setTag(entry.getKey());
            instanceVar.setInitialvalue("0");
            instanceVar.setAddress(String.valueOf(baseAddress));
            instanceVar.setBit("0");
            instanceVar.setDatatype(entry.getValue().name());
            // The _INSTANCECTRL group keeps these entries apart from user-declared locals.
            instanceVar.setGroup(EnumGroup._INSTANCECTRL.name());
            variables.add(instanceVar);
            baseAddress.increment();
        }

        return variables;
    }

    /**
     * Runs every analysis before creating any descriptor, so all three categories report their
     * problems in one pass. Creation for each category is gated only by its own analysis result.
     * Errors from both phases are thrown together at the end.
     */
    public void buildVar() throws WpsCompilerException {

        // Order is plain globals, initial-value globals, parameter globals, then ST globals. The
        // result of toList is unmodifiable.
        List<VARIABLE> globalVariableList = Stream.of(
                globalVariables.getVARIABLE().stream(),
                globalVariables.getInitialvalueVARIABLE().stream(),
                globalVariables.getParameterVARIABLE().stream(),
                stVariables.getVARIABLE().stream()).flatMap(v -> v).toList();
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
        // One case-insensitive set is passed to all three analyses, so a name seen in one category
        // is still in the set when the next category is analysed.
        Set<String> dataSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        boolean globalVarAnalysis = analiseGlobalVar(dataSet, globalVariableList, equipment.getDeviceInfo(), analiser, resource.getResourceFolder().getPath());

        Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();

        boolean localVarAnalysis = true;
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
        // Files whose DataObject cannot be found are only logged, and they are left out of the
        // map, so no locals are created for them.
        Stream.concat(ladderFiles.stream(), stFiles.stream())
                .forEach(file -> {
                    try {
                        DataObject ladder = DataObject.find(file);
                        LocalVariables localVarsController = ladder.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                        localVariablesMap.put(file, localVarsController.getVARIABLE());
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                });
        localVarAnalysis = analiseLocalVar(localVariablesMap, dataSet, analiser, resource.getResourceFolder().getPath());

        Map<FileObject, List<VARIABLE>> userfbVariablesMap = new HashMap<>();
        boolean userFbVarAnalysis = true;
        List<FileObject> userfbFiles = Stream.concat(userfbLadderFiles.stream(), userfbStFiles.stream()).collect(Collectors.toList());
        // Userfb collection and analysis run only when such files exist. Otherwise
        // userFbVarAnalysis stays true and createUserFbVar receives an empty map, which adds
        // nothing.
        if (!userfbFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            for (FileObject file : userfbFiles) {
                try {
                    DataObject ladder = DataObject.find(file);
                    LocalVariables localVarsController = ladder.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    userfbVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            userFbVarAnalysis = analiseLocalVar(userfbVariablesMap, dataSet, analiser, resource.getResourceFolder().getPath());
        }

        if (globalVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
            createGlobalVar(globalVariableList, globalVarMap);
        }

        if (localVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            createLocalVar(localVariablesMap, localVarMap);
        }

        if (userFbVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            createUserFbVar(userfbVariablesMap, localVarMap);
        }

        // Errors added to the analiser during creation, such as E0043 from address checks, also
        // trigger this throw.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Needs the intermediate-code compiler to already know each POU's VX and stack sizes. It adds
     * one BOOL global per VX slot up to the largest POU's count; for example, a maximum of 3
     * yields $VX_0, $VX_1 and $VX_2 at offsets 0, 1 and 2.
     */
    public final void generateVx() throws WpsCompilerException {
        long maxVx = updatePouStackAndVx();
        for (int offset = 0; offset < maxVx; offset++) {
            VARIABLE v = new VARIABLE();
            v.setTag("$VX_" + offset);
            v.setInitialvalue("0");
            v.setAddress(String.valueOf(offset));
            v.setDatatype(CodeStruct.DATATYPE.BOOL.name());
            v.setGroup(EnumGroup._VX.name());
            CodeStruct.CODEVARV3 cv = new CodeStruct.CODEVARV3();
            cv.offset.set(offset);
            // All VX bits sit in the TASK base with bit position 0 in the type.
            cv.ibase.set((short) CodeStructVarIBaseCFW300.TASK.ordinal());
            cv.type.set((short) CodeStruct.CODEVARV3.toType(toVarTypeCFW300(v).ordinal(), 0));
            globalVarMap.put(v, cv);
        }
    }

    /**
     * Sets VX and stack sizes on the instance of every called POU and returns the largest VX size
     * found. It throws E0109 on the first file whose VX size exceeds 8, leaving earlier instances
     * already updated.
     */
    protected long updatePouStackAndVx() throws WpsCompilerException {

        long maxVx = 0;
        List<FileObject> pouFiles = new ArrayList<>();
        pouFiles.addAll(stFiles);
        pouFiles.addAll(ladderFiles);
        pouFiles.addAll(userfbLadderFiles);
        pouFiles.addAll(userfbStFiles);

        for (FileObject file : pouFiles) {
            PouInstance pouInstance = pouInstanceList.getPouInstance(file);
            if (pouInstance == null) {
                // No task calls this POU, so it has no instance to size.
                continue;
            }
            long sizeVx = icodeCompiler.getVxSize(file);
            if (sizeVx > 8) {
                throw new WpsCompilerException(CompilationAnaliser.Code.E0109, new String[]{"8", file.getName()});
            }
            if (maxVx < sizeVx) {
                maxVx = sizeVx;
            }
            pouInstance.setVxSize(sizeVx);
            long sizeStack = icodeCompiler.getStackSize(file);
            pouInstance.setStackSize(sizeStack);
        }

        return maxVx;
    }

    /**
     * Builds one descriptor map per file with generateLocalVar and stores it under that file.
     */
    void createLocalVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> localMap) throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            localMap.put(entry.getKey(), generateLocalVar(entry.getKey(), entry.getValue()));
        }

    }

    /**
     * Each userfb file gets its own counter starting at 0. The descriptors from
     * generateLocalVarUserFB go into the same per-file map as plain locals.
     */
    void createUserFbVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> localMap) throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            MutableInt add = new MutableInt(0);
            makeInstance(entry.getValue(), add);
            localMap.put(entry.getKey(), generateLocalVarUserFB(entry.getKey(), entry.getValue()));
        }
    }

    public Map<VARIABLE, CodeStruct.CODEVARV3> getGlobalVarMap() {
        return globalVarMap;
    }

    public Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> getLocalVarMap() {
        return localVarMap;
    }

    /**
     * Builds a new map on every call: first all globals, then this file's locals. On an equal key
     * the local descriptor replaces the global one. A file with no locals gets the globals alone.
     */
    public Map<VARIABLE, CodeStruct.CODEVARV3> getMapVarCodevar(FileObject ladderFile) {
        Map<VARIABLE, CodeStruct.CODEVARV3> mapVarCodevar = new HashMap<>();
        mapVarCodevar.putAll(globalVarMap);
        Map<VARIABLE, CodeStruct.CODEVARV3> mapVarCodeVarLocal = localVarMap.get(ladderFile);
        if (mapVarCodeVarLocal != null) {
            mapVarCodevar.putAll(mapVarCodeVarLocal);
        }
        return mapVarCodevar;
    }

    /**
     * Passes only called POUs and the userfb files to the shared analysis, together with both
     * descriptor maps.
     */
    public Map<VARIABLE, Map.Entry<String, FileObject>> getUsedVars() {
        return super.getUsedVars(pouInstanceList.listOfCalled(), globalVarMap, localVarMap, Stream.concat(userfbLadderFiles.stream(), userfbStFiles.stream()).collect(Collectors.toList()));
    }

    void createGlobalVar(List<VARIABLE> globalVariables, Map<VARIABLE, CodeStruct.CODEVARV3> globalMap) throws WpsCompilerException {
        globalMap.putAll(generateGlobalVar(globalVariables));
    }

    /**
     * Two passes. The first gives each variable an offset relative to its group's device range
     * start and collects those without an address. The second sorts the address-less ones by
     * descending bit alignment and packs them from 0, bit by bit for BOOL and byte by byte
     * otherwise. It records the rounded size of that packed area in glbVolStaticOfs.
     */
    protected <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar) {
        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        ArrayList<VARIABLE> dinamics = new ArrayList<>();
        //Procura um endereço inicial para a memória dinamica dos endereços absolutos
        long add, bitsAllocation, end, endAdd = 0;
        for (VARIABLE variable : listVar) {
            CodeStruct.CODEVARV3 codevar = new CodeStruct.CODEVARV3();
            add = getGlobalCodeVarOffset(variable);
            codevar.offset.set((short) add);
            codevar.ibase.set((short) toCodeVarIBaseCFW300(variable, true));
            short bit = 0;
            // An empty or non-numeric bit field leaves bit position 0.
            if (!variable.getBit().isEmpty()) {
                try {
                    bit = Short.parseShort(ConverterIEC61131.fromIecFormat(variable.getBit()));
                } catch (NumberFormatException ex) {
                }
            }
            codevar.type.set((short) CodeStruct.CODEVARV3.toType(toVarTypeCFW300(variable).ordinal(), bit));
            mapVarCodevar.put(variable, (T) codevar);
            // Address-less variables keep the offset 0 from getGlobalCodeVarOffset until the
            // packing pass below overwrites it.
            if (variable.getAddress().isEmpty()) {
                dinamics.add(variable);
                continue;
            }
            // Tracks the highest end byte among addressed variables.
            end = add + bytesAllocation(variable, 0);
            if (end > endAdd) {
                endAdd = end;
            }
        }
        long saveEndAdd = endAdd;
        //Agrupa e Aloca as variáveis booleanas e outros tamanhos na memória dinâmica
        if (!dinamics.isEmpty()) {
            // Larger bit alignment sorts first, because the comparator returns size2 minus size1.
            Comparator<VARIABLE> comparator = (VARIABLE v1, VARIABLE v2) -> {
                int size1 = getBitAlign(v1);
                int size2 = getBitAlign(v2);
                return size2 - size1;
            };
            Collections.sort(dinamics, comparator);
            endAdd = 0;
            short bitpos = 0;
            for (VARIABLE v : dinamics) {
                CodeStruct.CODEVARV3 cv = (CodeStruct.CODEVARV3) mapVarCodevar.get(v);
                cv.offset.set((short) endAdd);
                // For a type value at or below 0x80, the type field is replaced with a one-hot
                // mask of the current bit position; for example, bitpos 3 stores 0x08.
                if (cv.type.get() <= 0x80) {
                    cv.type.set((short) (byte) (1 << bitpos));
                }
                bitsAllocation = bitsAllocation(v);
                // BOOLs advance a bit cursor, and only whole bytes move the offset: with a one-bit
                // allocation, the eighth BOOL brings bitpos to 8, adds 1 to endAdd and resets
                // bitpos to 0. Other types add their full byte size.
                if (v.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
                    bitpos += bitsAllocation;
                    endAdd += bitpos / 8;// incrementa offset igual a numero de bytes cheios
                    bitpos = (short) (bitpos % 8);
                } else {
                    endAdd += bitsAllocation / 8;
                }
            }
            // A partly used last byte still counts as a whole byte.
            if (bitpos != 0) {
                endAdd += 1;
            }
            // Rounds up to a multiple of 4; for example, 5 bytes become 8.
            if (endAdd % 4 != 0) {
                endAdd += 4 - (endAdd % 4);
            }
            glbVolStaticOfs = endAdd;
        }
        endAdd += saveEndAdd;
        return mapVarCodevar;
    }

    /**
     * Packs locals from offset 0 in sorted order. BOOLs share bytes through a bit offset stored in
     * the type, and every other type advances the byte offset by its size.
     */
    protected <T> Map<VARIABLE, T> createLocalVarMap(List<VARIABLE> listVar) {

        // Larger bit alignment comes first, and ties are broken by descending getOrder.
        Comparator<VARIABLE> comparator = (VARIABLE variable1, VARIABLE variable2) -> {
            int size1 = getBitAlign(variable1);
            int size2 = getBitAlign(variable2);
            int dif = size2 - size1;
            if (dif == 0) {
                dif = getOrder(variable2) - getOrder(variable1);
            }
            return dif;
        };
        // Sorts the caller's list in place, so its order changes after this call.
        Collections.sort(listVar, comparator);

        Map<VARIABLE, T> mapVarCodevar = new HashMap<>();
        int offset = 0;
        short bitoffset = 0;
        for (VARIABLE variable : listVar) {
            CodeStruct.CODEVARV3 codevar = new CodeStruct.CODEVARV3();
            codevar.offset.set(offset); //endereço baseado em byte
            codevar.ibase.set((short) toCodeVarIBaseCFW300(variable, true)); //Global etc
            codevar.type.set((short) CodeStruct.CODEVARV3.toType(toVarTypeCFW300(variable).ordinal(), bitoffset));

            long bitsAllocation = bitsAllocation(variable);
            if (variable.getDatatype().equals(CodeStruct.DATATYPE.BOOL.name())) {
                // For example, with one-bit allocations, three BOOLs get bit offsets 0, 1 and 2 at
                // byte 0. Byte 0 stays current until the eighth bit moves offset to 1.
                bitoffset += bitsAllocation;//bits
                offset += (bitoffset / 8);
                bitoffset = (short) (bitoffset % 8);
            } else {
                offset += (int) (bitsAllocation / 8);
            }

            mapVarCodevar.put(variable, (T) codevar);
        }
        return mapVarCodevar;
    }

    /**
     * Returns null when the struct was never processed by makeMapOfInstanceTagCodeVarUserFB or the
     * tag is not one of its matched members.
     */
    public CodeStruct.CODEVARV3 getUserFBCodeVar(IecStruct iecUserFB, String tag) {
        CodeStruct.CODEVARV3 cv = null;
        Map<String, CodeStruct.CODEVARV3> mapVar = mapUserFBCodeVar.get(iecUserFB);
        if (mapVar != null) {
            cv = mapVar.get(tag);
        }
        return cv;
    }

    /**
     * The element count comes from the variable's size field. A non-numeric size throws
     * NumberFormatException, and the value is truncated to a short.
     */
    protected CodeStruct.POUARGINNERV3 createParamInner(VARIABLE var, CodeStruct.CODEVARV3 cv) {
        CodeStruct.POUARGINNERV3 in = new CodeStruct.POUARGINNERV3();
        in.offset.set(cv.offset.get());
        in.count.set((short) Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize())));
        in.type.set(cv.type.get());
        return in;
    }

    /**
     * Gives each struct member that has a same-named variable the member offset and bit index from
     * the struct layout, in the LOCAL_USERFB base. Members with no matching variable are skipped.
     * Input, output and in-out members are collected into the file's parameter table. Nested
     * userfb instances are registered in pouInstanceList.
     */
    protected <T> Map<VARIABLE, T> makeMapOfInstanceTagCodeVarUserFB(List<VARIABLE> variables, IecStruct iecStruct, FileObject ladderFile) {
        Map<VARIABLE, T> varMap = new HashMap<>();
        Map<String, CodeStruct.CODEVARV3> mapTagCv = new HashMap<>();
        List<CodeStruct.POUARGINNERV3> listParamInner = new ArrayList<>();
        for (String tag : iecStruct.getVariableNameList()) {
            VARIABLE varFound = null;
            // Exact, case-sensitive tag match; the first variable with that tag wins.
            for (VARIABLE v : variables) {
                if (v.getTag().equals(tag)) {
                    varFound = v;
                    break;
                }
            }
            if (varFound != null) {
                CodeStruct.CODEVARV3 cv = new CodeStruct.CODEVARV3();
                int offset = iecStruct.getMemberOffset(tag);
                short bitoffset = (short) iecStruct.getMemberBitIndex(tag);
                cv.offset.set(offset);
                cv.ibase.set((short) CodeStructVarIBaseCFW300.LOCAL_USERFB.ordinal());
                cv.type.set((short) CodeStruct.CODEVARV3.toType(toVarTypeCFW300(varFound).ordinal(), bitoffset));
                // Only VAR_IN, VAR_IN_OUT and VAR_OUT members get parameter records, in the order
                // of the struct's member names.
                if (varFound.getGroup().equals(EnumGroup.VAR_IN.name()) || varFound.getGroup().equals(EnumGroup.VAR_IN_OUT.name())
                        || varFound.getGroup().equals(EnumGroup.VAR_OUT.name())) {
                    listParamInner.add(createParamInner(varFound, cv));
                }
                IecStruct instance = icodeCompiler.getInstanceIecStruct(varFound.getDatatype());
                // Only members whose datatype carries the userfb prefix and whose program file is
                // known are registered as nested instances.
                if (varFound.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                    Optional<FileObject> programFileOptional = icodeCompiler.getUserFbInstanceProgramFile(instance);
                    if (programFileOptional.isPresent()) {
                        pouInstanceList.addUserfbOrCall(varFound, cv, instance, programFileOptional.get(), ladderFile);
                    }
                }
                mapTagCv.put(tag, cv);
                varMap.put(varFound, (T) cv);
            }
        }
        generateParamInner(ladderFile, listParamInner);
        // Replaces any earlier tag map for the same struct, so the last file processed with that
        // struct decides what getUserFBCodeVar returns.
        mapUserFBCodeVar.put(iecStruct, mapTagCv);
        return varMap;
    }

    /**
     * Writes nothing for an empty list. Otherwise it concatenates the records' byte buffers into
     * one little-endian buffer and stores it under the file's POU_PARAMINNER name.
     */
    private void generateParamInner(FileObject ladderFile, List<CodeStruct.POUARGINNERV3> listParamInner) {
        if (listParamInner.size() <= 0) {
            return;
        }
        String fileName = formatFileName(getLocalFileNamePath(ladderFile), CompiledFileType.FileType.POU_PARAMINNER);
        // The size assumes every record has the size of the first one; with 3 records of n bytes
        // the buffer holds 3n bytes.
        ByteBuffer buffer = ByteBuffer.allocate(listParamInner.size() * listParamInner.get(0).size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        listParamInner.stream().forEach((ppi) -> {
            buffer.put(ppi.getByteBuffer());
        });

        // Closing a ByteArrayOutputStream has no effect, so the stream stored in the map keeps its
        // bytes after the try block.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();) {
            output.write(buffer.array());
            mapParamInner.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Starts from the descriptor found for the full tag and derives a new descriptor for the
     * addressed element. Parts 0 and 1 of the tag give the base name and member, each with its
     * vector index. The returned key is the matched VARIABLE, or null for a plain, unindexed tag.
     */
    public Map.Entry<VARIABLE, CodeStruct.CODEVARV3> getFinalCodeVar(String varTag, Map<VARIABLE, CodeStruct.CODEVARV3> map, LadderIecStructProvider iecProv) {
        CodeStruct.CODEVARV3 cv = getCODEVAR(varTag, map);
        if (cv == null) {
            return null;
        }
        String tag = ICode.getTag(varTag, 0);
        int varIndex = ICode.getVectorIndex(varTag, 0);
        VARIABLE var = null;
        CodeStruct.CODEVARV3 cvRet = new CodeStruct.CODEVARV3();

        // Struct access is used only when the tag has a member part and a struct provider is
        // available.
        if (ICode.isStruct(varTag) && iecProv != null) {
            String memberName = ICode.getTag(varTag, 1);
            int memberIndex = ICode.getVectorIndex(varTag, 1);
            var = getVARIABLE(tag, map);
            IecStruct struct = iecProv.getInstanceIecStruct(var.getDatatype());
            if (struct == null) {
                return null;
            }

            // For example, a base at offset 10 with descriptor size 4, vector index 2 and member
            // offset 3 gives 10 + 8 + 3 = 21.
            long offsetDst = cv.offset.get() + cv.size() * varIndex + struct.getMemberOffset(memberName);
            short positionDst = (short) struct.getMemberBitIndex(memberName);
            short bitLenDst = (short) struct.getMemberBitLength(memberName);
            // For BOOL arrays the member index moves the bit: bit 6 plus index 3 gives bit 9,
            // which becomes one byte further at bit 1. Wider members move by index times their
            // byte size.
            if (memberIndex > 0) {
                if (bitLenDst == 1) {//BOOL Array
                    positionDst += memberIndex;//Desloca o bit
                    if (positionDst >= 8) {
                        offsetDst += positionDst / 8;
                        positionDst %= 8;//bits
                    }
                } else {
                    offsetDst += (memberIndex * (bitLenDst / 8));
                }
            }
            cvRet.offset.set((short) offsetDst);
            cvRet.ibase.set(cv.ibase.get());

            String memberDataType = struct.getMemberDataType(memberName);
            if (memberDataType == null) {
                return null;
            }
            int dt = dtToVarTypeCFW300(memberDataType).ordinal();
            cvRet.type.set((short) CodeStruct.CODEVARV3.toType(dt, positionDst));
        } else {
            long offsetDst = cv.offset.get();
            short bitPositionDst = (short) CodeStruct.CODEVARV3.bitPosition(cv.type.get());
            long bitLenDst = CodeStruct.CODEVARV3.bitSize(cv.type.get());

            // An index at or beyond the element count, or a non-numeric size, leaves the base
            // offset and bit unchanged.
            if (varIndex > 0) {
                try {
                    var = getVARIABLE(varTag, map);
                    int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
                    if (varIndex < elements) {
                        if (bitLenDst == 1) {//BOOL Array
                            bitPositionDst += varIndex;//Desloca o bit
                            if (bitPositionDst >= 8) {
                                offsetDst += (bitPositionDst / 8); //Desloca o byte
                                bitPositionDst %= 8;//bits
                            }
                        } else {
                            // For example, a 16-bit element at index 3 moves the offset by 6
                            // bytes.
                            offsetDst += (varIndex * (bitLenDst / 8));
                        }
                    }
                } catch (NumberFormatException ex) {
                    //Caso não seja array pode sair com esta exceção.
                }
            }

            cvRet.offset.set((short) offsetDst);
            cvRet.ibase.set(cv.ibase.get());
            // Keeps the original datatype and replaces only the bit position.
            cvRet.type.set((short) CodeStruct.CODEVARV3.toType(CodeStruct.CODEVARV3.toDatatype(cv.type.get()), bitPositionDst));
        }
        return new AbstractMap.SimpleEntry<>(var, cvRet);
    }

    /**
     * Two passes over the entries. The first finds the highest end byte to size the buffer. The
     * second writes each variable's initial value at its offset. Addressed GLOBAL and
     * GLOBAL_RETAIN variables are shifted past the packed address-less area by glbVolStaticOfs in
     * both passes, so their positions agree.
     */
    protected <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> in_mapVarCodevar, FileObject ladder) {
        if (in_mapVarCodevar.isEmpty()) {
            return;
        }
        ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevars = new ArrayList<>(in_mapVarCodevar);
        long endVarAdd = 0;
        for (Map.Entry<VARIABLE, T> arrVarCodevar : arrVarCodevars) {
            VARIABLE v = arrVarCodevar.getKey();
            CodeStruct.CODEVARV3 cv = (CodeStruct.CODEVARV3) arrVarCodevar.getValue();
            // valueOf throws IllegalArgumentException for a group string that is not an EnumGroup
            // name.
            EnumGroup group = EnumGroup.valueOf(v.getGroup());
            long add = cv.offset.get();
            if (!v.getAddress().isEmpty() && (group == EnumGroup.GLOBAL || group == EnumGroup.GLOBAL_RETAIN)) {
                add += glbVolStaticOfs;
            }
            long end = add + bytesAllocation(v, cv.type.get());
            if (end > endVarAdd) {
                endVarAdd = end;
            }
        }
        int fileSize = (int) endVarAdd;
        // A negative size records E0044, and no file is produced for this name.
        if (fileSize < 0) {
            analiser.add(CompilationAnaliser.Code.E0044, new String[]{fileName});
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevars) {
            CodeStruct.CODEVARV3 codevar = (CodeStruct.CODEVARV3) entryVarCodevar.getValue();
            VARIABLE variable = entryVarCodevar.getKey();
            EnumGroup group = EnumGroup.valueOf(variable.getGroup());
            long offset = codevar.offset.get();
            if (!variable.getAddress().isEmpty() && (group == EnumGroup.GLOBAL || group == EnumGroup.GLOBAL_RETAIN)) {
                offset += glbVolStaticOfs;
            }
            try {
                buffer.position((int) offset);
                // Structured types copy the struct's aligned image, with its initial values
                // applied, and register userfb instances against this file. A type with no struct
                // is left as zeros.
                if (!CompilerVar.isDataTypePrimitive(variable)) {
                    IecStruct iecStruct = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                    if (iecStruct != null) {
                        iecStruct.setInitialValues(variable.getInitialvalue());
                        ByteBuffer src = iecStruct.getAlignedByteBuffer();
                        src.rewind();
                        buffer.put(src);
                        IecStruct instance = icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                        if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                            Optional<FileObject> programFileOptional = icodeCompiler.getUserFbInstanceProgramFile(instance);
                            if (programFileOptional.isPresent()) {
                                pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFileOptional.get(), ladder);
                            }
                        }
                    }
                } else {
                    try {
                        // A size of 0 is treated as a single element. Missing initial values are
                        // written as 0; for example, size 3 with initial value "5" writes 5, 0 and
                        // 0.
                        int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
                        if (elements == 0) {
                            elements = 1;
                        }
                        int bitLen = getBitsOfDataType(variable);
                        int bitPos = CodeStruct.CODEVARV3.bitPosition(codevar.type.get());

                        String initialvalue = variable.getInitialvalue();
                        String values[] = initialvalue.split(";");
                        for (int i = 0; i < elements; i++) {
                            double d;
                            if (i < values.length) {
                                d = Double.parseDouble(ConverterIEC61131.valueFromIecFormat(variable.getDatatype(), values[i]));
                            } else {
                                d = 0;
                            }
                            IecValue value = new IecValue(d, variable.getDatatype());
                            ByteBuffer bytes = value.getByteBuffer();
                            // BOOLs merge into the existing byte: a true value ORs its shifted bit
                            // in, and a false value leaves the byte as it was. The position is
                            // reset, so the put writes back over the same byte, and the bit cursor
                            // moves on, stepping to the next byte after bit 7.
                            if (bitLen == 1) {
                                //BOOL SET >> desloca bit
                                byte original = buffer.get((int) offset);
                                byte shiftedByte = (byte) (bytes.get(0) << (bitPos % 8));
                                if (shiftedByte != 0) {
                                    bytes.put(0, (byte) (original | shiftedByte));
                                } else {
                                    bytes.put(0, (byte) (original & ~shiftedByte));
                                }
                                buffer.position((int) offset);
                                bitPos++;
                                if (bitPos >= 8) {
                                    bitPos = 0;
                                    offset++; //próximo byte
                                }
                            }
                            buffer.put(bytes);
                        }
                    } catch (NumberFormatException ex) {
                    }
                }
            } catch (StackOverflowError stackEx) {
                // the variable is skipped when resolving its struct recurses too deeply
            }
        }
        buffer.rewind();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();) {
            output.write(buffer.array());
            // Pads the image with zero bytes to a multiple of 4; for example, a 6-byte image gets
            // 2 more.
            if (buffer.array().length % 4 != 0) {
                output.write(new byte[4 - (buffer.array().length % 4)]);
            }
            mapVars.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns the variable's address minus the start of its group's device range, or 0 when there
     * is no range, no address or a non-numeric address. For example, start 100 and address 104
     * give 4. An address below the start records E0043 and returns 0.
     */
    protected final long getGlobalCodeVarOffset(VARIABLE variable) {
        Range range = equipment.getDeviceInfo().getRangeGroup(variable.getGroup());
        long start = range == null ? 0 : range.getOffset().intValue(), offsetAdjusted = 0;
        try {
            if (!variable.getAddress().isEmpty()) {
                long offset = Long.parseLong(ConverterIEC61131.fromIecFormat(variable.getAddress()));
                if (offset < start) {
                    analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0043, new String[]{String.valueOf(start), variable.getGroup(), variable.getTag(), "???"});
                } else {
                    offsetAdjusted = offset - start;
                }
            }
        } catch (NumberFormatException ex) {
        }
        return offsetAdjusted;
    }

    /**
     * If the shared analysis reports any unused variables, a single W0119 warning is logged with a
     * DeleteUnusedVariablesOutputListener built from those variables and the global variables.
     */
    public void analyzeUsedVars(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        Map<VARIABLE, FileObject> unusedMap = analyzeUsedVars(remainingVars, pouInstanceList, ladderFiles, analiser, resource.getResourceFolder().getPath());
        if (!unusedMap.keySet().isEmpty()) {
            Log.putWarning(CompilationAnaliser.Code.W0119.getCodeNumber(), CompilationAnaliser.Code.W0119.getBundleMessage(),
                    new DeleteUnusedVariablesOutputListener(unusedMap, globalVariables));
        }
    }

    //*****************************************************************************************************
    //HELPER METHODS
    //*****************************************************************************************************
    @Override
    public boolean isIoBase(int base) {
        // Only GLOBAL_INPUT counts as an I/O base. An ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException.
        boolean result = false;
        switch (CodeStructVarIBaseCFW300.values()[base]) {
            case GLOBAL_INPUT:
                result = true;
                break;
        }
        return result;
    }

    /**
     * A GLOBAL variable with an address gets its own base only when the flag is set; all callers
     * here pass true.
     */
    protected int toCodeVarIBaseCFW300(VARIABLE variable, boolean globalWithAddressSection) {
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case LOCAL:
                return CodeStructVarIBaseCFW300.LOCAL_VOLATILE.ordinal();
            case CONSTANT:
            case GLOBAL_LITERAL:
                return CodeStructVarIBaseCFW300.GLOBAL_CONSTANT.ordinal();
            case GLOBAL:
                if (globalWithAddressSection && !variable.getAddress().isEmpty()) {
                    return CodeStructVarIBaseCFW300.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal();
                } else {
                    return CodeStructVarIBaseCFW300.GLOBAL_VOLATILE.ordinal();
                }
            case GLOBAL_IO:
                return CodeStructVarIBaseCFW300.GLOBAL_INPUT.ordinal();
            case GLOBAL_SYSTEM:
                return CodeStructVarIBaseCFW300.GLOBAL_SYSTEM.ordinal();
            case GLOBAL_PARAMETER:
                return CodeStructVarIBaseCFW300.GLOBAL_PARAMETER.ordinal();
        }
        // Groups not listed, such as GLOBAL_RETAIN or VAR_IN, fall through to -1, which becomes -1
        // in the short ibase field.
        return -1;
    }

    /**
     * Ordinals are passed to CODEVARV3.toType as type codes, so the constant order is part of the
     * encoding.
     */
    public static enum VarType {
        BOOL, USINT, UINT, UDINT, ULINT, SINT, INT, DINT, LINT, REAL, LREAL, STRING
    }

    /**
     * Every non-primitive type is encoded as UDINT.
     */
    protected final VarType toVarTypeCFW300(VARIABLE variable) {
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            return VarType.UDINT;
        }
        String dt = variable.getDatatype();
        return dtToVarTypeCFW300(dt);
    }

    /**
     * BYTE, WORD, DWORD and LWORD map to their unsigned equivalents. Any other name must match a
     * VarType constant exactly, or valueOf throws IllegalArgumentException.
     */
    public static VarType dtToVarTypeCFW300(String dt) {
        switch (dt) {
            case "BYTE":
                dt = "USINT";
                break;
            case "WORD":
                dt = "UINT";
                break;
            case "DWORD":
                dt = "UDINT";
                break;
            case "LWORD":
                dt = "ULINT";
                break;
        }
        return VarType.valueOf(dt);
    }

    public short globalVolatileIbase() {
        return (short) CodeStructVarIBaseCFW300.GLOBAL_VOLATILE.ordinal();
    }

    public short localVolatileIbase() {
        return (short) CodeStructVarIBaseCFW300.LOCAL_VOLATILE.ordinal();
    }

    /**
     * Chooses the compiled output file that holds a variable's group. _VX and _STACK share the POU
     * instance file with locals and parameters. Any group not listed returns null.
     */
    public CompiledFileType.FileType getFileType(VARIABLE variable) {
        CompiledFileType.FileType type = null;
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case CONSTANT:
            case GLOBAL_LITERAL:
                type = CompiledFileType.FileType.LDD_CONSTANTS;
                break;
            case GLOBAL_PARAMETER:
                type = CompiledFileType.FileType.VAR_PARAMETER;
                break;
            case GLOBAL_IO:
                type = CompiledFileType.FileType.VAR_GLOBAL_IO;
                break;
            case GLOBAL_SYSTEM:
                type = CompiledFileType.FileType.VAR_SYSTEM;
                break;
            case GLOBAL_NETWORK:
                type = CompiledFileType.FileType.VAR_GLOBAL_NETWORK;
                break;
            case LOCAL:
            case VAR_IN_OUT:
            case VAR_IN:
            case VAR_OUT:
                type = CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                break;
            case LOCAL_RETAIN:
                type = CompiledFileType.FileType.VAR_RETAIN_POUINST;
                break;
            case GLOBAL:
                type = CompiledFileType.FileType.VAR_VOLINIT_GLOBAL;
                break;
            case _VX:
            case _STACK:
                type = CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                break;
            case GLOBAL_RETAIN:
                type = CompiledFileType.FileType.VAR_RETAIN_GLOBAL;
                break;
        }
        return type;
    }

}

/*
 * Builds the PLC201 compiler's variable tables for one resource. buildVar collects the global
 * variables from the resource's GlobalVariablesProvider, and the local variables of each program
 * and user FB file from that file's LocalVariables. It analyses the three groups against one
 * shared tag set, then creates code entries into globalVarMap and localVarMap for every group
 * whose analysis passed. makeInstance appends a fixed block of instance-control variables to a
 * variable list, four address units apart. generateVx reads per-source VX and stack sizes from the
 * intermediate-code compiler, records them in pouInstanceList, and adds one BOOL VX variable per
 * offset up to the largest VX size.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.apache.commons.lang.mutable.MutableInt;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerVariables_PLC201_V1 extends WpsCompilerVariables_PLC201 {

    public WpsCompilerVariables_PLC201_V1(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * Uses the base IO check unchanged, with no PLC201_V1-specific rule added.
     */
    @Override
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser)
    {
        return isValidIOBase(var, rangeGroup, analiser);
    }

    
    public GlobalVariablesProvider getUserGlobalVariablesProvider() {
        return resource.getLookup().lookup(GlobalVariablesProvider.class);
    }
    
    @Override
    public void buildVar() throws WpsCompilerException {
        // Flattening the single wrapped stream yields the provider's variables in their original
        // order, collected into an unmodifiable list.
        final List<VARIABLE> globalVariableList = Stream.of(getUserGlobalVariablesProvider().getAllVariables().stream()).flatMap(v -> v).toList();
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
        // The same set is handed to the global, local and user FB analyses. Its case-insensitive
        // ordering makes tags that differ only in letter case count as one entry.
        final Set<String> tagDataSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        final boolean globalVarAnalysis = analiseGlobalVar(tagDataSet,
                                                           globalVariableList,
                                                           equipment.getDeviceInfo(),
                                                           analiser,
                                                           resource.getResourceFolder().getPath());
        final Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();
        // Starts true, so with no program files the creation step below still runs, on an empty
        // map.
        boolean localVarAnalysis = true;
        // Ladder files come first, then ST files; both kinds share one map keyed by file.
        final List<FileObject> programFiles = Stream.concat(ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
        if (!programFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            programFiles.forEach(file -> {
                try {
                    final DataObject dataObject = DataObject.find(file);
                    final LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    localVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            localVarAnalysis = analiseLocalVar(localVariablesMap,
                                               tagDataSet,
                                               analiser,
                                               resource.getResourceFolder().getPath());
        }
        
        final Map<FileObject, List<VARIABLE>> userfbVariablesMap = new HashMap<>();
        boolean userFbVarAnalysis = true;
        final List<FileObject> userfbFiles = Stream.concat(userfbLadderFiles.stream(), userfbStFiles.stream()).collect(Collectors.toList());
        if (!userfbFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            userfbFiles.forEach(file -> {
                try {
                    final DataObject dataObject = DataObject.find(file);
                    final LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    userfbVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            // User FB variables go through the same local-variable analysis and the same tag set
            // as the program locals.
            userFbVarAnalysis = analiseLocalVar(userfbVariablesMap,
                                                tagDataSet,
                                                analiser,
                                                resource.getResourceFolder().getPath());
        }
        
        // Creation starts only after all three analyses have run, and each group is gated by its
        // own result alone. A failed global analysis therefore does not stop local or user FB
        // entries from being created.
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
            // User FB entries go into localVarMap next to the program locals, keyed by their own
            // file.
            createUserFbVar(userfbVariablesMap, localVarMap);
        }
        // The check comes after every stage, so the thrown exception carries the errors gathered
        // by all three analyses together.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }
    
    @Override
    protected void createUserFbVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localMap) throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            // Each user FB file starts its instance layout at address 0, independent of the other
            // files.
            final MutableInt baseAddress = new MutableInt(0);
            makeInstance(entry.getValue(), baseAddress);
            localMap.put(entry.getKey(), generateLocalVarUserFB(entry.getKey(), entry.getValue()));
        }
    }
    
    @Override
    protected List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
        // Works on a copy, so the caller's list is left unchanged and the extended list is the
        // return value.
        variables = new ArrayList<>(variables);
        // The block holds 19 entries in a fixed order: a call flag, EN/ENO/PREVEN, seven BYTE
        // slots, and eight LINT fields.
        for (AbstractMap.SimpleEntry<String, CodeStruct.DATATYPE> entry : Arrays.asList(
            new AbstractMap.SimpleEntry<>("$USERFBCALLED", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("EN", CodeStruct.DATATYPE.BOOL),
            new AbstractMap.SimpleEntry<>("ENO", CodeStruct.DATATYPE.BOOL),
            new AbstractMap.SimpleEntry<>("PREVEN", CodeStruct.DATATYPE.BOOL),
            new AbstractMap.SimpleEntry<>("$_NU1", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU2", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU3", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU4", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU5", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU6", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$_NU7", CodeStruct.DATATYPE.BYTE),
            new AbstractMap.SimpleEntry<>("$VXADDRESS", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$PC", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$USERSTACK", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$LRETOFFSET", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$LVOLOFFSET", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$LVOLZEROINITOFFSET", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$LUSERFBOFFSET", CodeStruct.DATATYPE.LINT),
            new AbstractMap.SimpleEntry<>("$POUCALLINDEX", CodeStruct.DATATYPE.LINT)
        )) {
            final VARIABLE variable = new VARIABLE();
            variable.setTag(entry.getKey());
            variable.setInitialvalue("0");
            // String.valueOf on the MutableInt gives its current int value. Starting from 0,
            // $USERFBCALLED is placed at 0, EN at 4, and $POUCALLINDEX at 72.
            variable.setAddress(String.valueOf(baseAddress));
            variable.setBit("0");
            variable.setDatatype(entry.getValue().name());
            variable.setGroup(EnumGroup._INSTANCECTRL.name());
            variables.add(variable);
            // The step is 4 whatever the data type. Because baseAddress is mutable, the caller
            // sees where the block ended; from 0 that is 76.
            baseAddress.add(4);
        }
        return variables;
    }
    
    @Override
    public void generateVx() {
        long maxVx = 0;
        for (FileObject ladderFile : ladderFiles) {
            final long sizeVx = getVxSize(ladderFile);
            final long sizeStack = getStackSize(ladderFile);
            // Only main ladder programs are held to the limit of 100. E0108 reports the stack size
            // and E0109 the VX size, each with the limit and the file name. The sizes are still
            // recorded even when the limit is exceeded.
            if (sizeStack > 100) {
                analiser.add(CompilationAnaliser.Code.E0108, new String[]{String.valueOf(100), ladderFile.getName()});
            }
            if (sizeVx > 100) {
                analiser.add(CompilationAnaliser.Code.E0109, new String[]{String.valueOf(100), ladderFile.getName()});
            }
            pouInstanceList.updateStackAndVx(ladderFile, sizeStack, sizeVx);
            if (maxVx < sizeVx) {
                maxVx = sizeVx;
            }
        }
        // User FB ladder files are not checked against the limit, but they still count towards the
        // largest VX size.
        for (FileObject ladderFile : userfbLadderFiles) {
            final long sizeVx = getVxSize(ladderFile);
            pouInstanceList.updateStackAndVx(ladderFile, getStackSize(ladderFile), sizeVx);
            if (maxVx < sizeVx) {
                maxVx = sizeVx;
            }
        }
        final Map<VARIABLE, CodeStruct.CODEVAR> map = new HashMap<>();
        // One VX variable is made per offset below the maximum. For maxVx = 3 this gives $VX_0,
        // $VX_1 and $VX_2 at offsets 0, 1 and 2; for 0 it gives none.
        for (int offset = 0; offset < maxVx; offset++) {
            final VARIABLE v = new VARIABLE();
            v.setTag("$VX_" + offset);
            v.setInitialvalue("0");
            v.setAddress(String.valueOf(offset));
            v.setDatatype(CodeStruct.DATATYPE.BOOL.name());
            v.setGroup(EnumGroup._VX.name());
            final CodeStruct.CODEVAR cv = new CodeStruct.CODEVAR();
            cv.position.set((short)0);
            cv.offset.set(offset);
            cv.ibase.set((short)CompilerVar.CodeStructVarIBase.VX.ordinal());
            cv.type.set((short)CompilerVar.toCodeVarType(v).ordinal());
            cv.len.set(toCodeVarLength(v));
            map.put(v, cv);
        }
        // The VX variables become globals, so a single area sized by the largest program serves
        // every ladder file.
        globalVarMap.putAll(map);
    }
    
    /**
     * Maps the source file to its intermediate-code entry, then looks up the VX count under the
     * first name in that entry. It returns 0 when the source is not mapped, the entry is null, or
     * the name has no VX count.
     */
    private long getVxSize(FileObject ladderFile) {
        final Map<FileObject, String[]> sourceICodeMap = icodeCompiler.getSourceICodeMap();
        final Map<String, Integer> icodeVxMap = icodeCompiler.getIcodeVxMap();
        if (sourceICodeMap.containsKey(ladderFile)) {
            final String[] icodeFile = icodeCompiler.getSourceICodeMap().get(ladderFile);
            if (icodeFile != null) {
                if (icodeVxMap.containsKey(icodeFile[0])) {
                    return icodeCompiler.getIcodeVxMap().get(icodeFile[0]);
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns 0 when the source is not mapped or its entry is null; otherwise it returns the
     * stack-map value for the entry's first name.
     */
    private long getStackSize(FileObject ladderFile) {
        final Map<FileObject, String[]> sourceICodeMap = icodeCompiler.getSourceICodeMap();
        if (sourceICodeMap.containsKey(ladderFile)) {
            final String[] icodeFile = icodeCompiler.getSourceICodeMap().get(ladderFile);
            if (icodeFile != null) {
                return icodeCompiler.getIcodeStackMap().get(icodeFile[0]);
            }
        }
        return 0;
    }

}

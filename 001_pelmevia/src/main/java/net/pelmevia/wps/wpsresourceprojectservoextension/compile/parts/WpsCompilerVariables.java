/*
 * Builds the memory layout of a resource's variables for compilation. buildVar checks global,
 * program-local and user function block variables and turns each one into a CODEVARV2 record
 * (offset, bit position, base, type, length). These records go into one global map and into
 * per-file local maps. generateVx records stack and VX sizes in the POU instance list and adds
 * $VX_ bit variables to the global map. The protected helpers lay out constants, resolve tags to
 * exact element addresses and write initial-value images into mapVars. One CompilationAnaliser
 * collects every error and warning, and buildVar throws WpsCompilerException at its end if any
 * error was recorded.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVARV2;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.DATATYPE;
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
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.VariablesOutputLink;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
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
 * Controls the variables of all compilation process
 *
 */
public class WpsCompilerVariables extends AbstractCompilerVariables {

    /**
     * Tag of the homing acceleration constant. fillDeviceConstants adds it with value 1000 when
     * the global list lacks it, and makeCodeVarOfConstants sorts it to the front.
     */
    private static final String HOME_PROFILE_ACCELERATION = "HOME_PROFILE_ACCELERATION";
    
    /**
     * Tag of the homing deceleration constant. Its default sits at address 4, and the constant
     * layout keeps it out of offset 0.
     */
    private static final String HOME_PROFILE_DECELERATION = "HOME_PROFILE_DECELERATION";

    private final Resource resource;

    /**
     * Layout records of global variables, filled by buildVar through createGlobalVar and extended
     * with $VX_ bits by generateVx.
     */
    private final Map<VARIABLE, CODEVARV2> globalVarMap;

    /**
     * Layout records of local variables, one inner map per program or user function block file. A
     * file's entry is replaced when that file is laid out again.
     */
    private final Map<FileObject, Map<VARIABLE, CODEVARV2>> localVarMap;

    protected final List<FileObject> ladderFiles;

    private final List<FileObject> userfbLadderFiles;

    protected final List<FileObject> stFiles;

    private final List<FileObject> userfbStFiles;
    
    /**
     * Maps each user function block struct to its member tags and their layout records.
     * makeMapOfInstanceTagCodeVarUserFB fills it and getUserFBCodeVar reads it.
     */
    protected final Map<IecStruct, Map<String, CODEVARV2>> mapUserFBCodeVar;

    /**
     * Collects every error and warning raised while variables are checked and laid out. buildVar
     * stops when it holds errors.
     */
    protected final CompilationAnaliser analiser;

    protected final PouInstanceList pouInstanceList;

    /**
     * Output images of variable data files keyed by file name, filled by createVarDataFile. The
     * setter replaces the whole map.
     */
    protected Map<String, ByteArrayOutputStream> mapVars;

    /**
     * Built on the first call to getKeywordSet and then reused, so later changes to the device or
     * global type lists are not picked up.
     */
    private Set<String> keywordSet;

    public CompilationAnaliser getAnaliser() {
        return this.analiser;
    }

    /**
     * Global variables and ST global variables come from the resource lookup at construction. All
     * layout maps start empty, and each instance owns a new analyser.
     */
    public WpsCompilerVariables(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(icodeCompiler, resource.getLookup().lookup(GlobalVariables.class), resource.getLookup().lookup(StGlobalVariablesProvider.class), equipment, 512);
        this.resource = resource;
        this.ladderFiles = ladderFiles;
        this.userfbLadderFiles = userfbLadderFiles;
        this.stFiles = stFiles;
        this.userfbStFiles = userfbStFiles;
        this.pouInstanceList = pouInstanceList;
        this.globalVarMap = new HashMap<>();
        this.localVarMap = new HashMap<>();
        this.mapUserFBCodeVar = new HashMap<>();
        this.mapVars = new HashMap<>();
        this.analiser = new CompilationAnaliser();
    }

    /**
     * Returns the live map, so changes made by the caller affect later writes.
     */
    public Map<String, ByteArrayOutputStream> getMapVars() {
        return this.mapVars;
    }

    public void setMapVars(Map<String, ByteArrayOutputStream> mapVars) {
        this.mapVars = mapVars;
    }

    /**
     * Returns the stack size of the intermediate code compiled from a source file. The first name
     * in the file's intermediate-code entry is the key into the stack map. A source with no entry,
     * or with a null entry, yields 0.
     */
    private long getStackSize(FileObject ladderFile) {
        Map<FileObject, String[]> sourceICodeMap = this.icodeCompiler.getSourceICodeMap();
		if (!sourceICodeMap.containsKey(ladderFile)) {
            return 0;
        }
        String[] icodeFile = this.icodeCompiler.getSourceICodeMap().get(ladderFile);
        return icodeFile != null ? this.icodeCompiler.getIcodeStackMap().get(icodeFile[0]) : 0;
    }

    /**
     * Works like getStackSize but for the VX bit area. A source whose intermediate-code name is
     * missing from the VX map also yields 0.
     */
    private long getVxSize(FileObject ladderFile) {
        Map<FileObject, String[]> sourceICodeMap = this.icodeCompiler.getSourceICodeMap();
        Map<String, Integer> icodeVxMap = this.icodeCompiler.getIcodeVxMap();
        if (!sourceICodeMap.containsKey(ladderFile)) {
            return 0;
        }
        String[] icodeFile = this.icodeCompiler.getSourceICodeMap().get(ladderFile);
        return icodeFile != null && icodeVxMap.containsKey(icodeFile[0]) ? this.icodeCompiler.getIcodeVxMap().get(icodeFile[0]) : 0;
    }

    /**
     * Returns a copy of the given list with the instance control variables appended,
     * starting at the given base address.
     */
    private List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
        // Copying leaves the caller's list untouched. From base B, seven DWORD control words fill
        // B to B+27. The $USERFBCALLED byte reserves B+28 to B+31. EN, ENO and PREVEN share the
        // byte at B+32 as bits 0 to 2, and the two filler bytes sit at B+33 and B+34. baseAddress
        // therefore ends at B+35, which is 35 when B is 0.
        variables = new ArrayList<>(variables);
        VARIABLE poucallIndexVar = new VARIABLE();
        poucallIndexVar.setTag("$POUCALLINDEX");
        poucallIndexVar.setInitialvalue("0");
        poucallIndexVar.setAddress(baseAddress.toString());
        poucallIndexVar.setBit("0");
        poucallIndexVar.setDatatype(DATATYPE.DWORD.name());
        poucallIndexVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(poucallIndexVar);
        // Each add moves the shared counter past the field just placed, so the caller sees the
        // next free address afterwards.
        baseAddress.add(4);
        VARIABLE pcVar = new VARIABLE();
        pcVar.setTag("$PC");
        pcVar.setInitialvalue("0");
        pcVar.setAddress(baseAddress.toString());
        pcVar.setBit("0");
        pcVar.setDatatype(DATATYPE.DWORD.name());
        pcVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(pcVar);
        baseAddress.add(4);
        VARIABLE userStackVar = new VARIABLE();
        userStackVar.setTag("$USERSTACK");
        userStackVar.setInitialvalue("0");
        userStackVar.setAddress(baseAddress.toString());
        userStackVar.setBit("0");
        userStackVar.setDatatype(DATATYPE.DWORD.name());
        userStackVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(userStackVar);
        baseAddress.add(4);
        VARIABLE lretOffsetVar = new VARIABLE();
        lretOffsetVar.setTag("$LRETOFFSET");
        lretOffsetVar.setInitialvalue("0");
        lretOffsetVar.setAddress(baseAddress.toString());
        lretOffsetVar.setBit("0");
        lretOffsetVar.setDatatype(DATATYPE.DWORD.name());
        lretOffsetVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(lretOffsetVar);
        baseAddress.add(4);
        VARIABLE lvolOffsetVar = new VARIABLE();
        lvolOffsetVar.setTag("$LVOLOFFSET");
        lvolOffsetVar.setInitialvalue("0");
        lvolOffsetVar.setAddress(baseAddress.toString());
        lvolOffsetVar.setBit("0");
        lvolOffsetVar.setDatatype(DATATYPE.DWORD.name());
        lvolOffsetVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(lvolOffsetVar);
        baseAddress.add(4);
        VARIABLE lvolZeroInitOffsetVar = new VARIABLE();
        lvolZeroInitOffsetVar.setTag("$LVOLZEROINITOFFSET");
        lvolZeroInitOffsetVar.setInitialvalue("0");
        lvolZeroInitOffsetVar.setAddress(baseAddress.toString());
        lvolZeroInitOffsetVar.setBit("0");
        lvolZeroInitOffsetVar.setDatatype(DATATYPE.DWORD.name());
        lvolZeroInitOffsetVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(lvolZeroInitOffsetVar);
        baseAddress.add(4);
        VARIABLE luserfbOffsetVar = new VARIABLE();
        luserfbOffsetVar.setTag("$LUSERFBOFFSET");
        luserfbOffsetVar.setInitialvalue("0");
        luserfbOffsetVar.setAddress(baseAddress.toString());
        luserfbOffsetVar.setBit("0");
        luserfbOffsetVar.setDatatype(DATATYPE.DWORD.name());
        luserfbOffsetVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(luserfbOffsetVar);
        baseAddress.add(4);
        VARIABLE userfbCalledVar = new VARIABLE();
        userfbCalledVar.setTag("$USERFBCALLED");
        userfbCalledVar.setInitialvalue("0");
        userfbCalledVar.setAddress(baseAddress.toString());
        userfbCalledVar.setBit("0");
        userfbCalledVar.setDatatype(DATATYPE.BYTE.name());
        userfbCalledVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(userfbCalledVar);
        // The byte-typed flag still reserves four bytes, so the EN byte lands exactly 32 bytes
        // after the base.
        baseAddress.add(4);
        VARIABLE enVar = new VARIABLE();
        enVar.setTag("EN");
        enVar.setInitialvalue("0");
        enVar.setAddress(baseAddress.toString());
        enVar.setBit("0");
        enVar.setDatatype(DATATYPE.BOOL.name());
        enVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(enVar);
        // ENO and PREVEN reuse EN's address and differ only in bit number, so the counter is not
        // advanced between them.
        VARIABLE enoVar = new VARIABLE();
        enoVar.setTag("ENO");
        enoVar.setInitialvalue("0");
        enoVar.setAddress(baseAddress.toString());
        enoVar.setBit("1");
        enoVar.setDatatype(DATATYPE.BOOL.name());
        enoVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(enoVar);
        VARIABLE prevEnVar = new VARIABLE();
        prevEnVar.setTag("PREVEN");
        prevEnVar.setInitialvalue("0");
        prevEnVar.setAddress(baseAddress.toString());
        prevEnVar.setBit("2");
        prevEnVar.setDatatype(DATATYPE.BOOL.name());
        prevEnVar.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(prevEnVar);
        // A single increment passes the flag byte that EN, ENO and PREVEN share.
        baseAddress.increment();
        VARIABLE nu1Var = new VARIABLE();
        nu1Var.setTag("$_NU1");
        nu1Var.setInitialvalue("0");
        nu1Var.setAddress(baseAddress.toString());
        nu1Var.setBit("0");
        nu1Var.setDatatype(DATATYPE.BYTE.name());
        nu1Var.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(nu1Var);
        baseAddress.increment();
        VARIABLE nu2Var = new VARIABLE();
        nu2Var.setTag("$_NU2");
        nu2Var.setInitialvalue("0");
        nu2Var.setAddress(baseAddress.toString());
        nu2Var.setBit("0");
        nu2Var.setDatatype(DATATYPE.BYTE.name());
        nu2Var.setGroup(EnumGroup._INSTANCECTRL.name());
        variables.add(nu2Var);
        baseAddress.increment();
        return variables;
    }

    /**
     * Returns the union of the device's datatype names with the FB, internal FB and struct type
     * names of the global variable controller. Because it is a set, a name that appears in several
     * sources is kept once.
     */
    public Set<String> getKeywordSet() {
        if (this.keywordSet == null) {
            this.keywordSet = new HashSet<>();
            this.keywordSet.addAll(this.equipment.getDeviceInfo().getDatatypeListNames());
            this.keywordSet.addAll(Arrays.asList(this.globalVariables.getFBDatatypeNames()));
            this.keywordSet.addAll(Arrays.asList(this.globalVariables.getInternalFBDatatypeNames()));
            this.keywordSet.addAll(Arrays.asList(this.globalVariables.getStructDatatypeNames()));
        }
        return this.keywordSet;
    }

    public void buildVar() throws WpsCompilerException {
        // Plain globals, parameters, initial-value variables and ST globals are analysed and laid
        // out as one list, in that order.
        List<VARIABLE> globalVariableList = Stream.of(
                this.globalVariables.getVARIABLE().stream(),
                this.globalVariables.getParameterVARIABLE().stream(),
                this.globalVariables.getInitialvalueVARIABLE().stream(),
                this.stVariables.getVARIABLE().stream()).flatMap(v -> v).toList();
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
        // One case-insensitive set is passed to the global, local and user function block analyses
        // in turn, so each analysis sees what the earlier ones added to it.
        Set<String> dataSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        boolean globalVarAnalysis = this.analiseGlobalVar(dataSet, globalVariableList, this.equipment.getDeviceInfo(), this.analiser, this.resource.getResourceFolder().getPath());
        Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();
        boolean localVarAnalysis = true;
        // Ladder and ST program files are handled alike: only their local variable lists matter
        // here, read from each file's node lookup.
        List<FileObject> programFiles = Stream.concat(this.ladderFiles.stream(), this.stFiles.stream()).collect(Collectors.toList());
        // With no program files the local analysis is skipped and counts as passed; the user
        // function block branch below works the same way.
        if (!programFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            programFiles.forEach(file -> {
                try {
                    DataObject dataObject = DataObject.find(file);
                    LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    localVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            localVarAnalysis = this.analiseLocalVar(localVariablesMap, dataSet, this.analiser, this.resource.getResourceFolder().getPath());
        }
        Map<FileObject, List<VARIABLE>> userfbVariablesMap = new HashMap<>();
        boolean userFbVarAnalysis = true;
        List<FileObject> userfbFiles = Stream.concat(this.userfbLadderFiles.stream(), this.userfbStFiles.stream()).collect(Collectors.toList());
        if (!userfbFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            for (FileObject file : userfbFiles) {
                try {
                    DataObject dataObject = DataObject.find(file);
                    LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    userfbVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            userFbVarAnalysis = this.analiseLocalVar(userfbVariablesMap, dataSet, this.analiser, this.resource.getResourceFolder().getPath());
        }
        // Layout runs for a category only when that category's analysis passed. All three analyses
        // run first, so problems in every category are reported in one build.
        if (globalVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
            this.createGlobalVar(globalVariableList, this.globalVarMap);
        }
        if (localVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            this.createLocalVar(localVariablesMap, this.localVarMap);
        }
        if (userFbVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            this.createUserFbVar(userfbVariablesMap, this.localVarMap);
        }
        // Errors raised during layout, as well as during analysis, end the build here, after every
        // category has had its turn.
        if (this.analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(this.analiser);
        }
    }

    private List<FileObject> getUserFbFiles() {
        // User function block sources are the .xfb files in the resource's userfunctionblock
        // folder, listed again on each call.
        FileObject userfb_folder = resource.getResourceFolder().getFileObject("userfunctionblock");
        return ConfigurationUtil.getFilesByExtension(userfb_folder, ".xfb");
    }

	public void generateVx() {
		// Each ladder program and each user function block file gets its stack and VX sizes
		// recorded in the POU instance list. The VX variables created below cover the largest VX
		// size found.
		long maxVx = 0;
		for (FileObject ladderFile : this.ladderFiles) {
			long sizeVx = getVxSize(ladderFile);
			this.pouInstanceList.updateStackAndVx(ladderFile, getStackSize(ladderFile), sizeVx);
			maxVx = Long.max(maxVx, sizeVx);
		}
		for (FileObject ladderFile : getUserFbFiles()) {
			long sizeVx = getVxSize(ladderFile);
			this.pouInstanceList.updateStackAndVx(ladderFile, getStackSize(ladderFile), sizeVx);
			maxVx = Long.max(maxVx, sizeVx);
		}
		Map<VARIABLE, CODEVARV2> map = new HashMap<>();
		// Creates one BOOL variable per VX slot at the byte offset equal to its index, bit 0. A
		// maximum of 3 yields $VX_0 to $VX_2 at offsets 0, 1 and 2 in the VX base.
		for (int offset = 0; offset < maxVx; offset++) {
			VARIABLE v = new VARIABLE();
			v.setTag("$VX_" + offset);
			v.setInitialvalue("0");
			v.setAddress(String.valueOf(offset));
			v.setDatatype(DATATYPE.BOOL.name());
			v.setGroup(EnumGroup._VX.name());
			CODEVARV2 cv = new CODEVARV2();
			cv.position.set((short) 0);
			cv.offset.set(offset);
			cv.ibase.set((short) CompilerVar.CodeStructVarIBase.VX.ordinal());
			cv.type.set((short) CompilerVar.toCodeVarType(v).ordinal());
			cv.len.set(toCodeVarLength(v));
			map.put(v, cv);
		}
		// Added to the global map, so getMapVarCodevar returns them for every file.
		this.globalVarMap.putAll(map);
	}

    /**
     * Returns the live maps, so callers that modify them change this object's layout.
     */
    public Map<VARIABLE, CODEVARV2> getGlobalVarMap() {
        return this.globalVarMap;
    }

    public Map<FileObject, Map<VARIABLE, CODEVARV2>> getLocalVarMap() {
        return this.localVarMap;
    }

    public Map<VARIABLE, CODEVARV2> getMapVarCodevar(FileObject ladderFile) {
        // Builds a new map on each call. Local entries are copied after the globals, so a local
        // key equal to a global one wins.
        Map<VARIABLE, CODEVARV2> mapVarCodevar = new HashMap<>();
        if (this.globalVarMap != null) {
            mapVarCodevar.putAll(this.globalVarMap);
        }
        Map<VARIABLE, CODEVARV2> mapVarCodeVarLocal = this.localVarMap.get(ladderFile);
        if (mapVarCodeVarLocal != null) {
            mapVarCodevar.putAll(mapVarCodeVarLocal);
        }
        return mapVarCodevar;
    }

    public Map<VARIABLE, Map.Entry<String, FileObject>> getUsedVars() {
        // Called POUs come from the instance list, and the user function block files are passed as
        // a separate list.
        return this.getUsedVars(this.pouInstanceList.listOfCalled(), this.globalVarMap, this.localVarMap, Stream.concat(this.userfbLadderFiles.stream(), this.userfbStFiles.stream()).collect(Collectors.toList()));
    }

    void createGlobalVar(List<VARIABLE> globalVariables, Map<VARIABLE, CODEVARV2> globalMap)
            throws WpsCompilerException {
        // Lays out the global list as a whole and merges the result into the target map.
        globalMap.putAll(this.generateGlobalVar(globalVariables));
    }

    void createLocalVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CODEVARV2>> localMap)
            throws WpsCompilerException {
        // Lays out each file's list separately and stores it under that file, replacing any
        // earlier entry.
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            localMap.put(entry.getKey(), this.generateLocalVar(entry.getKey(), entry.getValue()));
        }
    }

    void createUserFbVar(Map<FileObject, List<VARIABLE>> variablesMap, Map<FileObject, Map<VARIABLE, CODEVARV2>> localMap)
            throws WpsCompilerException {
        for (Map.Entry<FileObject, List<VARIABLE>> entry : variablesMap.entrySet()) {
            MutableInt add = new MutableInt(0);
            this.makeInstance(entry.getValue(), add);
            localMap.put(entry.getKey(), this.generateLocalVarUserFB(entry.getKey(), entry.getValue()));
        }
    }

    protected void fillDeviceConstants(List<VARIABLE> listVarGlobal, List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        // item holds the zero-based position of each scanned variable in the global list, which is
        // reported with E0006.
        int item = 0;
        boolean homeProfileAcceleration = false;
        boolean homeProfileDeceleration = false;
        for (VARIABLE constVar : listVarGlobal) {
            // Only the two homing tags are checked; every other variable just advances the
            // counter.
            if (!constVar.getTag().equals(HOME_PROFILE_ACCELERATION) && !constVar.getTag().equals(HOME_PROFILE_DECELERATION)) {
                ++item;
                continue;
            }
            // A homing tag outside the CONSTANT group is reported as E0114, and one that is not
            // REAL as E0006. Both still count as present, so no default is added for them.
            if (!constVar.getGroup().equals(EnumGroup.CONSTANT.toString())) {
                analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0114, new String[]{constVar.getGroup(), EnumGroup.CONSTANT.name(), constVar.getGroup(), constVar.getTag()});
            }
            if (!constVar.getDatatype().equals("REAL")) {
                analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0006, new String[]{constVar.getGroup(), constVar.getTag(), String.valueOf(item)});
            }
            if (constVar.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                homeProfileAcceleration = true;
            } else {
                homeProfileDeceleration = true;
            }
            ++item;
        }
        // A missing homing constant is supplied as REAL 1000 in the %MD area, with acceleration at
        // address 0 and deceleration at 4. W0016 warns that the default was used.
        if (!homeProfileAcceleration) {
            VARIABLE homeProfileAccel = new VARIABLE();
            homeProfileAccel.setAddress("0");
            homeProfileAccel.setTag(HOME_PROFILE_ACCELERATION);
            homeProfileAccel.setGroup(EnumGroup.CONSTANT.name());
            homeProfileAccel.setInitialvalue("1000");
            homeProfileAccel.setAt("%MD");
            homeProfileAccel.setVarInstance(false);
            homeProfileAccel.setVarStruct(false);
            homeProfileAccel.setDatatype("REAL");
            listVarConst.add(homeProfileAccel);
            analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0016, new String[]{HOME_PROFILE_ACCELERATION, EnumGroup.CONSTANT.name(), HOME_PROFILE_ACCELERATION});
        }
        if (!homeProfileDeceleration) {
            VARIABLE homeProfileDecel = new VARIABLE();
            homeProfileDecel.setAddress("4");
            homeProfileDecel.setTag(HOME_PROFILE_DECELERATION);
            homeProfileDecel.setGroup(EnumGroup.CONSTANT.name());
            homeProfileDecel.setInitialvalue("1000");
            homeProfileDecel.setAt("%MD");
            homeProfileDecel.setVarInstance(false);
            homeProfileDecel.setVarStruct(false);
            homeProfileDecel.setDatatype("REAL");
            listVarConst.add(homeProfileDecel);
            analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0016, new String[]{HOME_PROFILE_DECELERATION, EnumGroup.CONSTANT.name(), HOME_PROFILE_DECELERATION});
        }
    }

    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        if (var.getAt().startsWith("%I")) {
            int[][] validRangeOffset = new int[][]{{0, 43}};
            int[][] excludedBitRange = new int[][]{{0, 11, 15}, {28, 10, 15}};
            if (!this.isValidIO(var, validRangeOffset, excludedBitRange)) {
                return true;
            }
        } else {
            int[][] validRangeOffset = new int[][]{{0, 15}};
            int[][] excludedBitRange = new int[][]{{0, 10, 15}};
            if (!this.isValidIO(var, validRangeOffset, excludedBitRange)) {
                return true;
            }

        }
        return true;
    }

    /**
     * Each valid range is a {low, high} offset pair. Each excluded range is {offset, firstBit,
     * lastBit}, with bits counted across two bytes starting at an even offset. If the address,
     * size or bit cannot be parsed, the check is skipped and the method returns true.
     */
    private boolean isValidIO(VARIABLE var, int[][] validRangeOffsets, int[][] excludedBitRange) {
        try {
            int ofs = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getAddress()));
            for (int[] validRangeOffset : validRangeOffsets) {
                if (ofs < validRangeOffset[0] || ofs > validRangeOffset[1]) {
                    this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, new String[]{var.getGroup(), var.getTag()});
                    return false;
                }
                // A size of 0 means a single element.
                int size = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
                if (size == 0) {
                    size = 1;
                }
                // Only BOOL variables go on to the bit exclusion test; other types pass once the
                // offset is in range.
                if (!var.getDatatype().equalsIgnoreCase(DATATYPE.BOOL.name())) {
                    continue;
                }
                int bit = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getBit()));
                if (ofs % 2 != 0) {
                    --ofs;
                    bit += 8;
                }
                for (int[] excludedRange : excludedBitRange) {
                    if (ofs != excludedRange[0]) {
                        continue;
                    }
                    if (bit >= excludedRange[1] && bit <= excludedRange[2]) {
                        this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, new String[]{var.getGroup(), var.getTag()});
                        return false;
                    }
                    int last = bit + size - 1;
                    if (last >= excludedRange[1]) {
                        this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.W0036, new String[]{var.getGroup(), var.getTag()});
                        return false;
                    }
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    protected void makeCodeVarOfConstants(List<VARIABLE> listVarConst, CompilationAnaliser analiser) {
        // The two homing constants sort to the front, acceleration before deceleration, so they
        // take the first slots. The remaining constants follow in descending bit alignment.
        Comparator<VARIABLE> comparator = (v1, v2) -> {
            if (v1.getTag().equals(HOME_PROFILE_ACCELERATION) && v2.getTag().equals(HOME_PROFILE_DECELERATION)) {
                return -1;
            }
            if (v1.getTag().equals(HOME_PROFILE_DECELERATION) && v2.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                return 1;
            }
            if (v1.getTag().equals(HOME_PROFILE_ACCELERATION) || v1.getTag().equals(HOME_PROFILE_DECELERATION)) {
                return -1;
            }
            if (v2.getTag().equals(HOME_PROFILE_DECELERATION) || v2.getTag().equals(HOME_PROFILE_ACCELERATION)) {
                return 1;
            }
            int size1 = getBitAlign(v1);
            int size2 = getBitAlign(v2);
            return size2 - size1;
        };
        Collections.sort(listVarConst, comparator);
        // The buffer is sized to the sum of all constants' byte sizes, which is enough even when
        // no value is shared.
        int allocation = 0;
        for (VARIABLE c : listVarConst) {
            allocation += this.bytesAllocation(c, 0);
        }
        ByteBuffer constants = ByteBuffer.allocate(allocation);
        constants.order(ByteOrder.LITTLE_ENDIAN);
        int count = 0;
        for (VARIABLE c : listVarConst) {
            // A constant whose value cannot be parsed yields null and is given no offset here.
            ByteBuffer initialValue = this.prepareInitialValue(c, count++);
            if (initialValue == null) {
                continue;
            }
            // Alignment in bytes is the type width, with a minimum of 1 for BOOL; for example 4
            // for REAL and 8 for LREAL.
            int align = this.getBitsOfDataType(c) / 8;
            if (align == 0) {
                align = 1;
            }
            // A result of -1 appends the value at the current position. Deceleration is never
            // given offset 0: both homing defaults are REAL 1000, and without this test it would
            // share acceleration's slot. Instead it takes the next four bytes, which matches its
            // default address 4.
            int offset = CompilerVar.findInitialValue(constants, initialValue, align);
            if (offset == -1 || offset == 0 && c.getTag().equals(HOME_PROFILE_DECELERATION)) {
                offset = constants.position();
                constants.put(initialValue);
            } else if (constants.position() < initialValue.limit()) {
                constants.position(offset);
                constants.put(initialValue);
            }
            // fillConstant records the chosen byte offset on the constant.
            this.fillConstant(c, offset);
        }
    }

    /**
     * Encodes a constant's semicolon-separated initial values into a little-endian buffer of its
     * full allocated size, and elements beyond the listed values are zero. A NumberFormatException
     * from the size or from any value makes the whole result null.
     */
    private ByteBuffer prepareInitialValue(VARIABLE c, int index) {
        try {
            ByteBuffer valueBuffer = ByteBuffer.allocate(this.bytesAllocation(c, 0));
            valueBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int bits = this.getBitsOfDataType(c);
            boolean isReal = Iec61131Constants.DATATYPES.valueOf(c.getDatatype()).isReal();
            int elements = (int) Long.parseLong(ConverterIEC61131.fromIecFormat(c.getSize()));
            // A size of zero or below counts as one element.
            if (elements <= 0) {
                elements = 1;
            }
            int pos = 0;
            int bit = 0;
            String[] listVal = c.getInitialvalue().split(";");
            for (int i = 0; i < elements; ++i) {
                byte dst;
                String initVal = i < listVal.length ? listVal[i] : "0";
                // A value with invalid IEC syntax is reported as E0019 with the constant's
                // one-based position, and that element is not written.
                if (!VerifyIEC61131.isIecValueSintax(initVal)) {
                    this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0019, new String[]{initVal, c.getGroup(), c.getTag(), String.valueOf(index + 1)});
                    continue;
                }
                initVal = ConverterIEC61131.fromIecFormat(initVal);
                switch (bits) {
                    // BOOL elements are packed starting at the least significant bit. "1;0;1"
                    // gives the byte value 5, and a ninth element moves to the next byte.
                    case 1: {
                        byte src = (byte) Long.parseLong(initVal);
                        dst = valueBuffer.get(pos);
                        valueBuffer.put(pos, (dst |= src << bit++));
                        if (bit < 8) {
                            continue;
                        }
                        bit = 0;
                        ++pos;
                        continue;
                    }
                    case 8: {
                        valueBuffer.put((byte) Long.parseLong(initVal));
                        continue;
                    }
                    case 16: {
                        valueBuffer.putShort((short) Long.parseLong(initVal));
                        continue;
                    }
                    // 32- and 64-bit widths are written as float or double for REAL types and as
                    // integers otherwise. Widths other than 1, 8, 16, 32 and 64 write nothing.
                    case 32: {
                        if (isReal) {
                            valueBuffer.putFloat((float) Double.parseDouble(initVal));
                            continue;
                        }
                        valueBuffer.putInt((int) Long.parseLong(initVal));
                        continue;
                    }
                    case 64: {
                        if (isReal) {
                            valueBuffer.putDouble(Double.parseDouble(initVal));
                            continue;
                        }
                        valueBuffer.putLong(Long.parseLong(initVal));
                    }
                }
            }
            // Rewinding makes later reads start at the first byte.
            valueBuffer.rewind();
            return valueBuffer;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the variable's size in bytes, rounded up. For BOOL the starting bit is added first:
     * bitposition when it is positive, otherwise the variable's own bit field. If bitsAllocation
     * gives 10 and the bit is 3, that makes 13 bits, so 2 bytes.
     */
    protected int bytesAllocation(VARIABLE v, int bitposition) {
        int bits = this.bitsAllocation(v);
        if (bits <= 0) {
            return 0;
        }
        if (v.getDatatype().equals(DATATYPE.BOOL.toString())) {
            try {
                if (bitposition > 0) {
                    bits += bitposition;
                } else {
                    bits = (int) ((long) bits + Long.parseLong(ConverterIEC61131.fromIecFormat(v.getBit())));
                }
            } catch (NumberFormatException numberFormatException) {
            }
        }
        int bytes = bits / 8;
		if (bits % 8 != 0) {
			++bytes;
		}
        return bytes;
    }

    /**
     * Lays out global variables. A fixed address becomes an offset relative to the start of its
     * group's range. Variables with no address are placed after the highest fixed end over the
     * whole list, whatever their group. An empty or unparsable bit field becomes 0.
     */
    protected <T> Map<VARIABLE, T> createGlobalVarMap(List<VARIABLE> listVar) {
        Map<VARIABLE, T> mapVarCodevar = new HashMap<VARIABLE, T>();
        ArrayList<VARIABLE> dinamics = new ArrayList<VARIABLE>();
        int endAdd = 0;
        for (VARIABLE variable : listVar) {
            CODEVARV2 __CodeVar__ = new CODEVARV2();
            int add = this.getGlobalCodeVarOffset(variable);
            __CodeVar__.offset.set((short) add);
            __CodeVar__.ibase.set((short) CompilerVar.toCodeVarIBase(variable, false).ordinal());
            short bit = 0;
            if (!variable.getBit().isEmpty()) {
                try {
                    bit = Short.parseShort(ConverterIEC61131.fromIecFormat(variable.getBit()));
                } catch (NumberFormatException numberFormatException) {
                }
            }
            __CodeVar__.position.set(bit);
            __CodeVar__.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
            __CodeVar__.len.set(this.toCodeVarLength(variable));
            mapVarCodevar.put(variable, (T) __CodeVar__);
            // An addressless variable keeps offset 0 for now and is placed after this loop.
            if (variable.getAddress().isEmpty()) {
                dinamics.add(variable);
                continue;
            }
            // endAdd tracks the furthest byte used by any fixed variable, whatever the list order.
            int end = add + this.bytesAllocation(variable, 0);
            if (end <= endAdd) {
                continue;
            }
            endAdd = end;
        }
        Comparator<VARIABLE> comparator = (v1, v2) -> {
            int size1 = this.getBitAlign(v1);
            int size2 = this.getBitAlign(v2);
            return size2 - size1;
        };
        Collections.sort(dinamics, comparator);
        short bitpos = 0;
		// Dynamic placement starts on a 4-byte boundary, so an end of 13 moves to 16.
		if (endAdd % 4 != 0) {
			endAdd += 4 - endAdd % 4;
		}
        // Addressless variables go in order of descending alignment. BOOLs are packed into
        // consecutive bits, and the byte offset advances only as whole bytes fill; other types
        // advance by their whole byte size.
        for (VARIABLE v : dinamics) {
            CODEVARV2 cv = (CODEVARV2) mapVarCodevar.get(v);
            cv.offset.set((short) endAdd);
            cv.position.set(bitpos);
            long bitsAllocation = this.bitsAllocation(v);
            if (v.getDatatype().equals(DATATYPE.BOOL.name())) {
                bitpos = (short) ((long) bitpos + bitsAllocation);
                endAdd += bitpos / 8;
                bitpos = (short) (bitpos % 8);
                continue;
            }
            endAdd = (int) ((long) endAdd + bitsAllocation / 8);
        }
        return mapVarCodevar;
    }

    /**
     * Sorts the caller's list in place by descending bit alignment, breaking ties by descending
     * getOrder, then assigns offsets from 0 in that order. If a DINT, an INT and two BOOLs sort in
     * that order, they get offset 0, offset 4, then offset 6 bit 0 and offset 6 bit 1.
     */
    protected <T> Map<VARIABLE, T> createLocalVarMap(List<VARIABLE> listVar) {
        Comparator<VARIABLE> comparator = (variable1, variable2) -> {
            int size1 = this.getBitAlign(variable1);
            int size2 = this.getBitAlign(variable2);
            int dif = size2 - size1;
			if (dif == 0) {
				dif = this.getOrder(variable2) - this.getOrder(variable1);
			}
            return dif;
        };
        Collections.sort(listVar, comparator);
        Map<VARIABLE, T> mapVarCodevar = new HashMap<VARIABLE, T>();
        int offset = 0;
        short bitoffset = 0;
        for (VARIABLE variable : listVar) {
            CODEVARV2 codevar = new CODEVARV2();
            codevar.position.set(bitoffset);
            codevar.offset.set(offset);
            codevar.ibase.set((short) CompilerVar.toCodeVarIBase(variable, false).ordinal());
            codevar.type.set((short) CompilerVar.toCodeVarType(variable).ordinal());
            codevar.len.set(this.toCodeVarLength(variable));
            long bitsAllocation = this.bitsAllocation(variable);
            if (variable.getDatatype().equals(DATATYPE.BOOL.name())) {
                bitoffset = (short) ((long) bitoffset + bitsAllocation);
                offset += bitoffset / 8;
                bitoffset = (short) (bitoffset % 8);
            } else {
                offset = (int) ((long) offset + bitsAllocation / 8);
            }
            mapVarCodevar.put(variable, (T) codevar);
        }
        return mapVarCodevar;
    }
    
    /**
     * Returns null when the struct has no entry in the user function block map or the tag is not
     * one of its laid-out members.
     */
    public CODEVARV2 getUserFBCodeVar(IecStruct iecUserFB, String tag) {
        CODEVARV2 cv = null;
        Map<String, CODEVARV2> mapVar = this.mapUserFBCodeVar.get(iecUserFB);
        if (mapVar != null) {
            cv = mapVar.get(tag);
        }
        return cv;
    }
    
    /**
     * For each member name of the struct, the first variable with exactly that tag takes its
     * offset, bit index and bit length from the struct layout. Members with no matching variable
     * are skipped. The member map built for this struct replaces any earlier one.
     */
    protected <T> Map<VARIABLE, T> makeMapOfInstanceTagCodeVarUserFB(List<VARIABLE> variables, IecStruct iecStruct, FileObject ladderFile) {
        Map<VARIABLE, T> varMap = new HashMap<VARIABLE, T>();
        Map<String, CODEVARV2> mapTagCv = new HashMap<String, CODEVARV2>();
        for (String tag : iecStruct.getVariableNameList()) {
            VARIABLE varFound = null;
            for (VARIABLE v : variables) {
                if (!v.getTag().equals(tag)) continue;
                varFound = v;
                break;
            }
            if (varFound == null) continue;
            CODEVARV2 cv = new CODEVARV2();
            short size = (short)iecStruct.getMemberBitLength(tag);
            int offset = iecStruct.getMemberOffset(tag);
            short bitoffset = (short)iecStruct.getMemberBitIndex(tag);
            cv.offset.set(offset);
            cv.position.set(bitoffset);
            cv.ibase.set((short)CompilerVar.CodeStructVarIBase.LOCAL_USERFB.ordinal());
            cv.type.set((short)CompilerVar.toCodeVarType(varFound).ordinal());
            cv.len.set(size);
            IecStruct instance = this.icodeCompiler.getInstanceIecStruct(varFound.getDatatype());
            // A member that is itself a user function block instance is registered with the POU
            // instance list, together with its program file and ladderFile, when that program file
            // is known.
            if (varFound.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                Optional<FileObject> programFileOptional = this.icodeCompiler.getUserFbInstanceProgramFile(instance);
                if (programFileOptional.isPresent()) {
                    this.pouInstanceList.addUserfbOrCall(varFound, cv, instance, programFileOptional.get(), ladderFile);
                }
            }
            mapTagCv.put(tag, cv);
            varMap.put(varFound, (T) cv);
        }
        this.mapUserFBCodeVar.put(iecStruct, mapTagCv);
        return varMap;
    }

    /**
     * Resolves a tag, possibly carrying an array index and a struct member, to a new layout record
     * for the exact element or member. Returns null when the base tag is not in the map, the
     * struct type is unknown or the member has no datatype. For a plain tag without an index, the
     * returned entry's key is null.
     */
    public Map.Entry<VARIABLE, CODEVARV2> getFinalCodeVar(String varTag, Map<VARIABLE, CODEVARV2> map, LadderIecStructProvider iecProv) {
        CODEVARV2 cv = this.getCODEVAR(varTag, map);
        if (cv == null) {
            return null;
        }
        String tag = ICode.getTag(varTag, 0);
        int varIndex = ICode.getVectorIndex(varTag, 0);
        CODEVARV2 cvRet = new CODEVARV2();
        VARIABLE var = null;
        if (ICode.isStruct(varTag) && iecProv != null) {
            String memberName = ICode.getTag(varTag, 1);
            int memberIndex = ICode.getVectorIndex(varTag, 1);
            var = this.getVARIABLE(tag, map);
            IecStruct struct = iecProv.getInstanceIecStruct(var.getDatatype());
            if (struct == null) {
                return null;
            }
            // The element address is the base offset, plus the array index times the whole struct
            // size, plus the member's offset within the struct.
            long offsetDst = cv.offset.get() + cv.size() * varIndex + struct.getMemberOffset(memberName);
            short positionDst = (short)struct.getMemberBitIndex(memberName);
            short bitLenDst = (short)struct.getMemberBitLength(memberName);
            // An indexed BOOL member steps by bits and carries into bytes. Bit 6 plus index 3 is
            // bit 9, which is one byte further at bit 1. Wider members step by their byte width.
            if (memberIndex > 0) {
                if (bitLenDst == 1) {
                    if ((positionDst += (short)memberIndex) >= 8) {
                        offsetDst += (long)(positionDst / 8);
                        positionDst = (short)(positionDst % 8);
                    }
                } else {
                    offsetDst += (long)(memberIndex * (bitLenDst / 8));
                }
            }
            cvRet.offset.set((short)offsetDst);
            cvRet.ibase.set(cv.ibase.get());
            cvRet.position.set(positionDst);
            String memberDataType = struct.getMemberDataType(memberName);
            if (memberDataType == null) {
                return null;
            }
            // The member's type code is the ordinal of the IecValue type named by the member's
            // datatype.
            byte typeCode = (byte)IecValue.IECType.valueOf(memberDataType).ordinal();
            cvRet.type.set((short)typeCode);
            cvRet.len.set(bitLenDst);
        } else {
            long offsetDst = cv.offset.get();
            short positionDst = cv.position.get();
            short bitLenDst = cv.len.get();
            if (varIndex > 0) {
                try {
                    var = this.getVARIABLE(varTag, map);
                    int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(var.getSize()));
                    // If the index is not below the parsed element count, or the size cannot be
                    // parsed, the base address is kept. An INT array (16 bits) at offset 10 with
                    // index 3 resolves to offset 16.
                    if (varIndex < elements) {
                        if (bitLenDst == 1) {
                            if ((positionDst += (short)varIndex) >= 8) {
                                offsetDst += (long)(positionDst / 8);
                                positionDst = (short)(positionDst % 8);
                            }
                        } else {
                            offsetDst += (long)(varIndex * (bitLenDst / 8));
                        }
                    }
                } catch (NumberFormatException numberFormatException) {
                }
            }
            // The final offset is narrowed to a short when stored.
            cvRet.offset.set((short)offsetDst);
            cvRet.ibase.set(cv.ibase.get());
            cvRet.position.set(positionDst);
            cvRet.type.set(cv.type.get());
            cvRet.len.set(bitLenDst);
        }
        return new AbstractMap.SimpleEntry<VARIABLE, CODEVARV2>(var, cvRet);
    }

    /**
     * Writes one variable data image. It is sized to the furthest byte any entry reaches, filled
     * with initial values at each entry's offset and padded to a multiple of four bytes. It is
     * then stored in mapVars under fileName, replacing any earlier image of that name. An empty
     * set produces no image.
     */
    protected <T> void createVarDataFile(String fileName, Set<Map.Entry<VARIABLE, T>> mapVarCodevar, FileObject ladder) {
        if (mapVarCodevar.isEmpty()) {
            return;
        }
        ArrayList<Map.Entry<VARIABLE, T>> arrVarCodevars = new ArrayList<Map.Entry<VARIABLE, T>>(mapVarCodevar);
        long endVarAdd = 0;
        for (Map.Entry<VARIABLE, T> arrVarCodevar : arrVarCodevars) {
            VARIABLE v = arrVarCodevar.getKey();
            CODEVARV2 cv = (CODEVARV2) arrVarCodevar.getValue();
            // The end includes a BOOL's starting bit, so a BOOL at bit 7 of offset 20 ends at 21.
            long end = (long)cv.offset.get() + (long)this.bytesAllocation(v, cv.position.get());
            if (end <= endVarAdd) continue;
            endVarAdd = end;
        }
        int fileSize = (int)endVarAdd;
        // A negative size is reported as E0044 and nothing is stored.
        if (fileSize < 0) {
            this.analiser.add(CompilationAnaliser.Code.E0044, new String[]{fileName});
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (Map.Entry<VARIABLE, T> entryVarCodevar : arrVarCodevars) {
            CODEVARV2 codevar = (CODEVARV2) entryVarCodevar.getValue();
            VARIABLE variable = entryVarCodevar.getKey();
            long offset = codevar.offset.get();
            try {
                buffer.position((int)offset);
                // Struct and function block types copy the struct's aligned initial-value bytes.
                // User function block instances found here are also registered with the POU
                // instance list.
                if (!CompilerVar.isDataTypePrimitive(variable)) {
                    IecStruct iecStruct = this.icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());
                    if (iecStruct == null) continue;
                    iecStruct.setInitialValues(variable.getInitialvalue());
                    ByteBuffer src = iecStruct.getAlignedByteBuffer();
                    src.rewind();
                    buffer.put(src);
                    IecStruct instance = this.icodeCompiler.getInstanceIecStruct(variable.getDatatype());
                    if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                        Optional<FileObject> programFileOptional = this.icodeCompiler.getUserFbInstanceProgramFile(instance);
                        if (programFileOptional.isPresent()) {
                            this.pouInstanceList.addUserfbOrCall(variable, codevar, instance, programFileOptional.get(), ladder);
                        }
                    }
                    continue;
                }
                // An unparsable size or value stops the writing of that variable's remaining
                // elements. A StackOverflowError while handling an entry skips the rest of that
                // entry.
                try {
                    int elements = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getSize()));
					if (elements == 0) {
						elements = 1;
					}
                    int bitLen = this.getBitsOfDataType(variable);
                    int bitPos = codevar.position.get() % 8;
                    // Writing starts at the byte that holds the entry's bit position, so position
                    // 11 means one byte further at bit 3. Values missing from the list are written
                    // as 0.
                    offset += codevar.position.get() / 8;
                    String[] values = variable.getInitialvalue().split(";");
                    for (int i = 0; i < elements; ++i) {
                        double d;
                        if (i < values.length) {
                            d = Double.parseDouble(ConverterIEC61131.fromIecFormat(values[i]));
                        } else {
							d = 0.0;
						}
                        IecValue value = new IecValue(d, variable.getDatatype());
                        ByteBuffer bytes = value.getByteBuffer();
                        // For a BOOL, a set bit is ORed into the byte already in the buffer, while
                        // a clear bit leaves that byte unchanged. Bits written earlier by other
                        // BOOLs in the same byte therefore survive. After bit 7, writing moves to
                        // the next byte.
                        if (bitLen == 1) {
                            byte original = buffer.get((int)offset);
                            byte shiftedByte = (byte)(bytes.get(0) << bitPos % 8);
							if (shiftedByte != 0) {
								bytes.put(0, (byte) (original | shiftedByte));
							} else {
								bytes.put(0, (byte) (original & ~shiftedByte));
							}
                            buffer.position((int)offset);
                            if (++bitPos >= 8) {
                                bitPos = 0;
                                ++offset;
                            }
                        }
                        buffer.put(bytes);
                    }
                }
                catch (NumberFormatException numberFormatException) {
                }
            } catch (StackOverflowError stackOverflowError) {}
        }
        // A 10-byte image is padded with two zero bytes and stored as 12 bytes.
        buffer.rewind();
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();){
            output.write(buffer.array());
			if (buffer.array().length % 4 != 0) {
				output.write(new byte[4 - buffer.array().length % 4]);
			}
            this.mapVars.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        }
        catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Converts an address to an offset from the start of its group's range: range start 100 and
     * address 108 give 8. A group with no range starts at 0. An address below the start raises
     * E0043 and yields 0, as do empty and unparsable addresses.
     */
    private int getGlobalCodeVarOffset(VARIABLE variable) {
        Range range = this.equipment.getDeviceInfo().getRangeGroup(variable.getGroup());
        int start = range == null ? 0 : range.getOffset().intValue();
        int offsetAdjusted = 0;
        try {
            if (!variable.getAddress().isEmpty()) {
                int offset = Integer.parseInt(ConverterIEC61131.fromIecFormat(variable.getAddress()));
                if (offset < start) {
                    this.analiser.add(new VariablesOutputLink(), CompilationAnaliser.Code.E0043, new String[]{String.valueOf(start), variable.getGroup(), variable.getTag(), "???"});
                } else {
                    offsetAdjusted = offset - start;
                }
            }
        } catch (NumberFormatException numberFormatException) {
        }
        return offsetAdjusted;
    }

    /**
     * Non-primitive types get length 0, and primitives get their bit width.
     */
    private short toCodeVarLength(VARIABLE variable) {
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            return 0;
        }
        return (short) this.getBitsOfDataType(variable);
    }

    /**
     * Unused variables found by the inherited analysis produce a W0119 warning. Its listener
     * receives those variables together with the global variable controller.
     */
    public final void analyzeUsedVars(Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        Map<VARIABLE, FileObject> unusedMap = this.analyzeUsedVars(remainingVars, this.pouInstanceList, this.ladderFiles, this.analiser, this.resource.getResourceFolder().getPath());
        if (!unusedMap.keySet().isEmpty()) {
            Log.putWarning(CompilationAnaliser.Code.W0119.getCodeNumber(), CompilationAnaliser.Code.W0119.getBundleMessage(), new DeleteUnusedVariablesOutputListener(unusedMap, this.globalVariables));
        }
    }

    /**
     * Returns the bit size of a variable's datatype. Structs and function blocks use the struct
     * size rounded up to four bytes, so 6 bytes become 8, giving 64 bits. The result is 0 when the
     * type has no struct or resolving it overflows the stack. Primitive names go through
     * Enum.valueOf, which throws IllegalArgumentException for an unknown name.
     */
    public int getBitsOfDataType(VARIABLE variable) {
        int bitsize = 0;
        if (!CompilerVar.isDataTypePrimitive(variable)) {
            int sizeBytes;
            try {
                IecStruct iecStruct = this.icodeCompiler.getInstanceIecStructPublic(variable.getDatatype());
                if (iecStruct == null) {
                    return bitsize;
                }
                sizeBytes = iecStruct.size();
                if (sizeBytes % 4 != 0) {
                    sizeBytes += 4 - sizeBytes % 4;
                }
            } catch (StackOverflowError e) {
                return bitsize;
            }
            return sizeBytes * 8;
        }
        bitsize = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()).getBitsize();
        return bitsize;
    }

    public LadderIecStructProvider getStructProvider() {
        return this.resource.getLookup().lookup(LadderIecStructProvider.class);
    }

    /**
     * Resolves the tag against the globals merged with ladderFile's locals and returns only the
     * layout record.
     */
    @Override
    public <T> T codeVarOf(String tag, FileObject ladderFile) {
        return (T) this.getFinalCodeVar(tag, this.getMapVarCodevar(ladderFile), this.getStructProvider()).getValue();
    }

    /**
     * Maps a variable's group to the output file it belongs in, and groups not listed return null.
     * For local and parameter groups, a user function block instance, a quoted STRING or struct
     * value, or any non-zero number selects VAR_VOLINIT_POUINST; "0;0;5" is one example.
     */
    public CompiledFileType.FileType getFileType(VARIABLE variable) {
        switch (EnumGroup.valueOf(variable.getGroup())) {
            case GLOBAL_RETAIN: {
                return CompiledFileType.FileType.VAR_RETAIN_GLOBAL;
            }
            case GLOBAL: {
                return CompiledFileType.FileType.VAR_VOLINIT_GLOBAL;
            }
            case GLOBAL_PARAMETER: {
                return CompiledFileType.FileType.VAR_PARAMETER;
            }
            case GLOBAL_SYSTEM: {
                return CompiledFileType.FileType.VAR_SYSTEM;
            }
            case GLOBAL_IO: {
                return CompiledFileType.FileType.VAR_GLOBAL_IO;
            }
            case GLOBAL_NETWORK: {
                return CompiledFileType.FileType.VAR_GLOBAL_NETWORK;
            }
            case LOCAL_RETAIN: {
                return CompiledFileType.FileType.VAR_RETAIN_POUINST;
            }
            case _STACK: 
            case _VX: {
                return CompiledFileType.FileType.VAR_VOL0_POUINST;
            }
            case VAR_IN_OUT: 
            case VAR_IN: 
            case VAR_OUT: 
            case LOCAL: {
                if (variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX)) {
                    return CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                }
                String[] initials = variable.getInitialvalue().split(";");
                for (String initVal : initials) {
                    // A STRING with an unquoted value skips that element instead of parsing it as
                    // a number.
                    if (variable.getDatatype().contentEquals("STRING")) {
                        if (!initVal.matches("STRING#\\'.+\\'")) {
                            if (!initVal.matches("\\'.+\\'")) continue;
                        }
                        return CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                    }
                    if (variable.isSetVarStruct() && initVal.startsWith("'") && initVal.endsWith("'") && initVal.length() >= 2) {
                        if (!initVal.matches("\\'.+\\'")) continue;
                        return CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                    }
                    // An empty initial value counts as zero. Any other non-numeric one that is not a
                    // quoted string throws NumberFormatException to the caller.
                    if (initVal.isEmpty()) continue;
                    double d = Double.parseDouble(ConverterIEC61131.fromIecFormat(initVal));
                    if (d == 0.0) continue;
                    return CompiledFileType.FileType.VAR_VOLINIT_POUINST;
                }
                // Reached when every initial value was empty, zero, or an unquoted STRING that was
                // skipped.
                return CompiledFileType.FileType.VAR_VOL0_POUINST;
            }
            case CONSTANT: 
            case GLOBAL_LITERAL: {
                return CompiledFileType.FileType.LDD_CONSTANTS;
            }
        }
        return null;
    }

    /**
     * Returns true only for the four global input and output bases, network ones included. The int
     * is read as a CodeStructVarIBase ordinal.
     */
    @Override
    public boolean isIoBase(int ibase) {
        boolean result;
        // An int outside the enum's ordinals throws ArrayIndexOutOfBoundsException.
        switch (CompilerVar.CodeStructVarIBase.values()[ibase]) {
            case GLOBAL_INPUT: 
            case GLOBAL_OUTPUT: 
            case GLOBAL_INPUT_NET: 
            case GLOBAL_OUTPUT_NET: {
                result = true;
                break;
            }
            default: {
                result = false;
            }
        }
        return result;
    }
}

/*
 * Builds the PLC200 variable tables on top of the PLC300_230 variable compiler. buildVar gathers
 * global variables from four sources and analyses them against the device info. It then reads the
 * local variables of each program file and each user function block file and analyses those, and
 * all three analyses share one tag set. Only after every analysis has run does it create each
 * group, and only if that group's own analysis passed. It throws once at the end if the analiser
 * recorded any error. makeInstance appends fixed instance-control variables to a variable list at
 * consecutive addresses.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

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
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300_230;
import net.pelmevia.wps.wpsutilities.Log;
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

public class WpsCompilerVariables_PLC200 extends WpsCompilerVariables_PLC300_230 {

    public WpsCompilerVariables_PLC200(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles, List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment, WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler,pouInstanceList);
    }

    @Override
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser){
        return isValidIOBase(var, rangeGroup,analiser);
    }

    /**
     * Takes the global variables from the resource's lookup; a NetBeans lookup returns null when
     * no GlobalVariables instance is registered.
     */
    @Override
    public GlobalVariables getUserGlobalVariables(){
        return resource.getLookup().lookup(GlobalVariables.class);
    }

    @Override
    public void buildVar() throws WpsCompilerException {
        // The combined list holds plain globals, initial-value globals, parameter globals, then ST
        // globals. matches() needs the whole group to match, and the pattern has no regex
        // metacharacters, so only a group of exactly GLOBAL_NETWORK (case-sensitive) is dropped.
        // toList() gives an unmodifiable list.
        List<VARIABLE> globalVariableList = Stream.of(globalVariables.getVARIABLE().stream(),globalVariables.getInitialvalueVARIABLE().stream(),globalVariables.getParameterVARIABLE().stream(),stVariables.getVARIABLE().stream())
                .flatMap(v -> v)
                .filter(v -> !v.getGroup().matches("GLOBAL_NETWORK"))
                .toList();

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
        // Tags compare ignoring case, so Motor and MOTOR are one entry. The same set goes to the
        // global, local and user FB analyses in that order, so each later analysis receives the
        // set as the earlier ones left it.
        Set<String> tagDataSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        boolean globalVarAnalysis = analiseGlobalVar(tagDataSet, globalVariableList, equipment.getDeviceInfo(), analiser, resource.getResourceFolder().getPath());

        Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();
        boolean localVarAnalysis = true;
        // Ladder program files come before ST program files. With no program files the analysis is
        // skipped and localVarAnalysis stays true, so createLocalVar still runs with an empty map.
        List<FileObject> programFiles = Stream.concat(ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
        if (!programFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            programFiles.forEach((FileObject file) -> {
                DataObject dataObject;
                try {
                    // If a file's DataObject can't be found, only its stack trace is printed and
                    // it gets no map entry. Its variables are then neither analysed nor created,
                    // and the build goes on.
                    dataObject = DataObject.find(file);
                    LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    localVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            localVarAnalysis = analiseLocalVar(localVariablesMap, tagDataSet, analiser, resource.getResourceFolder().getPath());
        }

        Map<FileObject, List<VARIABLE>> userfbVariablesMap = new HashMap<>();
        boolean userFbVarAnalysis = true;
        // User FB files are read the same way as program files, ladder before ST, but into a
        // separate map that ends up in localVarMap too.
        List<FileObject> userfbFiles = Stream.concat(userfbLadderFiles.stream(), userfbStFiles.stream()).collect(Collectors.toList());
        if (!userfbFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            userfbFiles.forEach((FileObject file) -> {
                DataObject dataObject;
                try {
                    dataObject = DataObject.find(file);
                    LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    userfbVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            userFbVarAnalysis = analiseLocalVar(userfbVariablesMap, tagDataSet, analiser, resource.getResourceFolder().getPath());
        }

        // Each creation step depends only on its own analysis result, so a failed global analysis
        // does not stop local or user FB variables from being created.
        if (globalVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
            createGlobalVar(globalVariableList,globalVarMap);
        }

        if (localVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            createLocalVar(localVariablesMap, localVarMap);
        }

        if (userFbVarAnalysis) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            createUserFbVar(userfbVariablesMap, localVarMap);
        }
        // Errors from every analysis step accumulate in the shared analiser, so this one check
        // turns any of them into a single exception after all creation steps have run.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    /**
     * Returns a new list holding the given variables followed by 14 instance-control variables. It
     * also advances the caller's shared MutableInt baseAddress by 56.
     */
    @Override
    protected List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
        // Instance control variables, each one takes 4 bytes of the instance area
        List<Map.Entry<String, CodeStruct.DATATYPE>> arrayList = Arrays.asList(
                new AbstractMap.SimpleEntry<>("$POUCALLINDEX", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$PC", CodeStruct.DATATYPE.DWORD), // Program Counter
                new AbstractMap.SimpleEntry<>("$USERSTACK", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$LRETOFFSET", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$LVOLOFFSET", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$LVOLZEROINITOFFSET", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$LUSERFBOFFSET", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$USERFBCALLED", CodeStruct.DATATYPE.BYTE),
                new AbstractMap.SimpleEntry<>("EN", CodeStruct.DATATYPE.BOOL),
                new AbstractMap.SimpleEntry<>("ENO", CodeStruct.DATATYPE.BOOL),
                new AbstractMap.SimpleEntry<>("PREVEN", CodeStruct.DATATYPE.BOOL),
                new AbstractMap.SimpleEntry<>("$_NU1", CodeStruct.DATATYPE.BYTE),
                new AbstractMap.SimpleEntry<>("$_NU2", CodeStruct.DATATYPE.BYTE),
                new AbstractMap.SimpleEntry<>("$CURRENTPOUCALLINDEX", CodeStruct.DATATYPE.DWORD));
        // Copies the list first, so the additions never touch the caller's list, which may be
        // unmodifiable.
        variables = new ArrayList<VARIABLE>(variables);
        for (Map.Entry<String, CodeStruct.DATATYPE> entry : arrayList) {
            VARIABLE variable = new VARIABLE();
            variable.setTag(entry.getKey());
            variable.setInitialvalue("0");
            // The address is taken before the increment. With baseAddress 100 the entries sit at
            // 100, 104 and so on, $CURRENTPOUCALLINDEX lands at 152, and baseAddress ends at 156.
            // BOOL and BYTE entries get the same 4-byte step.
            variable.setAddress(String.valueOf(baseAddress));
            variable.setBit("0");
            variable.setDatatype(entry.getValue().name());
            variable.setGroup(EnumGroup._INSTANCECTRL.name());
            variables.add(variable);
            baseAddress.add(4);
        }
        return variables;
    }
}

/*
 * Builds the PLC201 variable tables for compilation. It gathers global, initial-value, parameter
 * and ST global variables and checks them, then does the same for the local variables of program
 * files and of user function block files, all against one case-insensitive tag set. Only the
 * groups whose analysis passed are turned into the inherited global and local maps, and the build
 * throws if the analyser has recorded any error. The subclass also routes IO checks to the base
 * check, reads user globals from the resource lookup, and gives each POU instance a fixed block of
 * control variables at increasing addresses.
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

public class WpsCompilerVariables_PLC201 extends WpsCompilerVariables_PLC300_230 {

    public WpsCompilerVariables_PLC201(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * IO validation for PLC201 is answered by isValidIOBase alone, not by the parent's version of
     * this method.
     */
    @Override
    protected boolean isValidIO(VARIABLE var, Range rangeGroup, CompilationAnaliser analiser) {
        return isValidIOBase(var, rangeGroup, analiser);
    }

    @Override
    public GlobalVariables getUserGlobalVariables() {
        // Lookup returns null when the resource holds no GlobalVariables, so callers get null in
        // that case.
        return resource.getLookup().lookup(GlobalVariables.class);
    }

    @Override
    public void buildVar() throws WpsCompilerException {
        // The merged list keeps this order (plain, initial-value, parameter, then ST globals), and
        // the same list feeds both the analysis and createGlobalVar below.
        List<VARIABLE> globalVariableList = Stream.of(
                globalVariables.getVARIABLE().stream(),
                globalVariables.getInitialvalueVARIABLE().stream(),
                globalVariables.getParameterVARIABLE().stream(),
                stVariables.getVARIABLE().stream()
        ).flatMap(v -> v).toList();
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_GLOBALVAR"));
        // With CASE_INSENSITIVE_ORDER, tags such as "Motor" and "MOTOR" are one entry. The same
        // set is passed to the global, program-local and user FB analyses in that order.
        Set<String> tagDataSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        boolean globalVarAnalysis = analiseGlobalVar(tagDataSet, globalVariableList, equipment.getDeviceInfo(), analiser, resource.getResourceFolder().getPath());
        Map<FileObject, List<VARIABLE>> localVariablesMap = new HashMap<>();
        // Defaults to true so that with no program files the create step still runs, with an empty
        // map.
        boolean localVarAnalysis = true;
        List<FileObject> programFiles = Stream.concat(ladderFiles.stream(), stFiles.stream()).collect(Collectors.toList());
        if (!programFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_LOCALVAR"));
            programFiles.forEach((file) -> {
                try {
                    DataObject dataObject = DataObject.find(file);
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
        List<FileObject> userfbFiles = Stream.concat(userfbLadderFiles.stream(), userfbStFiles.stream()).collect(Collectors.toList());
        if (!userfbFiles.isEmpty()) {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USERFBVAR"));
            userfbFiles.forEach((file) -> {
                try {
                    DataObject dataObject = DataObject.find(file);
                    LocalVariables localVarsController = dataObject.getNodeDelegate().getLookup().lookup(LocalVariables.class);
                    userfbVariablesMap.put(file, localVarsController.getVARIABLE());
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            // User FB locals are checked with the same tag set that the global and program-local
            // analyses have already used.
            userFbVarAnalysis = analiseLocalVar(userfbVariablesMap, tagDataSet, analiser, this.resource.getResourceFolder().getPath());
        }
        // Every analysis finishes before anything is created. A group that failed is skipped, but
        // the other groups are still built.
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
            // User FB variables go into localVarMap, the same map as program locals.
            createUserFbVar(userfbVariablesMap, localVarMap);
        }
        // The check comes last so that the thrown exception carries the errors of all three
        // groups, not just the first one that failed.
        if (analiser.getNumberOfErrors() > 0) {
            throw new WpsCompilerException(analiser);
        }
    }

    // Appends the instance control variables, each placed in its own 4-byte slot.
    @Override
    protected List<VARIABLE> makeInstance(List<VARIABLE> variables, MutableInt baseAddress) {
        // Copying leaves the caller's list untouched and still allows appending when the input
        // list cannot be modified.
        variables = new ArrayList<>(variables);
        // The list order fixes the addresses. With baseAddress 100, $POUCALLINDEX is at 100 and
        // $PC at 104; the fourteenth entry, $CURRENTPOUCALLINDEX, is at 152; baseAddress ends at
        // 156. The BOOL and BYTE entries take 4 bytes each as well.
        for (AbstractMap.SimpleEntry<String, CodeStruct.DATATYPE> entry : Arrays.asList(
                new AbstractMap.SimpleEntry<>("$POUCALLINDEX", CodeStruct.DATATYPE.DWORD),
                new AbstractMap.SimpleEntry<>("$PC", CodeStruct.DATATYPE.DWORD),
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
                new AbstractMap.SimpleEntry<>("$CURRENTPOUCALLINDEX", CodeStruct.DATATYPE.DWORD)
        )) {
            VARIABLE variable = new VARIABLE();
            variable.setTag(entry.getKey());
            variable.setInitialvalue("0");
            // baseAddress is advanced in place, so the caller sees the address just past the last
            // control variable.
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

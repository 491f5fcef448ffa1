/*
 * Fills the MB_REQUEST function block structure with one Modbus TCP request's settings for a PLC
 * target. getCodeStruct finds that block's CodeStruct through the resource's
 * LadderItemListProvider and sets its FB field from the device firmware index map.
 * fillRequestsBuffer takes such a struct and walks its arguments in input, output, in-out and
 * instance order. CODEVAR arguments are bound to compiled variables through tag names built from
 * the request, other arguments are set from request fields, and the struct's byte buffer is
 * returned.
 */
package net.pelmevia.wps.wpsresourceprojectplc.compile.modbus;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.BYTE;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.WORD;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusTcp;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.filesystems.FileObject;

public class WpsCompilerModbusTcpPlc extends WpsCompilerModbusTcp {

    public WpsCompilerModbusTcpPlc(File[] listOfFiles, Resource resource, ResourceDevice equipment, AbstractCompilerVariables variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        super(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
    }

    @Override
    protected ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slave, Request request) throws NoSuchFieldException {
        ArrayList<String> listArguments = new ArrayList<>();

        // The four argument lists are appended in a fixed mode order, so arguments are filled in
        // that order.
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_INST));

        for (String argName : listArguments) {
            // Arguments whose type text is exactly "CODEVAR" are bound to variables; every other
            // argument must be one of the primitive names handled by updatePrimitive, or a
            // NoSuchFieldException stops the fill.
            if (codeStruct.getDataTypeText(argName).equals("CODEVAR")) {
                updateCodeVar(variablesCompiler, argName, slave, request, codeStruct);
                continue;
            }
            updatePrimitive(argName, request, codeStruct);
        }
        return codeStruct.getByteBuffer();
    }

    private void updateCodeVar(AbstractCompilerVariables variablesCompiler, String argName, String slave, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        String instanceName = resolveInstanceName(request);

        String triggerVarName = request.getTriggerValue();

        String tagName = resolveTagName(argName, slave, instanceName, triggerVarName, request);

        CODEVAR structCodeVar = (CODEVAR) codeStruct.getObject(argName);
        CODEVAR variableCodeVar = resolveCodeVar(variablesCompiler, argName, tagName, triggerVarName);

        // A missing struct slot or an unresolved variable logs E8004 with the tag name, and the
        // exception carries the slave name with all '$' characters removed.
        if (structCodeVar == null || variableCodeVar == null) {
            CompilationAnaliser.Code.E8004.log(tagName);
            throw new NoSuchFieldException(slave.replace("$", ""));
        }
        // The struct's own CODEVAR slot is filled from the resolved variable.
        structCodeVar.fill(variableCodeVar);
    }

    private String resolveInstanceName(Request request) {
        String instanceName = request.getVarInstance();
        // replace strips every '$', not only the leading one, e.g. "$MB1" becomes "MB1".
        if (instanceName.startsWith("$")) {
            instanceName = instanceName.replace("$", "");
        }
        return instanceName;
    }

    private String resolveTagName(String argName, String slave, String instanceName, String triggerVarName, Request request) {
        String tagName;
        // The argument name is compared case-insensitively. For instance "MB1" and argument
        // "Status", the default gives "MB1.Status"; VALUE uses the request's out-value variable
        // when it is non-empty, and an empty or null trigger value gives a null tag.
        switch (argName.toUpperCase()) {
            case "INSTANCE" ->
                tagName = instanceName;
            case "DEVICE" ->
                tagName = slave;
            case "VALUE" ->
                tagName = request.getVarOutValue().isEmpty() ? instanceName + "." + argName : request.getVarOutValue();
            case "TRIGGERVALUE" ->
                tagName = triggerVarName == null || triggerVarName.isEmpty() ? null : triggerVarName;
            default ->  
                tagName = instanceName + "." + argName;
        }
        return tagName;
    }

    private CODEVAR resolveCodeVar(AbstractCompilerVariables variablesCompiler, String argName, String tagName, String triggerVarName) throws NoSuchFieldException {
        // A request without a trigger variable still gets an empty CODEVAR, so the TRIGGERVALUE
        // slot is filled instead of raising E8004.
        if (argName.equalsIgnoreCase("TRIGGERVALUE") && (triggerVarName == null || triggerVarName.isEmpty())) {
            return new CODEVAR();
        }
        if (tagName != null) {
            // A null result from codeVarOf is passed back and reported by the caller as E8004.
            return (CODEVAR) variablesCompiler.codeVarOf(tagName, null);
        }
        throw new NoSuchFieldException();
    }

    private static void updatePrimitive(String argName, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal text, e.g. "0x10"
        // gives 16; text it cannot parse throws NumberFormatException, not NoSuchFieldException.
        switch (argName.toUpperCase()) {
            case "CYCLETIME" ->
                ((WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getCycleTime()));
            case "ENABLE" ->
                ((BYTE) codeStruct.getObject(argName)).set((short) (request.isEnable() ? 1 : 0));
            case "ADDRESSINGMODE" ->
                ((BYTE) codeStruct.getObject(argName)).set(request.getOffset().shortValue());
            case "NUMBEROFDATA" ->
                ((BYTE) codeStruct.getObject(argName)).set(Integer.decode(request.getNumberOfData()).shortValue());
            case "ERRORHANDLING" ->
                ((BYTE) codeStruct.getObject(argName)).set(request.getErrorHandling().shortValue());
            case "TRIGGER" ->
                ((BYTE) codeStruct.getObject(argName)).set(request.getTrigger().shortValue());
            case "FUNCTIONCODE" ->
                ((BYTE) codeStruct.getObject(argName)).set(request.getFunctionCode().shortValue());
            case "INITIALDATAADDRESS" ->
                ((WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getInitialDataAddress()));
            // Any argument name not listed here makes the whole fill fail.
            default -> throw new NoSuchFieldException();

        }
    }

    @Override
    protected CodeStruct getCodeStruct() {
        // A missing provider or a missing MB_REQUEST block counts one error in numOfErrors and
        // returns null.
        LadderItemListProvider provider = resource.getLookup().lookup(LadderItemListProvider.class);
        if (provider != null) {
            LadderItemData ladderItem = provider.getFunctionBlock(LadderItemData.class, "MB_REQUEST");
            if (ladderItem != null) {
                CodeStruct codeStruct = provider.getCompatibleFunctionBlock(ladderItem.getId()).getLookup().lookup(CodeStruct.class);
                // FB is set to the firmware index the device maps to this block's id; an id absent
                // from the map yields null there.
                codeStruct.set("FB", equipment.getFirmwareIndexMap().get(ladderItem.getId()));
                return codeStruct;
            }
        }
        numOfErrors++;
        return null;
    }

}

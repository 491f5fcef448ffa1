/*
 * Fills the argument struct of an MB_REQUEST function block from one Modbus RTU request
 * definition, so the compiler can emit the request as bytes. The base compiler gets a template
 * from getCodeStruct and then calls fillRequestsBuffer for a request. That method walks every
 * declared argument and sends CODEVAR-typed ones to updateCodeVar, which binds them to compiled
 * variables, and the rest to updatePrimitive, which copies numeric request settings. The
 * CodeStruct is changed in place, and its byte buffer is returned.
 */
package net.pelmevia.wps.wpsresourceprojectplc.compile.modbus;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusRtu;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.filesystems.FileObject;

public class WpsCompilerModbusRtuPlc extends WpsCompilerModbusRtu {

    public WpsCompilerModbusRtuPlc(
            File[] listOfFiles,
            Resource resource,
            ResourceDevice equipment,
            AbstractCompilerVariables variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            int headerId,
            short headerRevision
    ) {
        super(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
    }

    @Override
    protected ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slave, Request request) throws NoSuchFieldException {
        // Arguments are gathered as input, output, in-out, then instance. Each argument writes
        // only its own slot, so this order only decides which failure is raised first.
        ArrayList<String> listArguments = new ArrayList<>();
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_INST));

        for (String argName : listArguments) {
            // The declared type text picks the route. An argument of any other type must match one
            // of the primitive names, or this request fails.
            if (codeStruct.getDataTypeText(argName).equals("CODEVAR")) {
                updateCodeVar(variablesCompiler, argName, slave, request, codeStruct);
            } else {
                updatePrimitive(argName, request, codeStruct);
            }
        }

        // Returns the struct's own buffer once every argument has been written into it.
        return codeStruct.getByteBuffer();
    }

    /**
     * Binds one CODEVAR argument by copying a compiled variable's CODEVAR into the struct's slot.
     * The default tag is instance.argument, so instance MB1 with argument STATUS looks up
     * MB1.STATUS. The fixed names below override that default.
     */
    private void updateCodeVar(AbstractCompilerVariables variablesCompiler, String argName, String slave, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        String instanceName = request.getVarInstance();
        String triggerVarName = request.getTriggerValue();
        String tagName = instanceName + "." + argName;
        CodeStruct.CODEVAR structCodeVar = (CodeStruct.CODEVAR) codeStruct.getObject(argName);
        CodeStruct.CODEVAR variableCodeVar = null;
        try {
            //Verifica tags fixas
            if (argName.equalsIgnoreCase("VALUE")) {
                // An empty output variable falls back to the instance member, keeping the
                // argument's own casing, e.g. MB1.VALUE. Otherwise the named output variable is
                // used as given.
                if (request.getVarOutValue().isEmpty()) {
                    tagName = instanceName + "." + argName;
                } else {
                    tagName = request.getVarOutValue();
                }

            } else if (argName.equalsIgnoreCase("DEVICE")) {
                // DEVICE binds to the slave variable itself, and INSTANCE binds to the instance
                // variable.
                tagName = slave;

            } else if (argName.equalsIgnoreCase("INSTANCE")) {
                tagName = instanceName;

            } else if (argName.equalsIgnoreCase("TRIGGERVALUE")) {
                // With no trigger variable, a new empty CODEVAR is used and no lookup happens, so
                // a missing trigger is not an error.
                if (triggerVarName == null || triggerVarName.isEmpty()) {
                    variableCodeVar = new CodeStruct.CODEVAR();
                } else {
                    tagName = triggerVarName;
                    variableCodeVar = (CodeStruct.CODEVAR) variablesCompiler.codeVarOf(tagName, null);
                }
            }
            // Any argument not settled above is looked up by the tag chosen earlier.
            if (variableCodeVar == null) {
                variableCodeVar = (CodeStruct.CODEVAR) variablesCompiler.codeVarOf(tagName, null);
            }
            // A missing slot in the struct and an unknown variable both become the same exception,
            // so both reach the logging below.
            if (structCodeVar == null || variableCodeVar == null) {
                throw new NoSuchFieldException();
            }

            structCodeVar.fill(variableCodeVar);

        } catch (NoSuchFieldException ex) {
            // Logs E8004 with the tag that failed, then rethrows with the slave name stripped of
            // dollar signs, e.g. $PLC1 becomes PLC1.
            CompilationAnaliser.Code.E8004.log(new String[]{tagName});
            throw new NoSuchFieldException(slave.replace("$", ""));
        }
    }

    /**
     * Copies one non-CODEVAR setting from the request into the struct. The cast in each case, BYTE
     * or WORD, has to match the type the block declares for that argument.
     */
    private static void updatePrimitive(String argName, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        switch (argName.toUpperCase()) {
            case "FUNCTIONCODE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getFunctionCode().shortValue());
                break;
            case "ADDRESSINGMODE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getOffset().shortValue());
                break;
            case "CYCLETIME":
                ((CodeStruct.WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getCycleTime()));
                break;
            case "ENABLE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set((short) (request.isEnable() ? 1 : 0));
                break;
            case "INITIALDATAADDRESS":
                ((CodeStruct.WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getInitialDataAddress()));
                break;
            case "NUMBEROFDATA":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(Integer.decode(request.getNumberOfData()).shortValue());
                break;
            case "ERRORHANDLING":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getErrorHandling().shortValue());
                break;
            case "TRIGGER":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getTrigger().shortValue());
                break;
            default:
                // An unknown primitive name propagates without the E8004 log.
                throw new NoSuchFieldException();
        }
    }

    /**
     * Finds the MB_REQUEST block through the resource lookup and writes the device's firmware
     * index for that block into the FB field. A missing provider or missing block adds one error
     * and returns null.
     */
    @Override
    protected CodeStruct getCodeStruct() {
        LadderItemListProvider provider = resource.getLookup().lookup(LadderItemListProvider.class);
        if (provider == null) {
            numOfErrors++;
            return null;
        }
        LadderItemData ladderItem = provider.getFunctionBlock(LadderItemData.class, "MB_REQUEST");
        if (ladderItem == null) {
            numOfErrors++;
            return null;
        }

        final CodeStruct codeStruct = provider.getCompatibleFunctionBlock(ladderItem.getId()).getLookup().lookup(CodeStruct.class);
        // The device's firmware index map needs an entry for this block id, and the value is
        // stored as an int.
        codeStruct.set("FB", equipment.getFirmwareIndexMap().get(ladderItem.getId()).intValue());
        return codeStruct;
    }
}

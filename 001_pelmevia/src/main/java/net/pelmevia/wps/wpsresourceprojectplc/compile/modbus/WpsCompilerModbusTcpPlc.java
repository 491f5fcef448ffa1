/*
 * Fills an MB_REQUEST function block struct from one Modbus TCP request, in the same way as the
 * RTU compiler above but on the TCP base class. getCodeStruct supplies the template, tagged with
 * the block's firmware index. fillRequestsBuffer then visits each declared argument: CODEVAR ones
 * are resolved against compiled variables by updateCodeVar, and the rest are set from request
 * fields by updatePrimitive. The filled struct's buffer is the result.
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
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusTcp;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.filesystems.FileObject;

public class WpsCompilerModbusTcpPlc extends WpsCompilerModbusTcp {

    public WpsCompilerModbusTcpPlc(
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
        // Input, output, in-out and instance arguments are all collected. Since each one fills a
        // separate slot, the order only affects which error surfaces first.
        ArrayList<String> listArguments = new ArrayList<>();
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_INST));

        for (String argName : listArguments) {
            // CODEVAR arguments go to variable binding. Every other argument must be a known
            // primitive name.
            if (codeStruct.getDataTypeText(argName).equals("CODEVAR")) {
                updateCodeVar(variablesCompiler, argName, slave, request, codeStruct);
            } else {
                updatePrimitive(argName, request, codeStruct);
            }
        }

        // The buffer belongs to the struct that was just filled.
        return codeStruct.getByteBuffer();
    }

    /**
     * Resolves a tag name for the argument, looks up that variable's CODEVAR and copies it into
     * the struct. Without a special name the tag is instance.argument, e.g. MB2.ERROR.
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
                // VALUE uses the request's output variable when one is given, and otherwise uses
                // the instance member, e.g. MB2.VALUE.
                if (request.getVarOutValue().isEmpty()) {
                    tagName = instanceName + "." + argName;
                } else {
                    tagName = request.getVarOutValue();
                }

            } else if (argName.equalsIgnoreCase("DEVICE")) {
                // DEVICE refers to the slave variable, and INSTANCE to the instance itself.
                tagName = slave;

            } else if (argName.equalsIgnoreCase("INSTANCE")) {
                tagName = instanceName;

            } else if (argName.equalsIgnoreCase("TRIGGERVALUE")) {
                // A blank or null trigger value is filled with a new empty CODEVAR instead of
                // failing the lookup.
                if (triggerVarName == null || triggerVarName.isEmpty()) {
                    variableCodeVar = new CodeStruct.CODEVAR();
                } else {
                    tagName = triggerVarName;
                    variableCodeVar = (CodeStruct.CODEVAR) variablesCompiler.codeVarOf(tagName, null);
                }
            }
            // Arguments not bound above are looked up by the tag chosen earlier.
            if (variableCodeVar == null) {
                variableCodeVar = (CodeStruct.CODEVAR) variablesCompiler.codeVarOf(tagName, null);
            }
            // Both a missing struct slot and an unresolved variable are reported through the same
            // catch.
            if (structCodeVar == null || variableCodeVar == null) {
                throw new NoSuchFieldException();
            }

            structCodeVar.fill(variableCodeVar);

        } catch (NoSuchFieldException ex) {
            // E8004 names the failing tag. The rethrown message is the slave name without any
            // dollar signs, e.g. $SRV becomes SRV.
            CompilationAnaliser.Code.E8004.log(new String[]{tagName});
            throw new NoSuchFieldException(slave.replace("$", ""));
        }
    }

    /**
     * Writes one BYTE or WORD argument from the matching request field. A field whose declared
     * type differs from the cast used here fails with a ClassCastException.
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
                // Names not listed here propagate straight to the caller without an E8004 entry.
                throw new NoSuchFieldException();
        }
    }

    /**
     * Looks up the block provider on the resource, then the MB_REQUEST block. If either is absent,
     * one error is counted and null is returned.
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
        // The firmware index for the block id has to be present in the device map, and it is
        // stored as an int under FB.
        codeStruct.set("FB", equipment.getFirmwareIndexMap().get(ladderItem.getId()).intValue());
        return codeStruct;
    }
}

/*
 * Compiles Modbus RTU request definitions for a drive into a binary image named modbus-rtu.bin in
 * the work folder, building on the base Modbus RTU compiler. compile resets the request struct and
 * slave list for each input file and lets the base class process that file's requests. It writes
 * the image only for the file matching the main name, and only while the error count is zero. The
 * getCodeStruct override supplies the MB_REQUEST block template. The fillRequestsBuffer override
 * fills that template's arguments from a request, resolving variable arguments through the
 * variables compiler and setting primitive arguments from request fields.
 */
package net.pelmevia.wpsresourceprojectdrive.compile.modbus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusRtu;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;
import net.pelmevia.wpsresourceprojectdrive.compile.modbus.struct.ModbusRtuRequestStructR2;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

public class WpsCompilerModbusRtuDrive extends WpsCompilerModbusRtu {

    /**
     * Passes every argument through unchanged. headerId and headerRevision are later given to each
     * ModbusRtuRequestStructR2 this class creates.
     */
    public WpsCompilerModbusRtuDrive(File[] listOfFiles, Resource resource, ResourceDevice equipment, AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        super(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
    }

    @Override
    public void compile(String mainFileName) throws Exception {
        // When the main file name is null, nothing is processed and no file is written.
        if (mainFileName != null) {
            try {
                for (File file : listOfFiles) {
                    // A fresh struct and slave list for each file keep one file's requests from
                    // carrying into the next. Only the struct built for the main file is written
                    // out.
                    requestStruct = new ModbusRtuRequestStructR2(headerId, headerRevision);
                    listRtuSlaveRequests = new ArrayList<>();

                    processRtuRequests(FileUtil.createData(file), mainFileName);
                    if (numOfErrors == 0) {
                        // file.getName() includes any extension, so mainFileName must match it in
                        // that form for the image to be written.
                        if (file.getName().equals(mainFileName)) {
                            FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-rtu.bin");
                            try (OutputStream output = defaultsFile.getOutputStream()) {
                                requestStruct.writeObject(output);
                            }
                            Log.Item.CREATED.putItem("modbus-rtu.bin");
                        }
                    }
                }
            } catch (IOException e) {
                // An I/O failure counts as one error and ends the loop, so any later files are
                // left unprocessed.
                numOfErrors++;
            }
        }
    }

    /**
     * Writes modbus-rtu.bin from a freshly created struct without processing any file, so no
     * requests are added to it. Nothing is written if errors were already counted.
     */
    public void compileEmpty() throws Exception {
        try {
            requestStruct = new ModbusRtuRequestStructR2(headerId, headerRevision);
            if (numOfErrors == 0) {
                FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-rtu.bin");
                try (OutputStream output = defaultsFile.getOutputStream()) {
                    requestStruct.writeObject(output);
                }
                Log.Item.CREATED.putItem("modbus-rtu.bin");
            }
        } catch (IOException e) {
            numOfErrors++;
        }
    }

    @Override
    protected ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slave, Request request) throws NoSuchFieldException {
        // Arguments are visited in input, output, in-out, then instance order. A name listed under
        // more than one mode is updated again each time it appears.
        ArrayList<String> listArguments = new ArrayList<>();
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_INST));

        for (String argName : listArguments) {
            // CODEVARV3 arguments take their content from a compiled variable, and all others are
            // set from request fields. A name updatePrimitive does not recognize throws
            // NoSuchFieldException out to the caller.
            if (codeStruct.getDataTypeText(argName).equals("CODEVARV3")) {
                updateCodeVar(variablesCompiler, argName, slave, request, codeStruct);
            } else {
                updatePrimitive(argName, request, codeStruct);
            }
        }

        return codeStruct.getByteBuffer();
    }

    private void updateCodeVar(AbstractCompilerVariables variablesCompiler, String argName, String slave, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        String instanceName = request.getVarInstance();
        // The default tag is instance-qualified: instance REQ1 with argument STATUS gives
        // REQ1.STATUS.
        String tagName = instanceName + "." + argName;
        CodeStruct.CODEVARV3 structCodeVar = (CodeStruct.CODEVARV3) codeStruct.getObject(argName);
        try {
            CodeStruct.CODEVARV3 variableCodeVar;
            // DEVICE resolves to the slave name and INSTANCE to the instance name. VALUE uses the
            // request's output value when it is set, such as MyVar, and otherwise keeps the
            // qualified default.
            if (argName.equalsIgnoreCase("DEVICE")) {
                tagName = slave;
            } else if (argName.equalsIgnoreCase("INSTANCE")) {
                tagName = instanceName;
            } else if (argName.equalsIgnoreCase("VALUE")) {
                if (request.getVarOutValue().isEmpty()) {
                    tagName = instanceName + "." + argName;
                } else {
                    tagName = request.getVarOutValue();
                }
            }
            variableCodeVar = (CodeStruct.CODEVARV3) variablesCompiler.codeVarOf(tagName, null);
            // A missing struct field and an unknown variable both raise NoSuchFieldException,
            // which the catch below turns into a logged E8004 naming the tag.
            if (structCodeVar == null || variableCodeVar == null) {
                throw new NoSuchFieldException();
            }

            // fills the argument with the codeVar values
            structCodeVar.fill(variableCodeVar);

        } catch (NoSuchFieldException ex) {
            CompilationAnaliser.Code.E8004.log(new String[]{tagName});
            // The rethrown exception carries the slave name with every dollar sign removed, so
            // $SLAVE1 becomes SLAVE1. The original exception is not chained to it.
            throw new NoSuchFieldException(slave.replace("$", ""));
        }
    }

    private static void updatePrimitive(String argName, Request request, CodeStruct codeStruct) throws NoSuchFieldException {
        // Argument names match case-insensitively. Integer.decode accepts decimal, 0x or # hex,
        // and leading-zero octal text, so a cycle time of 0x64 sets 100. Unparsable text throws
        // NumberFormatException, which is not caught here.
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
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.isEnable() ? (short) 1 : (short) 0);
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
                throw new NoSuchFieldException();
        }
    }

    /**
     * Strips a leading CAL prefix from each function block's intermediate code, then returns the
     * first block whose code equals atom or begins with atom followed by an opening parenthesis.
     * For example, CAL MB_REQUEST(...) matches MB_REQUEST. Returns null when no block matches.
     */
    private LadderItemData getLadderItemData(String atom) {
        Collection<DataObject> dataObjects = LadderItemData.getFunctionBlockData().values();
        for (DataObject dataObject : dataObjects) {
            LadderItemData data = dataObject.getLookup().lookup(LadderItemData.class);
            String intermediateCode = data.getIntermediateCode();
            if (intermediateCode != null) {
                if (intermediateCode.startsWith("CAL ")) {
                    intermediateCode = intermediateCode.replaceFirst("CAL ", "");
                }
                if (intermediateCode.startsWith(atom + "(") || intermediateCode.equals(atom)) {
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    protected CodeStruct getCodeStruct() {
        DataObject compatibleDataObject = resource.getLookup().lookup(LadderItemListProvider.class).getCompatibleFunctionBlock("MB_REQUEST");
        // Without a compatible MB_REQUEST block, the error count rises and null is returned, so
        // callers must handle a missing template.
        if (compatibleDataObject == null) {
            numOfErrors++;
            return null;
        }

        LadderItemData compatibleLadderItem = compatibleDataObject.getLookup().lookup(LadderItemData.class);
        CodeStruct codeStruct = compatibleDataObject.getLookup().lookup(CodeStruct.class);
        // Sets the FB field to the firmware index the equipment maps to this block's id. The (int)
        // cast unboxes the map value.
        codeStruct.set("FB", (int) equipment.getFirmwareIndexMap().get(compatibleLadderItem.getId()));
        return codeStruct;
    }
}

/*
 * Compiles Modbus RTU master configuration XML into the binary request table modbus-rtu.bin.
 * compile walks listOfFiles and gives each file a fresh requestStruct and listRtuSlaveRequests.
 * processRtuRequests then unmarshals the file with JAXB, checks that a master with devices exists,
 * groups the enabled requests of each enabled slave, and has the subclass's fillRequestsBuffer
 * encode every grouped request into requestStruct. Only the file named mainFileName is written
 * out, and only while numOfErrors is still zero; validation failures in other files are neither
 * logged nor counted. Each processed file also removes the variables it references from the shared
 * remainingVars map.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.struct.ModbusRtuRequestStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterRtu;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public abstract class WpsCompilerModbusRtu {

    protected final FileObject workFolder;
    protected final Resource resource;
    protected final ResourceDevice equipment;
    /**
     * Supplies the global and ST variable lists that checkNumberOfData searches, and is handed to
     * fillRequestsBuffer for encoding.
     */
    private final AbstractCompilerVariables variablesCompiler;
    protected int numOfErrors = 0;
    /**
     * Shared with the caller and changed in place: processRtuRequests removes entries whose inner
     * FileObject is null and whose tag matches a name collected from the file's devices and
     * requests.
     */
    private final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars;
    protected final File[] listOfFiles;
    protected final int headerId;
    protected final short headerRevision;

    /**
     * Rebuilt for each file in compile; holds one entry per enabled slave that has requests, in
     * document order, and is read back by the second pass of processRtuRequests.
     */
    protected ArrayList<WpsCompilerModbus.SlaveRequests> listRtuSlaveRequests;
    protected ModbusRtuRequestStruct requestStruct;

    public WpsCompilerModbusRtu(File[] listOfFiles, Resource resource, ResourceDevice equipment, AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        this.listOfFiles = listOfFiles;
        this.resource = resource;
        this.equipment = equipment;
        workFolder = resource.getResourceWorkFolder();
        this.variablesCompiler = variablesCompiler;
        this.remainingVars = remainingVars;
        this.headerId = headerId;
        this.headerRevision = headerRevision;
    }

    /**
     * A null mainFileName does nothing. An IOException from creating or writing a file ends the
     * whole loop and adds one error; other exceptions not caught in processRtuRequests propagate
     * to the caller.
     */
    public void compile(String mainFileName) throws Exception {
        if (mainFileName != null) {
            try {
                for (File file : listOfFiles) {
                    // Fresh state per file, so the table written for the main file holds only that
                    // file's requests and its own time between frames.
                    requestStruct = new ModbusRtuRequestStruct(headerId, headerRevision);
                    listRtuSlaveRequests = new ArrayList<>();
                    processRtuRequests(FileUtil.createData(file), mainFileName);

                    // numOfErrors only grows in processRtuRequests when the file being processed
                    // is the main file, so a failing main file produces no modbus-rtu.bin.
                    if (numOfErrors == 0 && file.getName().equals(mainFileName)) {
                        FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-rtu.bin");
                        try (OutputStream output = defaultsFile.getOutputStream()) {
                            requestStruct.writeObject(output);
                        }
                        Log.Item.CREATED.putItem("modbus-rtu.bin");
                    }
                }
            } catch (IOException e) {
                numOfErrors++;
            }
        }
    }

    /**
     * Works in two passes: the first validates and groups requests while collecting used and
     * unused variable names, the second encodes the grouped requests. Problems are signalled by
     * throwing NoSuchFieldException (logged as E8007) or IllegalArgumentException (logged as
     * E8009), and either one stops the rest of the file; requests already added to requestStruct
     * stay there, and the variable cleanup at the end still runs with the names gathered so far.
     */
    protected final void processRtuRequests(FileObject fileModbusRtu, String mainFileName) throws Exception {
        List<String> usedGlobalVars = new ArrayList<>();
        List<String> notUsedGlobalVars = new ArrayList<>();
        CodeStruct codeStruct = getCodeStruct();
        Modbus modbusRtu = getModel(fileModbusRtu);

        try {
            // Both an unreadable file and a null CodeStruct from the subclass are reported with
            // the same message.
            if (codeStruct == null || modbusRtu == null) {
                throw new NoSuchFieldException("No file");
            }

            MasterRtu masterRtu = modbusRtu.getMasterRtu();
            if (masterRtu == null) {
                throw new NoSuchFieldException("No master");
            }

            if (masterRtu.getDeviceRtu().isEmpty()) {
                throw new NoSuchFieldException("No devices");
            }

            // Integer.decode accepts decimal, 0x hex or 0-prefixed octal, so "0x10" gives 16 and
            // "010" gives 8; a malformed value throws NumberFormatException, which is an
            // IllegalArgumentException and is therefore logged as E8009.
            requestStruct.setTimeBetweenFrames(Integer.decode(masterRtu.getTimeBetweenFrames()));

            for (DeviceRtu device : masterRtu.getDeviceRtu()) {
                // A disabled device adds nothing to the table; its instance and the instance and
                // output variables of its disabled requests are recorded as not used by base name,
                // the text before any "[".
                if (!device.isEnable()) {
                    notUsedGlobalVars.add(getBaseVariableName(device.getVarInstance()));
                    for (Request request : device.getRequest()) {
                        if (!request.isEnable()) {
                            notUsedGlobalVars.add(getBaseVariableName(request.getVarInstance()));
                            notUsedGlobalVars.add(getBaseVariableName(request.getVarOutValue()));
                        }
                    }
                    continue;
                }

                // The slave instance is marked used before the empty-request check, so it is
                // recorded even when the device is then skipped.
                String slaveInstance = device.getVarInstance();
                usedGlobalVars.add(slaveInstance);
                ArrayList<Request> rtuSlaveRequestsList = new ArrayList<>();

                // An enabled device without requests is an error only in the main file, where its
                // instance name becomes the E8007 message; in other files it is skipped without a
                // SlaveRequests entry.
                if (device.getRequest().isEmpty()) {
                    if (!fileModbusRtu.getNameExt().equals(mainFileName)) {
                        continue;
                    }
                    throw new NoSuchFieldException(device.getVarInstance());
                }

                for (Request request : device.getRequest()) {
                    // The size check also runs for disabled requests, so an oversized disabled
                    // request still rejects the file.
                    if (checkNumberOfData(request)) {
                        throw new IllegalArgumentException("numberOfData must be compatible in size with the associated variable");
                    }
                    if (request.isEnable()) {
                        rtuSlaveRequestsList.add(request);
                        String varOutValueBase = getBaseVariableName(request.getVarOutValue());
                        // For an indexed output such as "BUF[3]" the base name "BUF" is recorded,
                        // so the cleanup can match the array variable's tag.
                        if (!varOutValueBase.equals(request.getVarOutValue())) {
                            notUsedGlobalVars.add(varOutValueBase);
                        }
                        continue;
                    }
                    notUsedGlobalVars.add(getBaseVariableName(request.getVarInstance()));
                    notUsedGlobalVars.add(getBaseVariableName(request.getVarOutValue()));
                }

                listRtuSlaveRequests.add(new WpsCompilerModbus.SlaveRequests(slaveInstance, rtuSlaveRequestsList));
            }

            // Second pass: buffers are appended in listRtuSlaveRequests order, so slaves follow
            // document order and each slave's requests follow declaration order. A
            // NoSuchFieldException from fillRequestsBuffer is handled like the validation errors
            // above.
            for (WpsCompilerModbus.SlaveRequests slaveRequest : listRtuSlaveRequests) {
                String slaveInstance = slaveRequest.getSlaveInstance();
                for (Request request : slaveRequest.getRequestList()) {
                    ByteBuffer requestBuffer = fillRequestsBuffer(variablesCompiler, codeStruct, slaveInstance, request);
                    usedGlobalVars.add(request.getVarInstance());
                    usedGlobalVars.add(request.getVarOutValue());
                    requestStruct.addRtuRequestStruct(requestBuffer);
                }
            }

        } catch (NoSuchFieldException e) {
            if (fileModbusRtu.getNameExt().equals(mainFileName)) {
                String msg = e.getMessage();
                // One leading %, @ or _ is stripped before logging; for example "%DEV1" is
                // reported as "DEV1".
                if (msg == null || msg.isEmpty()) {
                    msg = "";
                } else if (msg.startsWith("%") || msg.startsWith("@") || msg.startsWith("_")) {
                    msg = msg.substring(1);
                }
                CompilationAnaliser.Code.E8007.log(new String[]{msg});
                numOfErrors++;
            }
        } catch (IllegalArgumentException e) {
            // Reached for the size check and also for any NumberFormatException from
            // Integer.decode or Integer.parseInt, since both are IllegalArgumentException
            // subclasses.
            if (fileModbusRtu.getNameExt().equals(mainFileName)) {
                CompilationAnaliser.Code.E8009.log(new String[]{fileModbusRtu.getName()});
                numOfErrors++;
            }
        }

        // Runs whether or not processing failed. Only entries whose inner FileObject is null can
        // be removed, and a tag must equal a collected name exactly.
        remainingVars.entrySet().removeIf(entry -> entry.getValue().getValue() == null
                && (usedGlobalVars.contains(entry.getKey().getTag())
                || notUsedGlobalVars.contains(entry.getKey().getTag())));
    }

    protected abstract ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slaveInstance, Request request) throws NoSuchFieldException;

    protected abstract CodeStruct getCodeStruct();

    /**
     * Returns null for an unreadable file or malformed XML, which processRtuRequests reports as
     * "No file"; a new JAXBContext is built on each call.
     */
    private Modbus getModel(FileObject file) {
        try {
            InputStream in = file.getInputStream();
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Unmarshaller unmarshal = context.createUnmarshaller();
            return (Modbus) unmarshal.unmarshal(in);
        } catch (FileNotFoundException | JAXBException e) {
            return null;
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    /**
     * Returns true when 16 times numberOfData exceeds the variable's size times
     * CodeStruct.getDataTypeSize, with size 0 counted as 1. For example, a size-0 variable whose
     * data type size is 16, with numberOfData 2, gives 32 > 16 and is rejected. An output not
     * found by exact tag, including an indexed name like "BUF[3]", is not checked.
     */
    private boolean checkNumberOfData(Request request) {
        int numberOfDatarequest = Integer.parseInt(request.getNumberOfData());
        String strRequestVarOut = request.getVarOutValue();

        // Rebuilt on every call from all four variable lists, skipping the group GLOBAL_NETWORK
        // (String.matches needs a full match); when tags repeat, the merge function keeps the
        // first variable.
        Map<String, VARIABLE> globalVariableMap = Stream.of(
                variablesCompiler.globalVariables.getVARIABLE().stream(),
                variablesCompiler.globalVariables.getInitialvalueVARIABLE().stream(),
                variablesCompiler.globalVariables.getParameterVARIABLE().stream(),
                variablesCompiler.stVariables.getVARIABLE().stream())
                .flatMap(v -> v)
                .filter(v -> !v.getGroup().matches("GLOBAL_NETWORK"))
                .collect(Collectors.toMap(VARIABLE::getTag, v -> v, (v1, v2) -> v1));

        if (globalVariableMap.containsKey(strRequestVarOut)) {
            VARIABLE requestVarOut = globalVariableMap.get(strRequestVarOut);
            int variableSize = Integer.parseInt(requestVarOut.getSize());
            if (variableSize == 0) {
                variableSize = 1;
            }
            int datatypeSize = CodeStruct.getDataTypeSize(requestVarOut.getDatatype());
            return 16 * numberOfDatarequest > variableSize * datatypeSize;
        }
        return false;
    }

    /**
     * Returns the text before the first "[", or the whole name if there is none: "ARR[2]" gives
     * "ARR".
     */
    private String getBaseVariableName(String variableName) {
        int bracketIndex = variableName.indexOf('[');
        if (bracketIndex != -1) {
            return variableName.substring(0, bracketIndex);
        }
        return variableName;
    }

}

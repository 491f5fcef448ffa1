/*
 * Compiles Modbus TCP master configuration XML into modbus-tcp.bin, with requests grouped by
 * connection. compile gives each file a fresh requestStruct and mapTcpSlaveRequests.
 * processTcpRequests then unmarshals the file with JAXB, sets the connection timeout and collects
 * the enabled requests of each enabled device under its connection id. For each connection it
 * records the device count, opens a request list and appends every request encoded by the
 * subclass's fillRequestsBuffer. Only the file named mainFileName is written, and only with
 * numOfErrors at zero. Each file also removes the variables it references from the shared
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.struct.ModbusTcpRequestStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.DeviceTcp;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterTcp;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public abstract class WpsCompilerModbusTcp {

    protected final FileObject workFolder;
    protected final Resource resource;
    protected final ResourceDevice equipment;
    private final AbstractCompilerVariables variablesCompiler;
    protected int numOfErrors = 0;
    /**
     * Shared with the caller; processTcpRequests removes, in place, entries with a null inner
     * FileObject whose tag matches a collected name.
     */
    private final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars;
    protected final File[] listOfFiles;
    protected final int headerId;
    protected final short headerRevision;

    /**
     * Keyed by connection id as a decimal string. Because this is a HashMap, connections are
     * encoded in hash order, while the slaves within one connection keep document order.
     */
    protected Map<String, ArrayList<WpsCompilerModbus.SlaveRequests>> mapTcpSlaveRequests;
    protected ModbusTcpRequestStruct requestStruct;

    public WpsCompilerModbusTcp(File[] listOfFiles, Resource resource, ResourceDevice equipment, AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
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
     * Declares no checked exception; an IOException ends the loop over files and counts one error.
     */
    public void compile(String mainFileName) {
        if (mainFileName != null) {
            try {
                for (File file : listOfFiles) {
                    // Reset per file, so the written table reflects only the main file's devices
                    // and timeout.
                    requestStruct = new ModbusTcpRequestStruct(headerId, headerRevision);
                    mapTcpSlaveRequests = new HashMap<>();
                    processTcpRequests(FileUtil.createData(file), mainFileName);

                    // Errors are only counted when the main file fails in processTcpRequests, so a
                    // failing main file writes nothing.
                    if (numOfErrors == 0 && file.getName().equals(mainFileName)) {
                        FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-tcp.bin");
                        try (OutputStream output = defaultsFile.getOutputStream()) {
                            requestStruct.writeObject(output);
                        }
                        Log.Item.CREATED.putItem("modbus-tcp.bin");
                    }
                }
            } catch (IOException e) {
                numOfErrors++;
            }
        }
    }

    /**
     * Reports only for the main file: a NoSuchFieldException is logged as E8007, and an
     * IllegalArgumentException, NumberFormatException included, as E8009. Either one stops the
     * rest of the file, but the remainingVars cleanup still runs.
     */
    protected final void processTcpRequests(FileObject fileModbusTcp, String mainFileName) {
        List<String> usedGlobalVars = new ArrayList<>();
        List<String> notUsedGlobalVars = new ArrayList<>();
        CodeStruct codeStruct = getCodeStruct();
        Modbus modbusTcp = getModel(fileModbusTcp);

        try {
            if (codeStruct == null || modbusTcp == null) {
                throw new NoSuchFieldException("No file");
            }

            MasterTcp masterTcp = modbusTcp.getMasterTcp();
            if (masterTcp == null) {
                throw new NoSuchFieldException("No master");
            }

            if (masterTcp.getDeviceTcp().isEmpty()) {
                throw new NoSuchFieldException("No devices");
            }

            // Integer.decode accepts decimal, 0x hex or 0-prefixed octal; a malformed value ends
            // up as E8009.
            requestStruct.setConnectionTimeout(Integer.decode(masterTcp.getConnectionTimeout()));

            for (DeviceTcp device : masterTcp.getDeviceTcp()) {
                if (device.isEnable()) {
                    String connectionId = Integer.toString(device.getConnectionId());
                    String slaveInstance = device.getVarInstance();
                    usedGlobalVars.add(slaveInstance);
                    ArrayList<WpsCompilerModbus.SlaveRequests> slaveRequestList;
                    // The connection's list is created as soon as an enabled device names it,
                    // before the empty-request check, so a connection whose devices are all
                    // skipped still appears with a count of zero.
                    if (mapTcpSlaveRequests.containsKey(connectionId)) {
                        slaveRequestList = mapTcpSlaveRequests.get(connectionId);
                    } else {
                        slaveRequestList = new ArrayList<>();
                        mapTcpSlaveRequests.put(connectionId, slaveRequestList);
                    }

                    ArrayList<Request> tcpSlaveRequestsList = new ArrayList<>();
                    // An empty request list is skipped in other files and is an E8007 error naming
                    // the device instance in the main file. The continue also bypasses the
                    // base-name loop below for this device.
                    if (device.getRequest().isEmpty()) {
                        if (!fileModbusTcp.getNameExt().equals(mainFileName)) {
                            continue;
                        }
                        throw new NoSuchFieldException(device.getVarInstance());
                    }
                    // The size check applies to disabled requests as well.
                    for (Request request : device.getRequest()) {
                        if (checkNumberOfData(request)) {
                            throw new IllegalArgumentException("numberOfData must be compatible in size with the associated variable");
                        }

                        // A disabled request of an enabled device records its full instance name
                        // here, and its base names again in the loop below.
                        if (request.isEnable()) {
                            tcpSlaveRequestsList.add(request);
                        } else {
                            notUsedGlobalVars.add(request.getVarInstance());
                        }
                    }

                    slaveRequestList.add(new WpsCompilerModbus.SlaveRequests(slaveInstance, tcpSlaveRequestsList));
                } else {
                    // Only the instance of a disabled device is recorded here; its requests are
                    // handled by the next loop.
                    notUsedGlobalVars.add(device.getVarInstance());
                }

                // Runs for both enabled and disabled devices. A disabled request marks the base
                // names of its instance, output and non-blank trigger as not used; an enabled
                // request with an indexed output such as "BUF[4]" marks the base names of its
                // output and non-blank trigger.
                for (Request request : device.getRequest()) {
                    String varInstanceBase = getBaseVariableName(request.getVarInstance());
                    String varOutValueBase = getBaseVariableName(request.getVarOutValue());
                    String varTriggerValueBase = getBaseVariableName(request.getTriggerValue());
                    if (!request.isEnable()) {
                        notUsedGlobalVars.add(varInstanceBase);
                        notUsedGlobalVars.add(varOutValueBase);
                        if (!varTriggerValueBase.isBlank()) {
                            notUsedGlobalVars.add(varTriggerValueBase);
                        }
                        continue;
                    }
                    if (!varOutValueBase.equals(request.getVarOutValue())) {
                        notUsedGlobalVars.add(varOutValueBase);
                        if (!varTriggerValueBase.isBlank()) {
                            notUsedGlobalVars.add(varTriggerValueBase);
                        }
                    }
                }
            }

            // Second pass, per connection: the device count is set and the connection's list
            // opened before requests are appended to it under the same id string.
            for (Map.Entry<String, ArrayList<WpsCompilerModbus.SlaveRequests>> entrySlaveRequests : mapTcpSlaveRequests.entrySet()) {
                String connId = entrySlaveRequests.getKey();
                List<WpsCompilerModbus.SlaveRequests> slaves = entrySlaveRequests.getValue();

                int numOfDevices = slaves.size();
                requestStruct.setNumOfDevices(connId, numOfDevices);
                requestStruct.addTcpRequestStructList(entrySlaveRequests.getKey());

                for (WpsCompilerModbus.SlaveRequests slaveRequest : entrySlaveRequests.getValue()) {
                    String slaveInstance = slaveRequest.getSlaveInstance();
                    for (Request request : slaveRequest.getRequestList()) {
                        ByteBuffer requestBuffer = fillRequestsBuffer(variablesCompiler, codeStruct, slaveInstance, request);
                        requestStruct.addTcpRequestStruct(entrySlaveRequests.getKey(), requestBuffer);
                        usedGlobalVars.add(request.getVarInstance());
                        usedGlobalVars.add(request.getVarOutValue());
                        // A blank trigger means the request has none, so nothing is recorded for
                        // it.
                        if (!request.getTriggerValue().isBlank()) {
                            usedGlobalVars.add(request.getTriggerValue());
                        }
                    }
                }
            }

        } catch (NoSuchFieldException e) {
            if (fileModbusTcp.getNameExt().equals(mainFileName)) {
                String msg = e.getMessage();
                if (msg == null || msg.isEmpty()) {
                    msg = "";
                } else if (msg.startsWith("%") || msg.startsWith("@") || msg.startsWith("_")) {
                    msg = msg.substring(1);
                }
                CompilationAnaliser.Code.E8007.log(new String[]{msg});
                numOfErrors++;
            }
        } catch (IllegalArgumentException e) {
            // Covers the size check and any NumberFormatException from parsing.
            if (fileModbusTcp.getNameExt().equals(mainFileName)) {
                CompilationAnaliser.Code.E8009.log(new String[]{fileModbusTcp.getName()});
                numOfErrors++;
            }
        }

        // Same cleanup as the RTU variant: only entries with a null inner FileObject whose tag
        // exactly matches a collected name are removed.
        remainingVars.entrySet().removeIf(entry -> entry.getValue().getValue() == null
                && (usedGlobalVars.contains(entry.getKey().getTag())
                || notUsedGlobalVars.contains(entry.getKey().getTag())));
    }

    protected abstract ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slaveInstance, Request request) throws NoSuchFieldException;

    protected abstract CodeStruct getCodeStruct();

    public int getNumberOfErrors() {
        return numOfErrors;
    }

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

    // Bits per data unit for each Modbus function code (coils/inputs: 1 bit, registers: 16 bits)
    private static final Map<Integer, Integer> FC_UNIT_BITS = Map.of(1, 1, 2, 1, 5, 1, 15, 1, 3, 16, 4, 16, 6, 16, 16, 16);

    /**
     * Returns true when the requested quantity, converted to bits by function code, exceeds the
     * bits left in the output variable from its start index. Example: output "REGS[8]" on REGS of
     * declared size 10 and a 16-bit type, with function code 3 and quantity 3, leaves 2 elements,
     * so 32 bits of capacity against 48 requested, and the request is rejected. Unknown variables
     * and function codes absent from FC_UNIT_BITS pass unchecked.
     */
    private boolean checkNumberOfData(Request request) {
        int qtyRequested = Integer.parseInt(request.getNumberOfData());
        String varName = request.getVarOutValue();

        Map<String, VARIABLE> globalVariableMap = Stream.of(
                variablesCompiler.globalVariables.getVARIABLE().stream(),
                variablesCompiler.globalVariables.getInitialvalueVARIABLE().stream(),
                variablesCompiler.globalVariables.getParameterVARIABLE().stream(),
                variablesCompiler.stVariables.getVARIABLE().stream())
                .flatMap(v -> v)
                .filter(v -> !v.getGroup().matches("GLOBAL_NETWORK"))
                .collect(Collectors.toMap(VARIABLE::getTag, v -> v, (v1, v2) -> v1));

        boolean isArray = false;
        int startIdx = 0;
        // Only the first bracket pair is read. The index must parse as an int, otherwise the
        // NumberFormatException ends up as E8009.
        if (varName.contains("[")) {
            int s = varName.indexOf('[') + 1;
            int e = varName.indexOf(']');
            startIdx = Integer.parseInt(varName.substring(s, e));
            varName = varName.substring(0, s - 1);
            isArray = true;
        }

        VARIABLE var = globalVariableMap.get(varName);
        if (var == null) return false;

        int elemBits = Iec61131Constants.DATATYPES
                .valueOf(var.getDatatype()).getBitsize();
        int declaredSize = Integer.parseInt(var.getSize());
        // A declared size of 0 counts as one element.
        if (declaredSize == 0) declaredSize = 1;

        // A start index at or past the end leaves zero capacity, so any positive quantity is
        // rejected; a non-indexed name uses the full declared size.
        int remainingElems = isArray ? Math.max(0, declaredSize - startIdx) : declaredSize;
        long capacityBits = (long) remainingElems * elemBits;

        Integer unitBits = FC_UNIT_BITS.get(request.getFunctionCode());
        if (unitBits == null) return false;

        // Long arithmetic keeps large quantities from overflowing int before the comparison.
        long requestedBits = (long) qtyRequested * unitBits;
        return requestedBits > capacityBits;
    }

    /**
     * Returns the text before the first "[", or the whole name if there is none.
     */
    private String getBaseVariableName(String variableName) {
        int bracketIndex = variableName.indexOf('[');
        if (bracketIndex != -1) {
            return variableName.substring(0, bracketIndex);
        }
        return variableName;
    }

}

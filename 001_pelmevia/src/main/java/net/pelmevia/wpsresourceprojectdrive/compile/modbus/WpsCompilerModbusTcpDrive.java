/*
 * Compiles a resource's Modbus TCP request configuration into a binary file named modbus-tcp.bin
 * in the work folder. For each configuration file, compile resets the inherited request structure
 * and slave map and hands the file to the inherited processTcpRequests. It then parses the same
 * file with getModel to check that a master with at least one device exists and to read the
 * connection timeout. fillRequestsBuffer, with updateCodeVar and updatePrimitive, copies one
 * request's settings and bound variables into the function-block code structure that getCodeStruct
 * supplies. Failures are counted in the inherited numOfErrors, and no binary is written once that
 * count is non-zero.
 */
package net.pelmevia.wpsresourceprojectdrive.compile.modbus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusTcp;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.MasterTcp;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Modbus;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;
import net.pelmevia.wpsresourceprojectdrive.compile.modbus.struct.ModbusTcpRequestStructR2;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public class WpsCompilerModbusTcpDrive extends WpsCompilerModbusTcp
{
    public WpsCompilerModbusTcpDrive(File[] listOfFiles, Resource resource, ResourceDevice equipment,
                                     AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision)
    {
        super(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
    }

    @Override
    public void compile(String mainFileName)
    {
        // A null main file name skips the whole compilation without counting an error.
        if (mainFileName != null)
        {
            try
            {
                // Both catch blocks sit outside this loop. The first failing file therefore ends
                // the loop, the remaining files are not processed, and the error count goes up by
                // exactly one.
                for (File file : listOfFiles)
                {
                    // The structure and slave map are rebuilt for every file, so nothing added
                    // while processing an earlier file is carried into the next one.
                    requestStruct = new ModbusTcpRequestStructR2(headerId, headerRevision);
                    mapTcpSlaveRequests = new HashMap<>();
                    processTcpRequests(FileUtil.createData(file), mainFileName);
                    // The file is parsed a second time here, separately from processTcpRequests,
                    // to reach the master settings.
                    Modbus modbusTcp = getModel(FileUtil.createData(file));
                    if (modbusTcp == null)
                    {
                        throw new NoSuchFieldException("No model");
                    }

                    MasterTcp masterTcp = modbusTcp.getMasterTcp();
                    // When there is no master, the stack trace is printed and the exception is
                    // passed on to the outer catch, which counts one error.
                    if (masterTcp == null) 
                    {
                        try {
                            throw new NoSuchFieldException("No master");
                        } catch (NoSuchFieldException ex) {
                            Exceptions.printStackTrace(ex);
                            throw ex;
                        }
                    } 

                    // A master with an empty device list counts as an error, just like a missing
                    // model.
                    if(masterTcp.getDeviceTcp().isEmpty())
                    {
                        throw new NoSuchFieldException("No devices");
                    }
                    // Integer.decode accepts decimal, 0x or # hex and leading-zero octal, so both
                    // "500" and "0x1F4" give 500. Unparsable text throws NumberFormatException,
                    // which is not among the exceptions caught below.
                    requestStruct.setConnectionTimeout(Integer.decode(masterTcp.getConnectionTimeout()));

                    // Only the file named mainFileName writes the binary, and only while no error
                    // has been counted. The other files are still checked and processed but
                    // produce no output here.
                    if (numOfErrors == 0 && file.getName().equals(mainFileName)) {
                        // FileUtil.createData creates modbus-tcp.bin in workFolder if it is
                        // absent. The try-with-resources closes the stream even when writeObject
                        // throws.
                        FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-tcp.bin");
                        try (OutputStream output = defaultsFile.getOutputStream()) {
                            requestStruct.writeObject(output);
                        }
                        Log.Item.CREATED.putItem("modbus-tcp.bin");
                    }
                }
            }
            catch (IOException e)
            {
                numOfErrors++;
            }
            catch (NoSuchFieldException ex)
            {
                numOfErrors++;
            }
        }
    }

    /**
     * Writes modbus-tcp.bin from a fresh structure with no connections added. Errors counted
     * earlier suppress the write, and an IOException is counted rather than thrown.
     */
    public void compileEmpty() throws Exception {
        try {
            requestStruct = new ModbusTcpRequestStructR2(headerId, headerRevision);
            if (numOfErrors == 0) {
                FileObject defaultsFile = FileUtil.createData(workFolder, "modbus-tcp.bin");
                try (OutputStream output = defaultsFile.getOutputStream()) {
                    requestStruct.writeObject(output);
                }
                Log.Item.CREATED.putItem("modbus-tcp.bin");
            }
        } catch (IOException e) {
            numOfErrors++;
        }
    }

    /**
     * Fills codeStruct argument by argument from one request and returns its byte buffer.
     * Arguments are visited in the order inputs, outputs, in-outs, instance. Those typed CODEVARV3
     * are bound to compiler variables; every other argument must match one of the fixed primitive
     * names, or a NoSuchFieldException ends the fill.
     */
    protected ByteBuffer fillRequestsBuffer(AbstractCompilerVariables variablesCompiler, CodeStruct codeStruct, String slave, Request request) throws NoSuchFieldException
    {
        ArrayList<String> listArguments = new ArrayList<>();
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_IN_OUT));
        listArguments.addAll(codeStruct.getArgumentListOf(CodeStruct.ARGMODE.ARG_INST));

        for (String argName : listArguments)
        {
            if (codeStruct.getDataTypeText(argName).equals("CODEVARV3"))
            {
                updateCodeVar(variablesCompiler, argName, slave, request, codeStruct);
            }
            else
            {
                updatePrimitive(argName, request, codeStruct);
            }
        }

        return codeStruct.getByteBuffer();
    }

    /**
     * Binds one CODEVARV3 argument to the compiler variable it names and copies that variable into
     * the structure field. The variable name defaults to instance.argument, so instance MB1 and
     * argument STATUS look up MB1.STATUS. VALUE, DEVICE, INSTANCE and TRIGGERVALUE choose other
     * names, as below.
     */
    private void updateCodeVar(AbstractCompilerVariables variablesCompiler, String argName, String slave, Request request, CodeStruct codeStruct) throws NoSuchFieldException
    {
        String instanceName = request.getVarInstance();
        String triggerVarName = request.getTriggerValue();
        String tagName = instanceName+"."+argName;
        CodeStruct.CODEVARV3 structCodeVar = (CodeStruct.CODEVARV3) codeStruct.getObject(argName);
        CodeStruct.CODEVARV3 variableCodeVar = null;
        
        try
        {
            if (argName.equalsIgnoreCase("VALUE"))
            {
                // An empty output variable keeps the default instance.VALUE name; otherwise the
                // request's named output variable is used.
                if(request.getVarOutValue().isEmpty())
                {
                    tagName = instanceName+"."+argName;
                }
                else
                {
                    tagName = request.getVarOutValue();
                }
            }
            else if (argName.equalsIgnoreCase("DEVICE"))
            {
                tagName = slave;
            }
            else if (argName.equalsIgnoreCase("INSTANCE"))
            {
                tagName = instanceName;
            }
            else if (argName.equalsIgnoreCase("TRIGGERVALUE"))
            {
                // With no trigger variable configured, an empty CODEVARV3 is used directly and no
                // lookup is made, so a missing trigger is not an error.
                if (triggerVarName == null || triggerVarName.isEmpty()) {
                    variableCodeVar = new CodeStruct.CODEVARV3();
                }
                else
                {
                    tagName = triggerVarName;
                    variableCodeVar = (CodeStruct.CODEVARV3) variablesCompiler.codeVarOf(tagName, null);

                }
            }

            // Reached for every argument except a TRIGGERVALUE that has already resolved. A
            // trigger lookup that returned null also falls through to here and repeats the same
            // lookup.
            if(variableCodeVar == null)
            {
                variableCodeVar = (CodeStruct.CODEVARV3) variablesCompiler.codeVarOf(tagName, null);
            }

            // Both the structure field and the variable must exist; if either is missing, control
            // passes to the catch below.
            if(structCodeVar == null || variableCodeVar == null)
            {
                throw new NoSuchFieldException();
            }
            
            structCodeVar.fill(variableCodeVar);
        }
        catch (NoSuchFieldException ex)
        {
            // The log entry names the tag that failed. The rethrown exception instead carries the
            // slave name with every $ removed, so slave $DEV1 becomes DEV1.
            CompilationAnaliser.Code.E8004.log(new String[]{tagName});
            throw new NoSuchFieldException(slave.replace("$", ""));
        }
    }

    /**
     * Sets one fixed-size field from the request, matching the argument name case-insensitively.
     * BYTE fields take short values and WORD fields take ints. An unknown name throws
     * NoSuchFieldException.
     */
    private static void updatePrimitive(String argName, Request request, CodeStruct codeStruct) throws NoSuchFieldException
    {
        switch (argName.toUpperCase())
        {         
            case "FUNCTIONCODE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getFunctionCode().shortValue());
                break;
            // The addressing mode field is filled from the request's offset value.
            case "ADDRESSINGMODE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.getOffset().shortValue());
                break;
            // Cycle time, initial data address and number of data arrive as text and go through
            // Integer.decode, so "0x0A" and "10" both give 10.
            case "CYCLETIME":
                ((CodeStruct.WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getCycleTime()));
                break;
            // Enable is stored as 1 when set and 0 otherwise.
            case "ENABLE":
                ((CodeStruct.BYTE) codeStruct.getObject(argName)).set(request.isEnable() ? (short) 1 : 0);
                break;
            case "INITIALDATAADDRESS":
                ((CodeStruct.WORD) codeStruct.getObject(argName)).set(Integer.decode(request.getInitialDataAddress()));
                break;
            // Number of data is narrowed with shortValue before it is stored in a BYTE field.
            // Decoded values above 32767 wrap to negative when narrowed, for example 40000 becomes
            // -25536.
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
     * Finds the MB_REQUEST function block compatible with this resource. It returns that block's
     * code structure with FB set to the equipment's firmware index for the block's ladder item.
     * When no compatible block exists, an error is counted and null is returned.
     */
    protected CodeStruct getCodeStruct()
    {
        DataObject compatibleDataObject = resource.getLookup().lookup(LadderItemListProvider.class).getCompatibleFunctionBlock("MB_REQUEST");
        if (compatibleDataObject == null)
        {
            numOfErrors++;
            return null;
        }
        LadderItemData compatibleLadderItem = compatibleDataObject.getLookup().lookup(LadderItemData.class);
        CodeStruct codeStruct = compatibleDataObject.getLookup().lookup(CodeStruct.class);
        // The int cast unboxes the Integer taken from the firmware index map, so an id missing
        // from the map throws a NullPointerException here.
        codeStruct.set("FB", (int) equipment.getFirmwareIndexMap().get(compatibleLadderItem.getId()));
        return codeStruct;
    }

    /**
     * Returns null on read or parse failure, which the caller counts as an error.
     */
    private Modbus getModel(FileObject file)
    {
        try
        {
            // The JAXB context is built on every call, and unmarshalling reads from a StAX reader
            // rather than the raw stream, so the factory settings below govern the parse.
            InputStream in = file.getInputStream();
            JAXBContext context = JAXBContext.newInstance(Modbus.class);
            Unmarshaller unmarshal = context.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
            return (Modbus) unmarshal.unmarshal(reader);
        }
        catch (FileNotFoundException | JAXBException | XMLStreamException e)
        {

        }
        return null;
    }


}

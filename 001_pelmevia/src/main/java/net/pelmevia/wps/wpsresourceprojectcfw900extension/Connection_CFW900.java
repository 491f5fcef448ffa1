/*
 * Controls a program running on the device through the communication provider. It starts, stops
 * and deletes the program through one start/stop register, and reads the program state, inverter
 * state, serial number and active application slot. canConnect builds the resource when its ladder
 * and user-parameter compile status is not verified, then calls compareCrc to compare device and
 * project CRCs. On a mismatch, compareCrc reads the device's active slot and, if the user agrees,
 * writes the project's slot, stores it through DownloadDataExchange_CFW900 and checks again. Each
 * register access builds a fresh CommVariable.ModbusVariable over a VarmapModbus descriptor for
 * that call.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Acts both as the program-control connection and as a ResourceLookup, so other components fetch
 * it by class from the resource lookup, as DownloadDataExchange_CFW900.loadProgram does.
 */
public class Connection_CFW900 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register written with 1 to run, 0 to stop and 2 to delete the program, and read back by
     * readProgramStatus as the run state.
     */
    protected final short PARAM_START_STOP = 5100;
    /**
     * Register holding the device's active application slot as an APP_OPTIONS_V1 ordinal, e.g. 0
     * for APP1 and 5 for APP6.
     */
    protected final short PARAM_LOAD_APP = 5101;
    /**
     * Register that readInverterState reads as a state code from 0 to 9.
     */
    protected final short PARAM_INVERTER_STATE = 6;
    /**
     * Read as a 32-bit value by readSerialNumber.
     */
    protected final short PARAM_SERIAL_NUMBER = 2056;          

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new connection tied to the same resource rather than this instance.
        Connection_CFW900 compare = new Connection_CFW900();
        compare.setResource(resource);

        return compare;
    }
       
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean canConnect(){
        ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
        boolean canConnect = false;
                
        // Builds everything only when the ladder and user-parameter keys are not both verified as
        // compiled, so an up-to-date project skips the build.
        if (!resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[] {ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER})) {
            getResourceLookup(CompileResourceProvider.class).buildAll();                    
        }
        // If the build still fails, the CRC check is skipped and canConnect stays false.
        if (resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[] {ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER})){
            canConnect = compareCrc();
        }
        return canConnect;
    }

    protected boolean compareCrc(){
        boolean canConnect = false;
        DefaultCompareDeviceApplication compare = getResourceLookup(DefaultCompareDeviceApplication.class);
        AbstractControllerMemoryArea.MemoryArea memoryArea;
        
        // Only the LADDER memory area is passed in, tagged with the LADDER ordinal of the
        // compiler's code-structure enum and 0.
        memoryArea =  getResourceLookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER);
        List<DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection> memoryAreas = List.of(new DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection(memoryArea, (short)WpsCompilerVariables_CFW900.CodeStructVarIBaseCFW900.LADDER.ordinal(),0));
        List<DefaultCompareDeviceApplication.CompareCrcInfo> compareCrcInfoList = compare.compareCrc(memoryAreas, resource.getResourceWorkFolder(), false);

        if (compareCrcInfoList != null){
            // canConnect is reassigned for each returned entry, so the outcome comes from the last
            // entry in the list; a null or empty list leaves it false.
            for(DefaultCompareDeviceApplication.CompareCrcInfo compareCrcInfo : compareCrcInfoList) {
                canConnect = compareCrcInfo.isDeviceEqualApplication();
                if(compareCrcInfo.getMemoryArea().getName().equals(AbstractControllerMemoryArea.AREAS.LADDER.toString())){
                    canConnect = canConnect || compareCrcInfo.getApplicationCrcInfo().getSize()<=96; // ladder applications up to 96 bytes are accepted
                }else if(compareCrcInfo.getMemoryArea().getName().equals(AbstractControllerMemoryArea.AREAS.USER_PARAMETER.toString())){
                    // A user-parameter entry passes only when the device reported equality and
                    // either its CRC16 is -1 or both CRC16 values match; at this point canConnect
                    // already holds this entry's equality flag.
                    canConnect = canConnect && (compareCrcInfo.getDeviceCrcInfo().getCrc16()==-1 || compareCrcInfo.getApplicationCrcInfo().getCrc16() == compareCrcInfo.getDeviceCrcInfo().getCrc16());
                }
            }
        }
        // On failure, checks whether the device is simply running a different application slot
        // from the one the project selects.
        if(!canConnect){
            DownloadDataExchange_CFW900 downloadDataExchange = getResourceLookup(DownloadDataExchange_CFW900.class);
            // A failed read leaves canConnect false and shows no dialog.
            CommunicationSupportProvider.ReadResult readResult = getCommunicationSupportProvider().readData((short) 0x10, PARAM_LOAD_APP, false, false);
            if(readResult.getStatus() == CommunicationSupportProvider.Status.OK){
                // Decodes the reply as a little-endian short, e.g. bytes {1, 0} give 1, which is
                // APP2.
                short deviceSelectedApp = ByteBuffer.allocate(2)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .put(readResult.getResult())
                    .rewind()
                    .getShort()
                ;
                short resourceSelectedApp = (short)((DownloadDataExchange_CFW900.APP_OPTIONS_V1)downloadDataExchange.getSelectedApp()).ordinal();
                if(resourceSelectedApp != deviceSelectedApp){
                    // Device slots 2 and above only get an information message; nothing is written
                    // and the result stays false.
                    if( deviceSelectedApp >= 2){
                        NotifyDescriptor nd = new NotifyDescriptor.Message(Bundle.Connection_CFW900_nd_confirmation1(), NotifyDescriptor.INFORMATION_MESSAGE);              
                        DialogDisplayer.getDefault().notify(nd);
                    }else{
                        // The dialog names the project slot first and the device slot second.
                        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.Connection_CFW900_nd_confirmation(DownloadDataExchange_CFW900.APP_OPTIONS_V1.values()[resourceSelectedApp],DownloadDataExchange_CFW900.APP_OPTIONS_V1.values()[deviceSelectedApp]), NotifyDescriptor.YES_NO_OPTION);
                        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
                            // Encodes the project slot the same little-endian way, e.g. APP3
                            // (ordinal 2) becomes {2, 0}.
                            byte[] selectedAppValue = ByteBuffer.allocate(2)
                                .order(ByteOrder.LITTLE_ENDIAN)
                                .putShort(resourceSelectedApp)
                                .rewind()
                                .array()
                            ;
                            CommunicationSupportProvider.Status result = getCommunicationSupportProvider().writeData((short) 0x10, PARAM_LOAD_APP, false, selectedAppValue);
                            if(result == CommunicationSupportProvider.Status.OK){
                                // Stores the slot in the resource properties so getSelectedApp
                                // returns it on later calls.
                                downloadDataExchange.setSelectedApp(DownloadDataExchange_CFW900.APP_OPTIONS_V1.values()[resourceSelectedApp]);
                                try{
                                    // Pauses 2 seconds before the recursive recheck; an interrupt
                                    // is only printed and the recheck still runs. If the device
                                    // now reports the written slot, the slots match and no further
                                    // prompt or recursion happens.
                                    Thread.sleep(2000);
                                }catch (InterruptedException ex){
                                    Exceptions.printStackTrace(ex);
                                }
                                canConnect = compareCrc();
                            }else{
                                // A failed write shows an error and leaves canConnect false.
                                DialogDisplayer.getDefault().notify(
                                new NotifyDescriptor.Message(Bundle.Connection_CFW900_nd_error(), NotifyDescriptor.ERROR_MESSAGE));
                            }
                        }
                    }
                }
            }
        }
        return canConnect;
    }
    
    @Override
    public boolean runProgram() {
        // Writes 1 to the start/stop register and returns whether the write succeeded.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
        modbusVariable.writeData((short) 1);
        return modbusVariable.getStatus();
    }

    @Override
    public boolean stopProgram() {
        // Writes 0 to the same register and returns whether the write succeeded.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource() {
        // Writes 2 to the start/stop register and reports the outcome to the user asynchronously
        // through notifyLater, since the method returns nothing.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
        modbusVariable.writeData((short) 2);        
        NotifyDescriptor.Message descriptor;
        if(modbusVariable.getStatus())
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        else
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        // RUN is the default, and file-transfer connections return it without reading the device.
        AbstractConnection.ProgramStatus actualStatus = AbstractConnection.ProgramStatus.RUN;        
        if(!getCommunicationSupportProvider().isFileTransfer() ){
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);
            CommVariable.ModbusVariable<Short> modbusVariableStatus = new CommVariable.ModbusVariable<>(Short.class,
                getCommunicationSupportProvider(),
                varmapModbus,
                false
            );
            modbusVariableStatus.readData();
            // A successful read of 1 means RUN, any other successfully read value means STOP, and
            // a failed read means ERROR.
            if (modbusVariableStatus.getStatus() && modbusVariableStatus.getData() == (short) 1) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariableStatus.getStatus()) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        }
        return actualStatus;
    }

    @Override
    public AbstractConnection.InverterState readInverterState() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariableStatus = new CommVariable.ModbusVariable<>(Short.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
        modbusVariableStatus.readData();
        // Codes 0 to 9 map to named states, any other code gives ERROR, and a failed read gives
        // NONE, so callers can tell a bad value from no answer.
        if (modbusVariableStatus.getStatus()) {
            switch (modbusVariableStatus.getData()) {
                case 0:
                    return AbstractConnection.InverterState.READY;
                case 1:
                    return AbstractConnection.InverterState.RUN;
                case 2:
                    return AbstractConnection.InverterState.UNDERVOLTAGE;
                case 3:
                    return AbstractConnection.InverterState.FAULT;
                case 4:
                    return AbstractConnection.InverterState.SELF_TUNING;
                case 5:
                    return AbstractConnection.InverterState.CONFIGURATION;
                case 6:
                    return AbstractConnection.InverterState.DC_BRAKING;
                case 7:
                    return AbstractConnection.InverterState.STO;
                case 8:
                    return AbstractConnection.InverterState.POWER_OFF;
                case 9:
                    return AbstractConnection.InverterState.SS1;
                default:
                    return AbstractConnection.InverterState.ERROR;
            }
        }
        return AbstractConnection.InverterState.NONE;
    }

    /**
     * Compares the device's active slot with selectedApp and offers to switch it.
     */
    public boolean loadProgram(DownloadDataExchange_CFW900.APP_OPTIONS_V1 selectedApp) {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_LOAD_APP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariableStatus = new CommVariable.ModbusVariable<>(Short.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
    
        // Reads the raw reply and returns false only when this read fails.
        CommunicationSupportProvider.ReadResult readCommData = modbusVariableStatus.readCommData();
        if (readCommData.getStatus().compareTo(CommunicationSupportProvider.Status.OK) != 0) {
            return false;
        }
        // Only the first reply byte is compared. Device slots 0 and 1 can be switched after
        // confirmation: e.g. selected APP3 with device 0 asks with APP3 and APP1. Larger device
        // slots only get an information message.
        if ((readCommData.getResult()[0] != (byte)selectedApp.ordinal())  &&  readCommData.getResult()[0] <= 1){
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.Connection_CFW900_nd_confirmation(DownloadDataExchange_CFW900.APP_OPTIONS_V1.values()[selectedApp.ordinal()],DownloadDataExchange_CFW900.APP_OPTIONS_V1.values()[readCommData.getResult()[0]]), NotifyDescriptor.YES_NO_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
                // The write result is not checked, and a declined dialog also falls through to
                // return true.
                modbusVariableStatus.writeData((short)selectedApp.ordinal());
            }
        }else if ((readCommData.getResult()[0] != (byte)selectedApp.ordinal()) && readCommData.getResult()[0] > 1){            
            NotifyDescriptor nd = new NotifyDescriptor.Message(Bundle.Connection_CFW900_nd_confirmation1(), NotifyDescriptor.INFORMATION_MESSAGE);
            DialogDisplayer.getDefault().notify(nd);
        }             
        return true;
    }

    public int readSerialNumber() {
        // Stays 0 when the read fails or the device reports 0, so 0 means no serial number is
        // available.
        int serialNumber = 0;
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_SERIAL_NUMBER);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class,
            getCommunicationSupportProvider(),
            varmapModbus,
            false
        );
        modbusVariable.readData();
        if(modbusVariable.getStatus() && modbusVariable.getData() != 0)
            serialNumber = modbusVariable.getData();
        
        return serialNumber;
    }

    @Override
    public boolean isSameDeviceConnected() {
        CommunicationSupportProvider communicationProvider = getResourceLookup(CommunicationSupportProvider.class);
        // Stays false for file-transfer connections and for a failed status check, which is also
        // passed to connectionFailed.
        boolean connectionSuccess = false;

        // Device check is skipped for file transfer connections
        if(!communicationProvider.isFileTransfer()) {
            ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);

            // readDeviceCommStatus fills this list; entries 1 and 2 go to connectionFailed, with
            // empty strings when the list is shorter.
            ArrayList<String> readId = new ArrayList<>(3);
            CommunicationSupportProvider.CommStatus commStatus = communicationProvider.readDeviceCommStatus(readId, resourceProperties.getDeviceName(), null);
            if(commStatus != CommunicationSupportProvider.CommStatus.OK){
                connectionFailed(commStatus, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion(), readId.size()>=2 ? readId.get(1) : "", readId.size()>=3 ? readId.get(2) : "");
            } else {
                connectionSuccess = true;
            }
        }
        return connectionSuccess;
    }
}

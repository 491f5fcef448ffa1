/*
 * Controls a drive through the communication provider by reading and writing single registers:
 * 5100 starts, stops and clears the program, 5101 selects the active application, 6 reports the
 * inverter state and 2056 holds the serial number. Each register call builds a fresh VarmapModbus
 * (msb false, not an input, mostly 16-bit) and wraps it in a CommVariable.ModbusVariable, whose
 * status after the read or write becomes the result. The selected application is shared with
 * DownloadDataExchange_MVW3000G4 through the resource property that class reads and writes. A
 * mismatch between the device and the resource is settled by a Yes/No dialog before anything is
 * written.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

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
import net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.compile.parts.WpsCompilerVariables_MVW3000G4;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Each instance is tied to one Resource, and createResourceLookup gives each caller a copy bound
 * to that same resource.
 */
public class Connection_MVW3000G4 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register written with 1 to run, 0 to stop and 2 by deleteResource; readProgramStatus reads
     * it back, and a value of 1 there means RUN.
     */
    private final short PARAM_START_STOP = 5100;
    /**
     * Register holding the active application as an APP_OPTIONS ordinal: 0 for APP1, 1 for APP2.
     */
    private final short PARAM_LOAD_APP = 5101;
    /**
     * Register read by readInverterState, whose value from 0 to 9 selects the InverterState.
     */
    private final short PARAM_INVERTER_STATE = 6;
    /**
     * Read as a 32-bit value by readSerialNumber.
     */
    private final short PARAM_SERIAL_NUMBER = 2056;

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance per lookup, sharing only the resource reference with this one.
        Connection_MVW3000G4 compare = new Connection_MVW3000G4();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    @Override
    public boolean canConnect() {
        ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
        boolean canConnect = true;
        // If the ladder and user-parameter keys are not in COMPILE status, a full build runs first
        // and the keys are checked again afterwards.
        if (!resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER)) {
            getResourceLookup(CompileResourceProvider.class).buildAll();
        }
        if (resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER)) {
            canConnect = true;
        }
        return canConnect;
    }
    
    /**
     * Decides by CRC whether the device holds the compiled ladder; if not, it offers to switch the
     * device's active application to the one stored in the resource, then checks again.
     */
    private boolean compareCrc() {
        boolean canConnect = false;
        DefaultCompareDeviceApplication compare = getResourceLookup(DefaultCompareDeviceApplication.class);
        // Only the LADDER memory area is compared, tagged with the LADDER ordinal of the
        // compiler's code-struct enum.
        AbstractControllerMemoryArea.MemoryArea memoryArea = getResourceLookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER);
        List<DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection> memoryAreas = List.of(new DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection(memoryArea, (short) WpsCompilerVariables_MVW3000G4.CodeStructVarIBaseMVW3000G4.LADDER.ordinal(), 0));
        
        List<DefaultCompareDeviceApplication.CompareCrcInfo> compareCrcInfoList = compare.compareCrc(memoryAreas, resource.getResourceWorkFolder(), false);
        // A null list leaves canConnect false, so the method goes on to the application check.
        if (compareCrcInfoList != null) {
            for (DefaultCompareDeviceApplication.CompareCrcInfo compareCrcInfo : compareCrcInfoList) {
                // The break limits this to the first CRC entry, which passes if device and
                // application are equal or if the application's CRC size is 96 or less.
                canConnect = compareCrcInfo.isDeviceEqualApplication() || compareCrcInfo.getApplicationCrcInfo().getSize() <= 96;
                break;
            }
        }
        if (!canConnect) {
            DownloadDataExchange_MVW3000G4 downloadDataExchange = getResourceLookup(DownloadDataExchange_MVW3000G4.class);
            // Reads register 5101; a status other than OK leaves canConnect false and the method
            // returns.
            CommunicationSupportProvider.ReadResult readResult = getCommunicationSupportProvider().readData((short) 16, PARAM_LOAD_APP, false, false);
            if (readResult.getStatus() == CommunicationSupportProvider.Status.OK) {
                // The reply is decoded little-endian, so bytes {1, 0} give 1, which is APP2; the
                // reply must fit in two bytes for put to succeed.
                short deviceSelectedApp = ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).put(readResult.getResult()).rewind().getShort();
                short resourceSelectedApp = (short) downloadDataExchange.getSelectedApp().ordinal();
                if (resourceSelectedApp != deviceSelectedApp) {
                    // Both values index APP_OPTIONS to build the dialog text, so the device must
                    // report 0 or 1.
                    NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.Connection_MVW3000G4_nd_confirmation(DownloadDataExchange_MVW3000G4.APP_OPTIONS.values()[resourceSelectedApp], DownloadDataExchange_MVW3000G4.APP_OPTIONS.values()[deviceSelectedApp]), NotifyDescriptor.YES_NO_OPTION);
                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
                        // Encodes the ordinal little-endian the same way it was read, so 1 becomes
                        // {1, 0}.
                        byte[] selectedAppValue = ByteBuffer.allocate(Short.BYTES).order(ByteOrder.LITTLE_ENDIAN).putShort(resourceSelectedApp).rewind().array();
                        CommunicationSupportProvider.Status result = getCommunicationSupportProvider().writeData((short) 16, PARAM_LOAD_APP, false, selectedAppValue);
                        if (result == CommunicationSupportProvider.Status.OK) {
                            downloadDataExchange.setSelectedApp(DownloadDataExchange_MVW3000G4.APP_OPTIONS.APP1);
                            try {
                                // Waits two seconds after the write before comparing again; an
                                // interrupt only prints the stack trace and the method carries on.
                                Thread.sleep(2000);
                            } catch (InterruptedException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            // Runs the whole check again, so the user may be asked again if the
                            // CRC still differs.
                            canConnect = compareCrc();
                        } else {
                            // A failed write shows an error dialog and leaves canConnect false.
                            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.Connection_MVW3000G4_nd_error(), NotifyDescriptor.ERROR_MESSAGE));
                        }
                    }
                }
            }
        }
        return canConnect;
    }

    @Override
    public boolean runProgram() {
        // Writes 1 to register 5100; the result is the status of that write, not a read-back of
        // the program state.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.writeData((short) 1);
        return modbusVariable.getStatus();
    }

    @Override
    public boolean stopProgram() {

        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 0 to the same register stops the program; the write status is returned.
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writes 2 to register 5100, then reports success or failure in a dialog queued with
        // notifyLater so the caller is not blocked.
        modbusVariable.writeData((short) 2);

        NotifyDescriptor.Message descriptor;
        if (modbusVariable.getStatus()) {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        } else {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        }

        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus = AbstractConnection.ProgramStatus.RUN;
        // In file-transfer mode no register is read and RUN is returned unchanged.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);

            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
            modbusVariable.readData();
            // A read value of 1 means RUN, any other value read without error means STOP, and a
            // failed read means ERROR.
            if (modbusVariable.getStatus() && modbusVariable.getData() == 1) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariable.getStatus()) {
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

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();
        // Codes 0 to 9 map one to one onto InverterState and any other code gives ERROR, while a
        // failed read gives NONE.
        if (modbusVariable.getStatus()) {
            switch (modbusVariable.getData()) {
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
     * Reads register 5101 and, if it differs from selectedApp, asks the user before writing the
     * new ordinal. Returns false only when the read fails; a declined dialog or a failed write
     * still returns true.
     */
    public boolean loadProgram(DownloadDataExchange_MVW3000G4.APP_OPTIONS selectedApp) {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_LOAD_APP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        CommunicationSupportProvider.ReadResult readCommData = modbusVariable.readCommData();
        if (readCommData.getStatus().compareTo(CommunicationSupportProvider.Status.OK) != 0) {
            return false;
        }
        // Only the first byte of the raw reply is compared, so APP2 against a reply of {0, 0}
        // opens the dialog; that byte also indexes APP_OPTIONS, so it must be 0 or 1.
        if (readCommData.getResult()[0] != (byte) selectedApp.ordinal()) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.Connection_MVW3000G4_nd_confirmation(DownloadDataExchange_MVW3000G4.APP_OPTIONS.values()[selectedApp.ordinal()], DownloadDataExchange_MVW3000G4.APP_OPTIONS.values()[readCommData.getResult()[0]]), NotifyDescriptor.YES_NO_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.YES_OPTION) {
                modbusVariable.writeData((short) selectedApp.ordinal());
            }
        }

        return true;
    }

    @Override
    public int readSerialNumber() {
        int serialNumber = 0;
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_SERIAL_NUMBER);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();
        // A failed read and a device value of 0 both give 0.
        if (modbusVariable.getStatus() && modbusVariable.getData() != 0) {
            serialNumber = modbusVariable.getData();
        }
        return serialNumber;
    }

    @Override
    public boolean isSameDeviceConnected() {
        CommunicationSupportProvider communicationProvider = getResourceLookup(CommunicationSupportProvider.class);
        boolean connectionSuccess = false;
        // In file-transfer mode no check is made and false is returned.
        if (!communicationProvider.isFileTransfer()) {
            ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
            // readDeviceCommStatus fills this list; entries 1 and 2 are passed to connectionFailed
            // when present, and empty strings otherwise.
            ArrayList<String> readId = new ArrayList<>(3);
            CommunicationSupportProvider.CommStatus commStatus = communicationProvider.readDeviceCommStatus(readId, resourceProperties.getDeviceName(), null);
            // Any status other than OK is reported through connectionFailed, together with the
            // device name and version from the resource properties.
            if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
                connectionFailed(commStatus, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion(), readId.size() >= 2 ? readId.get(1) : "", readId.size() >= 3 ? readId.get(2) : "");
            } else {
                connectionSuccess = true;
            }
        }
        return connectionSuccess;
    }
}

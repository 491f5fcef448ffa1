/*
 * Controls a PLC200 program through the communication provider. Run, stop and delete each write a
 * code to one 16-bit register, and the program status is read from another register and mapped to
 * RUN, STOP, DELETE or ERROR. Before connecting, canConnect accepts a temporary resource or one
 * whose keys verify as COMPILE, and offers to build when neither holds. It then compares the CRCs
 * of the LADDER, VOLATILE and RETAIN areas between the project and the device. Each call builds
 * its own register descriptor, and the only fields are the two register addresses.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * Comunicação de start/stop PLC200.
 */
public class Connection_PLC200 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Status register: readProgramStatus maps values 0 to 5 from it.
     */
    private final short PARAM_STATUS_REMOVE_START_STOP = 99;
    /**
     * Command register: runProgram writes 1, stopProgram writes 0 and deleteResource writes 2.
     */
    private final short PARAM_CONFIG_REMOVE_START_STOP = 98;

    /**
     * Returns a new instance bound to the same resource, so lookups do not share this connection.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Connection_PLC200 compare = new Connection_PLC200();
        compare.setResource(resource);
        return compare;
    }
    
    @Override
    public void setResource(Resource resource){
        this.resource = resource;
    }
    
    @Override
    protected void addOnlineInstances() {
        // Delete is the only action this class adds to the online content.
        onlineContent.add(new ProgramControlConnectionImp.DeleteResource(this));
    }
    
    @Override
    public boolean canConnect() {
        ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
        // A non-null "resource.isTempResource" property allows connecting without compiled status;
        // otherwise verifyKeys must report COMPILE.
        boolean canConnect = !Objects.equals(null, resource.getProperties().get("resource.isTempResource")) || resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE);
        
        //se tiver erros entao pergunta se quer compilar.
        if (!canConnect && !resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            // Asks the user to confirm a full build. After buildAll the status is checked again,
            // and cancelling refuses the connection.
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.DowloadAllAction_nd_message(),NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                getResourceLookup(CompileResourceProvider.class).buildAll();
                canConnect = resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE);
            } else {
                canConnect = false;
            }
        }
        
        //se compilou ok
        if (canConnect && resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            //compara CRC
            DefaultCompareDeviceApplication compare = getResourceLookup(DefaultCompareDeviceApplication.class);
            // This check needs COMPILE status too, so a temporary resource that is not compiled
            // skips the CRC check and still returns true.
            EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> compareCrc
                    = compare.compareCrc(getResourceLookup(AbstractControllerMemoryArea.class),resource.getResourceWorkFolder(), false);
            
            //se comparou ok
            if (compareCrc != null && !compareCrc.isEmpty()) {
                // Only these three areas decide the result, and the first mismatch refuses the
                // connection; a null or empty comparison also refuses it.
                List<AbstractControllerMemoryArea.AREAS> areas = Arrays.asList(AbstractControllerMemoryArea.AREAS.LADDER,
                        AbstractControllerMemoryArea.AREAS.VOLATILE,
                        AbstractControllerMemoryArea.AREAS.RETAIN);
                for (AbstractControllerMemoryArea.AREAS area : areas) {
                    Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo> areaCrc = compareCrc.get(area);

                    if (!areaCrc.getKey().equalsTo(areaCrc.getValue())) {
                        canConnect = false;
                        break;
                    }
                }
            } else {
                canConnect = false;
            }
        }
        
        return canConnect;
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;
        // Under file transfer no register is read and the program is reported as RUN.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_STATUS_REMOVE_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);

            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
            modbusVariable.readData();

            // Mapping: 1 gives RUN; 0, 2, 3 and 4 give STOP; 5 gives DELETE; a failed read or any
            // other value gives ERROR.
            if ((modbusVariable.getStatus() && modbusVariable.getData() == 1) || getCommunicationSupportProvider().isFileTransfer()) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 0) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 2) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 3) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 4) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 5) {
                actualStatus = AbstractConnection.ProgramStatus.DELETE;
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        } else {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        }

        return actualStatus;
    }

    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 1 starts the program; the write status is returned.
        modbusVariable.writeData((short) 1);
        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Unlike runProgram and stopProgram, the write status here is neither checked nor
        // returned.
        modbusVariable.writeData((short) 2);
    }

    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 0 stops the program; like runProgram, it returns the write status.
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }
}

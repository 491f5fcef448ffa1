/*
 * Controls a program on the device over Modbus. Run, stop and delete write 1, 0 and 2 into one
 * 16-bit non-input register, and program status is read back from that same register. Inverter
 * state is read from a second register. Each call builds its own address descriptor and
 * CommVariable on the current communication provider, so calls share nothing but the resource.
 * Connecting is allowed only when the resource properties confirm the required download keys.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection.InverterState;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection.ProgramStatus;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class Connection_MW500 extends ProgramControlConnectionImp implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Each lookup is a new connection that shares only the resource reference with this one.
        Connection_MW500 resourceConnection = new Connection_MW500();
        resourceConnection.setResource(resource);
        return resourceConnection;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
        @Override
    public boolean canConnect() {
        // Connecting is allowed only if verifyKeys accepts the DOWNLOAD status together with both
        // the LADDER and USER_PARAMETER keys.
        return getResourceLookup(ResourceProperties.class).
                verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    protected void addOnlineInstances() {
        // A DeleteResource bound to this connection is added to the online content, so it can call
        // back into deleteResource.
        onlineContent.add(new DeleteResource(this));
    }

    
    /**
     * Command register. Run, stop and delete write to it, and readProgramStatus reads it back.
     */
    private final  short PARAM_START_STOP = 1001;
    /**
     * Register that readInverterState decodes into an InverterState.
     */
    private final  short PARAM_INVERTER_STATE = 6;
    
    @Override
    public boolean runProgram() {
        // Describes a 16-bit, non-input register with the msb flag cleared. The same layout is
        // repeated in all five device methods, so any change to the device map must be made in
        // each of them.
        VarmapModbus address = new VarmapModbus();
        address.setAddress(PARAM_START_STOP);
        address.setMsb(false);
        address.setBitsize((short) 16);
        address.setIsInput(false);
        CommVariable.ModbusVariable<Short> commVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), address, false);
        // The write status is returned, so false means the device rejected the command.
        commVariable.writeData((short) 1);
        return commVariable.getStatus();
    }
    @Override
    public boolean stopProgram() {
        VarmapModbus address = new VarmapModbus();
        address.setAddress(PARAM_START_STOP);
        address.setBitsize((short) 16);
        address.setMsb(false);
        address.setIsInput(false);
        CommVariable.ModbusVariable<Short> commVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), address, false);
        // Writing 0 is the stop command, the counterpart of the 1 written by runProgram.
        commVariable.writeData((short) 0);
        return commVariable.getStatus();
    }
    @Override
    public void deleteResource() {
        VarmapModbus address = new VarmapModbus();
        address.setAddress(PARAM_START_STOP);
        address.setBitsize((short) 16);
        address.setMsb(false);
        address.setIsInput(false);
        CommVariable.ModbusVariable<Short> commVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), address, false);
        // Writing 2 to the same register requests deletion. Unlike run and stop, the result is not
        // returned but shown to the user.
        commVariable.writeData((short) 2);
        NotifyDescriptor.Message message;
        if(commVariable.getStatus()== true){        
            message = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class,"COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        }else{
            message = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class,"COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        }
        // notifyLater displays the dialog without blocking the caller, so deleteResource returns
        // before the user sees the outcome.
        DialogDisplayer.getDefault().notifyLater(message);
    }
    @Override
    public ProgramStatus readProgramStatus() {
        VarmapModbus address = new VarmapModbus();
        address.setAddress(PARAM_START_STOP);
        address.setBitsize((short) 16);
        address.setMsb(false);
        address.setIsInput(false);
        CommVariable.ModbusVariable<Short> commVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), address, false);
        commVariable.readData();
        final ProgramStatus status;
        // One read decides the status. A successful read of 1 gives RUN; any other successful
        // value, such as 0 or 2, gives STOP; a failed read gives ERROR.
        if (commVariable.getStatus() && commVariable.getData() == 1) {
            status = ProgramStatus.RUN;
        } else if (commVariable.getStatus()) {
            status = ProgramStatus.STOP;
            } else {
            status = ProgramStatus.ERROR;
            
            }

        return status;
    }
    @Override
    public InverterState readInverterState() {
        VarmapModbus address = new VarmapModbus();
        address.setAddress(PARAM_INVERTER_STATE);
        address.setBitsize((short) 16);
        address.setMsb(false);
        address.setIsInput(false);
        CommVariable.ModbusVariable<Short> commVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), address, false);
        commVariable.readData();
        if (commVariable.getStatus()) {
            short value = commVariable.getData();
            // Values 0 to 6, 8 and 9 map to named states. Value 7, negatives and anything above 9
            // fall to the default ERROR.
            switch(value){
                case 0:
                    return InverterState.READY;
                case 1:
                    return InverterState.RUN;
                case 2:
                    return InverterState.UNDERVOLTAGE;
                case 3:
                    return InverterState.FAULT;
                case 4:
                    return InverterState.SELF_TUNING;
                case 5:
                    return InverterState.CONFIGURATION;
                    case 6:
                        return InverterState.DC_BRAKING;
                        case 8:
                            return InverterState.FIRE_MODE;
                            case 9:
                                return InverterState.BYPASS;
                   default:
                       return InverterState.ERROR;
            }
        }
        // Reached only when the read failed. NONE therefore means no data was obtained, as
        // distinct from ERROR, which means an unknown value was read.
        return InverterState.NONE;
    }
}

/*
 * Drives a W30 Smart device over Modbus for program control. Each command or status query builds a
 * fresh 16-bit, non-input register description, wraps it in a ModbusVariable bound to the
 * inherited communication provider, then writes or reads once and checks the status. Start, stop
 * and delete write different values to the same start/stop register, while program status and
 * inverter state are decoded from read values. canConnect gates connection on resource properties.
 * The internal-program register is handled on its own by stopInternalProgram, which
 * DownloadDataExchange_W30Smart calls before stopping.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class Connection_W30Smart  extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register written with 1 by runProgram, 0 by stopProgram and 2 by deleteResource;
     * readProgramStatus reads it back.
     */
    private final short PARAM_START_STOP = 1001;
    /**
     * Register read by readInverterState.
     */
    private final short PARAM_INVERTER_STATE = 0x06;
    /**
     * Register checked and cleared by stopInternalProgram.
     */
    private final short PARAM_INTERNAL_PROG = 1003;
        
    @Override
    public ResourceLookup createResourceLookup() {
        Connection_W30Smart out = new Connection_W30Smart();
        out.setResource(resource);
        return out;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }
    
    @Override
    public boolean canConnect() {
        // Connection is allowed only when the resource properties pass verifyKeys for DOWNLOAD
        // status with both the LADDER and USER_PARAMETER keys.
        ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
        return resourceProperties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER);
    }

    @Override
    protected void addOnlineInstances() {
        // Registers a DeleteResource bound to this connection in the online content.
        onlineContent.add(new DeleteResource(this));
    }
    
    
    /**
     * Writes 1 to the start/stop register as a 16-bit output; returns the write status.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setIsInput(false);
        
        // Raw generic constructor: the Short type argument is given only by the Class passed in.
        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class,
                getCommunicationSupportProvider(), varmapModbus, false);
        
        var.writeData((short)1);
        return var.getStatus();
    }

    /**
     * Writes 0 to the start/stop register; returns the write status.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
 
        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        
        var.writeData((short)0);
        return var.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        
        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        
        // Value 2 on the start/stop register; no separate delete register is used.
        var.writeData((short)2);
        
        NotifyDescriptor.Message d;
        // The outcome is shown with notifyLater, which queues the dialog instead of blocking. The
        // caller gets no return value, so the dialog is the only sign of failure.
        if (var.getStatus()){
            d = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        }else{
            d = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        }
        DialogDisplayer.getDefault().notifyLater(d);
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus status;
        
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
 
        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        
        // The read happens even in file-transfer mode, although the result is then overridden
        // below.
        var.readData();
        
        // Example: read OK with value 1 gives RUN, and read OK with 0 or 2 gives STOP. A failed
        // read gives ERROR unless the provider is in file-transfer mode, which always reports RUN.
        if((var.getStatus() && var.getData() == 1) || getCommunicationSupportProvider().isFileTransfer()){
            status = AbstractConnection.ProgramStatus.RUN;
        } else if (var.getStatus()){
            status = AbstractConnection.ProgramStatus.STOP;
        } else {
            status = AbstractConnection.ProgramStatus.ERROR;
        }
        return status;
    }
    
    @Override
    public AbstractConnection.InverterState readInverterState() {
        
        AbstractConnection.InverterState inverterS;
        
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
 
        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        
        var.readData();
        
        // Codes 0 to 6, 8 and 9 map to named states. Any other successful read, such as 7 or 10,
        // gives ERROR. A failed read gives NONE, so NONE marks a failed read and ERROR marks an
        // unknown code.
        if (var.getStatus()){
            switch(var.getData()){
                case 0:
                    inverterS = AbstractConnection.InverterState.READY;
                    break;
                case 1:
                    inverterS = AbstractConnection.InverterState.RUN;
                    break;
                case 2:
                    inverterS = AbstractConnection.InverterState.UNDERVOLTAGE;
                    break;
                case 3:
                    inverterS = AbstractConnection.InverterState.FAULT;
                    break;
                case 4:
                    inverterS = AbstractConnection.InverterState.SELF_TUNING;
                    break;
                case 5:
                    inverterS = AbstractConnection.InverterState.CONFIGURATION;
                    break;
                case 6:
                    inverterS = AbstractConnection.InverterState.DC_BRAKING;
                    break;
                case 8:
                    inverterS = AbstractConnection.InverterState.FIRE_MODE;
                    break;
                case 9:
                    inverterS = AbstractConnection.InverterState.BYPASS;
                    break;
                default:
                    inverterS = AbstractConnection.InverterState.ERROR;
                    break;
            }
        } else{
            inverterS = AbstractConnection.InverterState.NONE;
        }
       
        return inverterS;
    }

    /**
     * Returns true only when a final read succeeds and shows 0. If the register already reads 0,
     * nothing is written and the result is true. If it reads some other value such as 2, nothing
     * is written and the result is false. If it reads 1, 0 is written and the result depends on
     * the re-read.
     */
    public boolean stopInternalProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INTERNAL_PROG);
        varmapModbus.setBitsize((short)16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> var = new CommVariable.ModbusVariable(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        var.readData();
        if (var.getStatus()) {
            if (var.getData() == 1) {
                var.writeData((short) 0);
            }
        }
        // The second read runs even when the first failed, so the result always comes from a fresh
        // read rather than from the write status.
        var.readData();
        return var.getStatus() && var.getData() == 0;
    }

}

/*
 * Controls and queries a drive's program over Modbus. Each operation builds a 32-bit, non-input
 * variable description at one of two addresses, wraps it in a Float ModbusVariable bound to the
 * communication support provider, and does a single read or write. Run, stop and delete write 1.0,
 * 0.0 and 2.0 to the start/stop address. Program status reads that same address, and inverter
 * state reads the other one. The only state kept between calls is the resource.
 */
package net.pelmevia.wps.wpsresourceprojectcvw250extension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class Connection_CVW250 extends ProgramControlConnectionImp
        implements ResourceLookup {

    /**
     * One address is used both for the start/stop/delete command written and for the program
     * status read back.
     */
    public static final short PARAM_START_STOP = 5001;
    public static final short PARAM_INVERTER_STATE = 5000;

    public Connection_CVW250() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new connection bound to the same resource rather than this one.
        Connection_CVW250 compare = new Connection_CVW250();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Writes 1.0 to start. Returns the write status.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Float> modbusVariable = new CommVariable.ModbusVariable<>
        (Float.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(1f);
        return modbusVariable.getStatus();
    }

    /**
     * Writes 0.0 to the start/stop address and returns the status of that write.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Float> modbusVariable = new CommVariable.ModbusVariable<>
        (Float.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(0f);
        return modbusVariable.getStatus();
    }

    /**
     * Writes 2.0 to the start/stop address. Instead of returning the outcome, it queues an
     * information or error dialog through notifyLater.
     */
    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Float> modbusVariable = new CommVariable.ModbusVariable<>
        (Float.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(2f);
        NotifyDescriptor.Message descriptor;
        if (modbusVariable.getStatus()) {
            descriptor
                    = new NotifyDescriptor.Message(
                            NbBundle.getMessage(ProgramControlConnectionImp.class,
                                    "COMMAND_SUCCESS"),
                            NotifyDescriptor.INFORMATION_MESSAGE);
        } else {
            descriptor
                    = new NotifyDescriptor.Message(
                            NbBundle.getMessage(ProgramControlConnectionImp.class,
                                    "COMMAND_FAILED"),
                            NotifyDescriptor.ERROR_MESSAGE);
        }
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    /**
     * A failed read gives ERROR whatever the data. After a good read, the float is truncated with
     * intValue: for example 1.0 or 1.7 gives RUN, while 0.0 or 2.0 gives STOP.
     */
    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Float> modbusVariable = new CommVariable.ModbusVariable<>
        (Float.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.readData();
        // The status check comes first, so getData is consulted only after a successful read.
        if (modbusVariable.getStatus()
                && modbusVariable.getData().intValue() == 1) {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        } else if (modbusVariable.getStatus()) {
            actualStatus = AbstractConnection.ProgramStatus.STOP;
        } else {
            actualStatus = AbstractConnection.ProgramStatus.ERROR;
        }
        return actualStatus;
    }

    /**
     * After a good read, the float is truncated to int, so 6.0 and 6.9 both map to 6. Values 6 and
     * 7 give RUN, and any other value or a failed read gives NONE.
     */
    @Override
    public AbstractConnection.InverterState readInverterState() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Float> modbusVariable = new CommVariable.ModbusVariable<>
        (Float.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.readData();
        if (modbusVariable.getStatus()) {
            switch (modbusVariable.getData().intValue()) {
                case 6: {
                    return AbstractConnection.InverterState.RUN;
                }
                case 7: {
                    return AbstractConnection.InverterState.RUN;
                }

            }
        }

        return AbstractConnection.InverterState.NONE;
    }
}

/*
 * Controls and queries a drive's program over Modbus using 32-bit integer registers. Each call
 * builds a non-input variable description at one of two addresses, wraps it in an Integer
 * ModbusVariable bound to the communication support provider, and does a single read or write.
 * Run, stop and delete write 1, 0 and 2 to the start/stop address. Program status reads back the
 * same address, and inverter state reads the other. Nothing is kept between calls except the
 * resource.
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

public class Connection_CVW250_V210 extends ProgramControlConnectionImp
        implements ResourceLookup {

    /**
     * Shared by the three commands and the status read; it is private here, while the inverter
     * state address is protected.
     */
    private static final short PARAM_START_STOP = 5001;
    protected static final short PARAM_INVERTER_STATE = 5000;

    public Connection_CVW250_V210() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new connection bound to the same resource rather than this one.
        Connection_CVW250_V210 compare = new Connection_CVW250_V210();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Writes 1 to start. Returns the write status.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>
        (Integer.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(1);
        return modbusVariable.getStatus();
    }

    /**
     * Writes 0 to stop. Returns the write status.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>
        (Integer.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(0);
        return modbusVariable.getStatus();
    }

    /**
     * Writes 2 to the start/stop address and shows the outcome in a dialog queued through
     * notifyLater, rather than returning it.
     */
    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>
        (Integer.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.writeData(2);
        NotifyDescriptor.Message descriptor;
        if (modbusVariable.getStatus()) {
            descriptor =
                    new NotifyDescriptor.Message(
                            NbBundle.getMessage(ProgramControlConnectionImp.class,
                                    "COMMAND_SUCCESS"),
                            NotifyDescriptor.INFORMATION_MESSAGE);
        } else {
            descriptor =
                    new NotifyDescriptor.Message(
                            NbBundle.getMessage(ProgramControlConnectionImp.class,
                                    "COMMAND_FAILED"),
                            NotifyDescriptor.ERROR_MESSAGE);
        }
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    /**
     * Reads the start/stop address as an integer. A good read of 1 gives RUN, a good read of any
     * other value (for example 0 or 2) gives STOP, and a failed read gives ERROR.
     */
    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>
        (Integer.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.readData();
        // The value is unboxed to int here, before the status is checked on the next line.
        int val = modbusVariable.getData();
        if (modbusVariable.getStatus() && val == 1) {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        } else if (modbusVariable.getStatus()) {
            actualStatus = AbstractConnection.ProgramStatus.STOP;
        } else {
            actualStatus = AbstractConnection.ProgramStatus.ERROR;
        }
        return actualStatus;
    }

    /**
     * Reads the state address as an integer. Values 6 and 7 give RUN, and any other value or a
     * failed read falls through to NONE.
     */
    @Override
    public AbstractConnection.InverterState readInverterState() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 32);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>
        (Integer.class, getCommunicationSupportProvider(),
                        varmapModbus, false);
        modbusVariable.readData();
        if (modbusVariable.getStatus()) {
            int val = modbusVariable.getData();
            switch (val) {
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

/*
 * Controls a program on the device over Modbus by reading and writing single 16-bit registers.
 * runProgram, stopProgram and deleteResource write the command codes 1, 0 and 2 to the
 * PARAM_START_STOP register, and readProgramStatus reads that same register back, while
 * readInverterState reads PARAM_INVERTER_STATE. Every call builds a fresh VarmapModbus and
 * ModbusVariable on getCommunicationSupportProvider(), so no register state is kept between calls.
 * The only shared state is the resource set through setResource, which canConnect consults before
 * connecting.
 */
package net.pelmevia.wps.wpsresourceprojectcfw300extension;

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

public class Connection_CFW300 extends ProgramControlConnectionImp implements ResourceLookup
{


    @Override
    public ResourceLookup createResourceLookup()
    {
        // Builds a separate connection holding the same resource reference, so lookups made
        // through the copy see the same resource.
        Connection_CFW300 compare = new Connection_CFW300();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public boolean canConnect()
    {
        ResourceProperties rProp = getResourceLookup(ResourceProperties.class);

        // Returns whatever verifyKeys reports for the LADDER and USER_PARAMETER keys under
        // STATUS.DOWNLOAD; true permits the connection.
        return rProp.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER,ResourceProperties.KEY.USER_PARAMETER});
    }




    @Override
    protected void addOnlineInstances()
    {
        // The only entry offered while online is the delete action, and it wraps this connection.
        onlineContent.add(new ProgramControlConnectionImp.DeleteResource(this));
    }

    @Override
    public boolean runProgram()
    {
        VarmapModbus varmapModbus = new VarmapModbus();
        // This descriptor must match the one readProgramStatus uses, so the 1 written here is what
        // that method reads back as RUN.
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);

        // runProgram returns the status of the write, so a failed write gives false.
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.writeData((short) 1);

        return modbusVariable.getStatus();
    }

    @Override
    public boolean stopProgram()
    {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        // Like runProgram, this returns the status of the write.
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // When 0 is read back later, readProgramStatus reports STOP, as it does for any other
        // successfully read value except 1.
        modbusVariable.writeData((short) 0);

        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource()
    {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Command code 2 goes to the start/stop register. Unlike run and stop, the outcome is
        // shown to the user instead of returned.
        modbusVariable.writeData((short) 2);

        NotifyDescriptor.Message descriptor;

        if(modbusVariable.getStatus())
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        else
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);


        // notifyLater queues the message for display and returns without waiting for the user to
        // close it.
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus()
    {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();

        AbstractConnection.ProgramStatus actualStatus;

        // A successful read of 1 gives RUN. Any other successfully read value, such as 0 or the
        // delete code 2, gives STOP. A failed read gives ERROR whatever the data.
        if (modbusVariable.getStatus() && modbusVariable.getData() == 1)
            actualStatus = AbstractConnection.ProgramStatus.RUN;

        else if (modbusVariable.getStatus())
            actualStatus = AbstractConnection.ProgramStatus.STOP;
        else
            actualStatus = AbstractConnection.ProgramStatus.ERROR;

        return actualStatus;
    }

    @Override
    public AbstractConnection.InverterState readInverterState()
    {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();

        if(modbusVariable.getStatus())
        {
            // The register value selects the state. Value 7 has no case, so it and any value
            // outside 0 to 8 fall to ERROR, while a failed read gives NONE rather than ERROR.
            switch (modbusVariable.getData())
            {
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
                case 8:
                    return AbstractConnection.InverterState.FIRE_MODE;
                default:
                    return AbstractConnection.InverterState.ERROR;
            }
        }
        else
            return AbstractConnection.InverterState.NONE;
    }

    /**
     * These are the Modbus addresses the methods above use: start/stop commands and program status
     * share 901, and the inverter state is read from 6.
     */
    private final short PARAM_START_STOP = 901;
    private final short PARAM_INVERTER_STATE = 6;
}

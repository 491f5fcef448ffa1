/*
 * Controls the program on the device through 16-bit non-input Modbus variables: register 1020
 * starts, stops and reports the program, and register 204 removes it. Each operation builds a
 * fresh variable description, wraps it with the communication provider and does one read or write.
 * The result is the status of that access, or a program status mapped from it. canConnect and
 * createResourceLookup tie the connection to the resource and its properties.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class Connection_SERVO extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register used to start (write 1), to stop (write 0) and to read the run state.
     */
    private final short PARAM_START_STOP = 1020;
    /**
     * Register that removes the program when 0xC is written.
     */
    private final short PARAM_REMOVE_PROGRAM = 204;

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_SERVO compare = new Connection_SERVO();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean canConnect() {
        // Connecting is allowed only when the resource properties verify both the LADDER and
        // USER_PARAMETER keys against the DOWNLOAD status.
        return getResourceLookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.DOWNLOAD,
                new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER});
    }

    @Override
    protected void addOnlineInstances() {
        // Adds the delete-resource action, built around this connection, to the online content.
        onlineContent.add(new DeleteResource(this));
    }

    @Override
    public boolean runProgram() {
        VarmapModbus varmap = new VarmapModbus();
        varmap.setAddress(PARAM_START_STOP);
        varmap.setMsb(false);
        varmap.setBitsize((short) 16);
        varmap.setIsInput(false);

        CommVariable.ModbusVariable<Short> mvb = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmap, false);
        // Writing 1 to the start/stop register starts the program; the write status is returned.
        mvb.writeData((short) 1);
        return mvb.getStatus();
    }

    @Override
    public boolean stopProgram() {
        VarmapModbus varmap = new VarmapModbus();
        varmap.setAddress(PARAM_START_STOP);
        varmap.setBitsize((short) 16);
        varmap.setMsb(false);
        varmap.setIsInput(false);

        CommVariable.ModbusVariable<Short> mvb = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmap, false);
        // Writing 0 stops the program; the status of the write is returned.
        mvb.writeData((short) 0);
        return mvb.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmap = new VarmapModbus();
        varmap.setAddress(PARAM_REMOVE_PROGRAM);
        varmap.setBitsize((short) 16);
        varmap.setMsb(false);
        varmap.setIsInput(false);

        CommVariable.ModbusVariable<Short> mvb = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmap, false);
        // Writing 0xC to register 204 requests removal; the method returns nothing about the
        // outcome.
        mvb.writeData((short) 0xC);
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;
        // During a file transfer the register is not read at all, and the program is reported as
        // running.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            VarmapModbus varmap = new VarmapModbus();
            varmap.setAddress(PARAM_START_STOP);
            varmap.setBitsize((short) 16);
            varmap.setMsb(false);
            varmap.setIsInput(false);

            CommVariable.ModbusVariable<Short> mvb = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmap, false);

            mvb.readData();

            // A good read of 1 gives RUN, any other value from a good read gives STOP, and a
            // failed read gives ERROR; a read of 0 therefore yields STOP.
            if (mvb.getStatus() && (mvb.getData() == 1)) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (mvb.getStatus()) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        } else {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        }
        return actualStatus;
    }
}

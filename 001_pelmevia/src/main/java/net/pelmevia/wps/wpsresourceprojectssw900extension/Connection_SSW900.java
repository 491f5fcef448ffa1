/*
 * Starts, stops, deletes and reads the status of the device program over Modbus. Each operation
 * builds a new 16-bit, non-input register descriptor at a fixed address, wraps it in a
 * ModbusVariable on the connection's communication provider, and judges the result from that
 * variable's status. Connecting is allowed only when the LADDER and USER_PARAMETER keys are
 * checked against DOWNLOAD status.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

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

public class Connection_SSW900 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Address for program start / stop control.
     */
    private final short PARAM_START_STOP = 1101;

    /**
     * Address for program delete.
     */
    private final short PARAM_DELETE = 612;

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new connection bound to the same resource.
        Connection_SSW900 compare = new Connection_SSW900();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean canConnect() {
        ResourceProperties properties = getResourceLookup(ResourceProperties.class
        );
        // Asks the resource properties to verify DOWNLOAD status for both LADDER and
        // USER_PARAMETER.
        return properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER, ResourceProperties.KEY.USER_PARAMETER);
    }

    /**
     * Add action delete resource.
     */
    @Override
    protected void addOnlineInstances() {
        // Adds a DeleteResource action that holds this connection, so it can call deleteResource
        // later.
        onlineContent.add(new DeleteResource(this));
    }

    /**
     * Method for program start / run.
     *
     * @return True / False.
     */
    @Override
    public boolean runProgram() {
        // The same descriptor setup is repeated in each method, so changing the register format in
        // one place does not change the others.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Returns the write status.
        modbusVariable.writeData((short) 1);
        // The returned value reports whether the write succeeded, not whether the program is
        // running.
        return modbusVariable.getStatus();
    }

    /**
     * Method for program stop.
     *
     * @return True / False.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writing 0 to the register that runProgram sets to 1 stops the program.
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }

    /**
     * Method for delete program.
     */
    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_DELETE);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Writes 6 to the delete register, then queues a success or failure dialog with
        // notifyLater; the outcome comes from the write status.
        modbusVariable.writeData((short) 6);
        NotifyDescriptor.Message descriptor;
        if (modbusVariable.getStatus()) {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        } else {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        }
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    /**
     * Method to get the status of program.
     *
     * @return Run, Stop or Error.
     */
    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(
                Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();
        // RUN when the read succeeded and returned 1, or at any time during a file transfer, even
        // if the read failed. A successful read of 0 or 2 gives STOP, and a failed read with no
        // file transfer gives ERROR.
        if ((modbusVariable.getStatus() && modbusVariable.getData() == 1) || getCommunicationSupportProvider().isFileTransfer()) {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        } else if (modbusVariable.getStatus()) {
            actualStatus = AbstractConnection.ProgramStatus.STOP;
        } else {
            actualStatus = AbstractConnection.ProgramStatus.ERROR;
        }
        return actualStatus;
    }
}

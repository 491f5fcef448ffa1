/*
 * Controls a PLC200 program over Modbus: the program state is read from one 16-bit register, and
 * run, stop and delete commands are written as 16-bit values to a second register. Each call
 * builds a fresh VarmapModbus and CommVariable.ModbusVariable on the current communication
 * provider, so no register state is kept between calls. readProgramStatus skips the device and
 * reports RUN when the provider is in file-transfer mode. Copies made by createResourceLookup
 * share only the Resource, and addOnlineInstances gives the online content a DeleteResource that
 * holds this connection.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.util.Objects;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class Connection_PLC200 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Address of the register that readProgramStatus reads; values 0 to 5 map to a program status,
     * and any other value maps to ERROR.
     */
    private final short PARAM_STATUS_REMOVE_START_STOP = 99;
    /**
     * Address of the command register, written by runProgram (1), stopProgram (0) and
     * deleteResource (2).
     */
    private final short PARAM_CONFIG_REMOVE_START_STOP = 98;

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance for each lookup, bound to the same Resource, so instance state is not
        // shared between lookups.
        Connection_PLC200 compare = new Connection_PLC200();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void addOnlineInstances() {
        onlineContent.add(new DeleteResource(this));
    }

    @Override
    public boolean canConnect() {
        ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
        // Connection is allowed when the resource has a resource.isTempResource property with any
        // non-null value, or when the COMPILE status keys verify.
        boolean canConnect = !Objects.equals(null, resource.getProperties().get("resource.isTempResource")) || resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE);

        if (!canConnect && resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(DowloadAllAction_nd_message(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                getResourceLookup(CompileResourceProvider.class).buildAll();
            } else {
                canConnect = false;
            }
        }
        return canConnect;
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        final AbstractConnection.ProgramStatus actualStatus;
        // In file-transfer mode no register is read and the status is RUN.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            final VarmapModbus varmapModbus = new VarmapModbus();
            // A 16-bit, non-MSB, non-input mapping at the status address; every register access in
            // this class uses the same settings.
            varmapModbus.setAddress(PARAM_STATUS_REMOVE_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);
            final CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
            modbusVariable.readData();
            // A failed read (getStatus false) falls through every branch to ERROR. For example, 1
            // gives RUN; 0, 2, 3 and 4 give STOP; 5 gives DELETE; and 7 gives ERROR.
            if (modbusVariable.getStatus() && modbusVariable.getData() == 1 || getCommunicationSupportProvider().isFileTransfer()) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 0) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 2) {
                actualStatus = AbstractConnection.ProgramStatus.STOP; //PRE-RUN
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 3) {
                actualStatus = AbstractConnection.ProgramStatus.STOP; //PRE-STOPED
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 4) {
                actualStatus = AbstractConnection.ProgramStatus.STOP; //INTERNAL STATUS
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 5) {
                actualStatus = AbstractConnection.ProgramStatus.DELETE; //INTERNAL STATUS
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        } else {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        }
        return actualStatus;
    }

    /**
     * Writes 1 to the command register and returns the write status.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable modbusVariable;
        //Iniciar o programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.writeData((short) 1);

        return modbusVariable.getStatus();
    }

    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable modbusVariable;
        //apagar o programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // Unlike runProgram and stopProgram, this method does not return the write status, so the
        // caller is not told when the delete command fails to write.
        modbusVariable.writeData((short) 2);
    }

    /**
     * Writes 0 to the command register; like runProgram, it returns the write status.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable modbusVariable;
        //parar o programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.writeData((short) 0);

        return modbusVariable.getStatus();
    }

    private Object DowloadAllAction_nd_message() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

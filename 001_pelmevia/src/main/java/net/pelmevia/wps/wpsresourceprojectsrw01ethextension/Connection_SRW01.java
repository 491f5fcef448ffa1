/*
 * Controls an SRW01 program through one 16-bit Modbus register that is both command and status:
 * writing 0 runs, writing 1 stops, and reading 0 means RUN. Each method builds its own register
 * mapping and variable on the current communication provider and keeps no state between calls.
 * canConnect requires the LADDER key to verify at DOWNLOAD status.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class Connection_SRW01 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * A single register for start/stop commands and for status; here 0 means run, unlike the
     * PLC200 command register, where 1 runs.
     */
    private final short PARAM_START_STOP = 1001;

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance for each lookup, carrying the same Resource.
        Connection_SRW01 compare = new Connection_SRW01();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean canConnect() {
        // True only when the LADDER key verifies at DOWNLOAD status.
        return getResourceLookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER);
    }

    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable modbusVariable;
        //Iniciar o programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        // 0 is the run value on this register, and readProgramStatus reports RUN for the same 0.
        // The returned flag is the Modbus write status.
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }

    /**
     * Writing 1 stops the program; the write status is returned.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable modbusVariable;
        //parar o programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.writeData((short) 1);
        return modbusVariable.getStatus();
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        VarmapModbus varmapModbus;
        CommVariable.ModbusVariable<Short> modbusVariable;
        final AbstractConnection.ProgramStatus actualStatus;
        //ler o estado do programa
        varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        modbusVariable = new CommVariable.ModbusVariable<Short>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();

        // Any successfully read value other than 0 counts as STOP, for example 1 or 5; only a
        // failed read gives ERROR.
        if (modbusVariable.getStatus() && modbusVariable.getData() == 0) {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        } else if (modbusVariable.getStatus()) {
            actualStatus = AbstractConnection.ProgramStatus.STOP;
        } else {
            actualStatus = AbstractConnection.ProgramStatus.ERROR;
        }
        return actualStatus;
    }

}

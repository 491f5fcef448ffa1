/*
 * Connects to the drive and reads its state over Modbus. readInverterState builds a 16-bit
 * variable for parameter address 300, reads it through the communication support provider and maps
 * the value to RUN or NONE. Lookup copies come from createResourceLookup, which binds each new
 * connection to this instance's resource.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

public class Connection_WPM250 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Used as the Modbus address by readInverterState.
     */
    private final short PARAM_INVERTER_STATE = 300;

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy shares this instance's resource and holds no other state.
        Connection_WPM250 compare = new Connection_WPM250();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean runProgram() {
        return true;
    }

    @Override
    public boolean stopProgram() {
        return true;
    }

    @Override
    public void deleteResource() {
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        return AbstractConnection.ProgramStatus.STOP;
    }

    @Override
    public AbstractConnection.InverterState readInverterState() {
        // Describes a 16-bit item at address 300 with the msb flag off and the input flag off,
        // read back as a Short.
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommunicationSupportProvider(), varmapModbus, false);
        modbusVariable.readData();
        // A false status means the read did not succeed. The state then falls back to NONE, as for
        // any non-running value.
        if (modbusVariable.getStatus()) {
            // drive states 6 and 7 are reported as running
            switch (modbusVariable.getData().intValue()) {
                case 6:
                case 7:
                    return AbstractConnection.InverterState.RUN;
                // States 0 to 5 and every other value, including negatives from the signed Short,
                // give NONE. For example, 6 gives RUN and 8 gives NONE.
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                default:
                    return AbstractConnection.InverterState.NONE;
            }
        } else {
            return AbstractConnection.InverterState.NONE;
        }
    }

}

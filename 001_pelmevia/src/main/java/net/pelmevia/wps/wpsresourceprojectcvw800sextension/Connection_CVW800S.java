/*
 * Controls and queries the drive's program over Modbus, with no device state kept between calls.
 * Each method builds a fresh description of a 32-bit output parameter and reads or writes it
 * through the inherited communication support provider. Run, stop and delete write 1, 0 and 2 to
 * the start/stop parameter, and program status is read back from that same parameter. Inverter
 * state comes from a second parameter.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class Connection_CVW800S extends ProgramControlConnectionImp implements ResourceLookup {

  /**
   * Parameter address shared by run, stop, delete and status reading, all of which describe it
   * identically.
   */
  private static final short PARAM_START_STOP = (short) 5001;
  protected static final short PARAM_INVERTER_STATE = (short) 5000;

  @Override
  public ResourceLookup createResourceLookup() {
    // Returns a new instance bound to the same resource, so each lookup gets its own connection
    // object instead of sharing this one.
    Connection_CVW800S compare = new Connection_CVW800S();
    compare.setResource(resource);
    return compare;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  @Override
  public boolean runProgram() {
    VarmapModbus varmapModbus = new VarmapModbus();
    varmapModbus.setAddress(PARAM_START_STOP);
    // Word order, 32-bit width and output direction are repeated in all four methods that touch
    // PARAM_START_STOP. Changing them in one place only would make reads and writes of the same
    // parameter disagree.
    varmapModbus.setMsb(false);
    varmapModbus.setBitsize((short) 32);
    varmapModbus.setIsInput(false);
    CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
    // The write status is returned, so false means the device did not accept the command.
    modbusVariable.writeData(1);
    return modbusVariable.getStatus();
  }

  @Override
  public boolean stopProgram() {
    VarmapModbus varmapModbus = new VarmapModbus();
    varmapModbus.setAddress(PARAM_START_STOP);
    varmapModbus.setMsb(false);
    varmapModbus.setBitsize((short) 32);
    varmapModbus.setIsInput(false);
    CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
    // As with run, the outcome of the write is returned.
    modbusVariable.writeData(0);
    return modbusVariable.getStatus();
  }

  @Override
  public void deleteResource() {
    VarmapModbus varmapModbus = new VarmapModbus();
    varmapModbus.setAddress(PARAM_START_STOP);
    varmapModbus.setMsb(false);
    varmapModbus.setBitsize((short) 32);
    varmapModbus.setIsInput(false);
    CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
    // Writing 2 is the delete command. Unlike run and stop, its outcome is shown to the user in a
    // dialog instead of being returned.
    modbusVariable.writeData(2);
    NotifyDescriptor.Message descriptor;
    if (modbusVariable.getStatus()) {
      descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
    } else {
      descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
    }
    // notifyLater queues the dialog instead of blocking the caller until it is dismissed.
    DialogDisplayer.getDefault().notifyLater(descriptor);

  }

  @Override
  public AbstractConnection.ProgramStatus readProgramStatus() {
    VarmapModbus varmapModbus = new VarmapModbus();
    varmapModbus.setAddress(PARAM_START_STOP);
    varmapModbus.setMsb(false);
    varmapModbus.setBitsize((short) 32);
    varmapModbus.setIsInput(false);
    CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
    modbusVariable.readData();
    int val = modbusVariable.getData();
    AbstractConnection.ProgramStatus actualStatus;
    // A successful read of 1 gives RUN. Any other successful value, for example 0 or 2, gives
    // STOP. A failed read gives ERROR whatever val holds.
    if (modbusVariable.getStatus() && val == 1) {
      actualStatus = AbstractConnection.ProgramStatus.RUN;
    } else if (modbusVariable.getStatus()) {
      actualStatus = AbstractConnection.ProgramStatus.STOP;
    } else {
      actualStatus = AbstractConnection.ProgramStatus.ERROR;
    }
    return actualStatus;
  }

  @Override
  public AbstractConnection.InverterState readInverterState() {
    VarmapModbus varmapModbus = new VarmapModbus();
    varmapModbus.setAddress(PARAM_INVERTER_STATE);
    varmapModbus.setMsb(false);
    varmapModbus.setBitsize((short) 32);
    varmapModbus.setIsInput(false);
    CommVariable.ModbusVariable<Integer> modbusVariable = new CommVariable.ModbusVariable<>(Integer.class, getCommunicationSupportProvider(), varmapModbus, false);
    modbusVariable.readData();
    if (modbusVariable.getStatus()) {
      int val = modbusVariable.getData();
      // Only the values 6 and 7 map to RUN. Any other value, or a failed read, falls through to
      // NONE.
      switch (val) {
        case 6:
        case 7:
          return AbstractConnection.InverterState.RUN;
      }
    }
    return AbstractConnection.InverterState.NONE;
  }
}

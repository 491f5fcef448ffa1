/*
 * Controls the user program on this controller by reading and writing single 16-bit Modbus
 * registers. The status register is read to report the program state, and run, stop and delete all
 * write a command code to one shared config register. canConnect gates going online: the resource
 * must be compiled, with the user offered a build if it is not, and the CRCs of the ladder,
 * volatile and retain areas must match between project and device. createResourceLookup returns a
 * new instance that shares this one's resource.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class Connection_PLC201 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register address read by readProgramStatus to get the program state code.
     */
    private final short PARAM_STATUS_REMOVE_START_STOP = 99;
    /**
     * Register address that run (1), stop (0) and delete (2) write their command codes to.
     */
    private final short PARAM_CONFIG_REMOVE_START_STOP = 98;

    @Override
    public ResourceLookup createResourceLookup() {
        Connection_PLC201 compare = new Connection_PLC201();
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
        // A resource that has the temporary-resource property starts out connectable even if it is
        // not compiled, and such a resource then skips the CRC check below.
        boolean canConnect = !Objects.equals(null, resource.getProperties().get("resource.isTempResource")) || resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE);
        if (!canConnect && !resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            // Reached only when the resource is neither temporary nor compiled; OK builds
            // everything and re-checks the compile status, and cancel refuses the connection.
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.DowloadAllAction_nd_message(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                getResourceLookup(CompileResourceProvider.class).buildAll();
                canConnect = resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE);
            } else {
                canConnect = false;
            }
        }
        // The CRC check runs only for a compiled resource, so a temporary uncompiled one returns
        // true without it.
        if (canConnect && resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            DefaultCompareDeviceApplication compare = getResourceLookup(DefaultCompareDeviceApplication.class);
            EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> compareCrc = compare.compareCrc(getResourceLookup(AbstractControllerMemoryArea.class), resource.getResourceWorkFolder(), false);
            // An empty comparison result is treated as a mismatch.
            if (!compareCrc.isEmpty()) {
                List<AbstractControllerMemoryArea.AREAS> areas = Arrays.asList(AbstractControllerMemoryArea.AREAS.LADDER, AbstractControllerMemoryArea.AREAS.VOLATILE, AbstractControllerMemoryArea.AREAS.RETAIN);
                for (AbstractControllerMemoryArea.AREAS area : areas) {
                    // All three areas must be in the map, since a missing one gives null and
                    // getKey then throws.
                    Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo> areaCrc = compareCrc.get(area);
                    if (!areaCrc.getKey().equalsTo(areaCrc.getValue())) {
                        canConnect = false;
                        break;
                    }
                }
            } else {
                canConnect = false;
            }
        }
        return canConnect;
    }

    @Override
    public AbstractConnection.ProgramStatus readProgramStatus() {
        AbstractConnection.ProgramStatus actualStatus;

        // During a file transfer no register is read and the program is reported as running.
        if (!getCommunicationSupportProvider().isFileTransfer()) {
            VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_STATUS_REMOVE_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);
            CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
                    getCommunicationSupportProvider(), varmapModbus, false);

            modbusVariable.readData();
            // Codes map as 1 to RUN, 0, 2, 3 and 4 to STOP, 5 to DELETE; any other code, or a
            // failed read, gives ERROR.
            if ((modbusVariable.getStatus() && modbusVariable.getData() == 1) || getCommunicationSupportProvider().isFileTransfer()) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 0) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 2) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 3) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 4) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else if (modbusVariable.getStatus() && modbusVariable.getData() == 5) {
                actualStatus = AbstractConnection.ProgramStatus.DELETE;
            } else {
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        } else {
            actualStatus = AbstractConnection.ProgramStatus.RUN;
        }

        return actualStatus;
    }

    /**
     * Run the user program.
     *
     * @return The operation result.
     */
    @Override
    public boolean runProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
                getCommunicationSupportProvider(), varmapModbus, false);

        // Code 1 in the config register requests run; the result is the status of the write.
        modbusVariable.writeData((short) 1);
        return modbusVariable.getStatus();
    }

    /**
     * Delete the user program.
     */
    @Override
    public void deleteResource() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
                getCommunicationSupportProvider(), varmapModbus, false);

        // Code 2 in the config register requests delete; the write status is not returned or
        // checked.
        modbusVariable.writeData((short) 2);
    }

    /**
     * Stop the user program.
     *
     * @return The operation result.
     */
    @Override
    public boolean stopProgram() {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_CONFIG_REMOVE_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);
        CommVariable.ModbusVariable<Short> modbusVariable = new CommVariable.ModbusVariable<>(Short.class,
                getCommunicationSupportProvider(), varmapModbus, false);

        // Code 0 in the config register requests stop.
        modbusVariable.writeData((short) 0);
        return modbusVariable.getStatus();
    }
}

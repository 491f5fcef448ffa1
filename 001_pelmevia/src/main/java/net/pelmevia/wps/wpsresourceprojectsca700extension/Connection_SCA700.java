/*
 * Controls and queries an SCA700 device over Modbus for a project resource. canConnect builds the
 * ladder when the project status says it is not compiled, then compares the device's ladder CRC
 * with the local build through compareCrc. runProgram, stopProgram and deleteResource each write a
 * 16-bit value to one non-input register, while readProgramStatus and readInverterState read a
 * 16-bit value and map it to an enum. Every Modbus access builds a fresh VarmapModbus and
 * ModbusVariable on the shared communication provider, so no device value is cached between calls.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscommunicationsupport.ProgramControlConnectionImp;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerVariables_SCA700;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class Connection_SCA700 extends ProgramControlConnectionImp implements ResourceLookup {

    /**
     * Register address shared by run (writes 1), stop (writes 0), delete (writes 2) and the
     * program status read, which treats 1 as RUN.
     */
    private final short PARAM_START_STOP = 1020;
    /**
     * Register address read by readInverterState; only its values 0 to 9 map to named states.
     */
    private final short PARAM_INVERTER_STATE = 1000;
    
    /**
     * Returns a new instance bound to the same resource, so each caller gets its own lookup object
     * that still resolves the same project.
     */
    public ResourceLookup createResourceLookup() {
        Connection_SCA700 compare = new Connection_SCA700();
        compare.setResource(resource);
        return compare;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Builds all when the ladder is not compiled yet, then checks again, so a failed build leaves
     * canConnect false without any CRC check.
     */
    public boolean canConnect() {
        // The resource must provide ResourceProperties and CompileResourceProvider lookups, as
        // both results are used directly.
        var resourcePro = getResourceLookup(ResourceProperties.class);

        boolean canConnect = false;

        if (resourcePro.verifyKeys(ResourceProperties.STATUS.COMPILE,
                new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER}) == false) {
            var compileProvider = getResourceLookup(CompileResourceProvider.class);
            compileProvider.buildAll();
        }

        if (resourcePro.verifyKeys(ResourceProperties.STATUS.COMPILE,
                new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER})) {
            canConnect = compareCrc();
        }

        return canConnect;
    }

    /**
     * Compares only the ladder area: one section is built from the LADDER entry of the memory map,
     * tagged with the ordinal of LADDER in CodeStructVarIBaseSCA700, and checked against the
     * resource work folder. A null or empty result list leaves the answer false, and only the
     * first entry of a longer list is examined.
     */
    private boolean compareCrc() {
        var canConnect = false;

        var compare = getResourceLookup(DefaultCompareDeviceApplication.class);

        var mapMemory = getResourceLookup(AbstractControllerMemoryArea.class);
        var appMap = mapMemory.getMapMemoryArea();

        var appLadder = appMap.get(AbstractControllerMemoryArea.AREAS.LADDER);

        var memorySection = new DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection(appLadder,
                (short) WpsCompilerVariables_SCA700.CodeStructVarIBaseSCA700.LADDER.ordinal(), 0);

        List<DefaultCompareDeviceApplication.CompareCrcMemoryAreaSection> memoryAreas = List.of(memorySection);

        List<DefaultCompareDeviceApplication.CompareCrcInfo> compareCrcInfoList = compare.compareCrc(memoryAreas,
                resource.getResourceWorkFolder(), false);
        if (compareCrcInfoList != null) {
            var iterator = compareCrcInfoList.iterator();
            if (iterator.hasNext()) {
                // E.g. a differing CRC with size 96 still yields true while size 97 yields false;
                // an equal CRC yields true at any size.
                DefaultCompareDeviceApplication.CompareCrcInfo compareCrcInfo = iterator.next();
                // aplicações muito pequenas são aceitas mesmo com CRC diferente
                canConnect = compareCrcInfo.isDeviceEqualApplication() || compareCrcInfo.getApplicationCrcInfo().getSize() <= 96;
            }
        }

        return canConnect;
    }

    /**
     * Returns the write status.
     */
    public boolean runProgram() {

        //criando instancia para write
        final VarmapModbus varmapModbus = new VarmapModbus();
        // Address PARAM_START_STOP, 16 bits, msb false, non-input: the same register layout is
        // repeated in stopProgram, deleteResource and readProgramStatus, so a change here must be
        // mirrored there.
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setMsb(false);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setIsInput(false);

        // instanciando a variavel de forma a escrever o dado no equipamento
        var compvar = new CommVariable.ModbusVariable<>(
                Short.class,
                getCommunicationSupportProvider(),
                varmapModbus,
                false
        );

        // Value 1 is the run command; getStatus then reports whether this single write succeeded.
        compvar.writeData((short) 1);

        return compvar.getStatus();
    }

    /**
     * Returns the write status, as in runProgram.
     */
    public boolean stopProgram() {

        //criando instancia para write
        final VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        // instanciando a variavel de forma a escrever o dado no equipamento
        var compvar = new CommVariable.ModbusVariable<>(
                Short.class,
                getCommunicationSupportProvider(),
                varmapModbus, false
        );

        // Value 0 is the stop command, written to the same register as the run command.
        compvar.writeData((short) 0);

        return compvar.getStatus();
    }

    /**
     * Writes 2 to the start/stop register and reports the outcome only through a dialog, since the
     * method returns nothing; notifyLater queues the dialog, so this call does not wait for the
     * user.
     */
    public void deleteResource() {

        //criando instancia para write
        final VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_START_STOP);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        // instanciando a variavel de forma a escrever o dado no equipamento
        var compvar = new CommVariable.ModbusVariable<>(
                Short.class,
                getCommunicationSupportProvider(),
                varmapModbus, false
        );

        compvar.writeData((short) 2);

        NotifyDescriptor descriptor;
        if (compvar.getStatus()) {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_SUCCESS"), NotifyDescriptor.INFORMATION_MESSAGE);
        } else {
            descriptor = new NotifyDescriptor.Message(NbBundle.getMessage(ProgramControlConnectionImp.class, "COMMAND_FAILED"), NotifyDescriptor.ERROR_MESSAGE);
        }
        DialogDisplayer.getDefault().notifyLater(descriptor);
    }

    public AbstractConnection.ProgramStatus readProgramStatus() {

        //segura o valor a ser interpretado
        var actualStatus = AbstractConnection.ProgramStatus.RUN;
        
        // With a file-transfer provider no read is made, so the initial RUN is returned.
        if (getCommunicationSupportProvider().isFileTransfer() == false) {
            //criando instancia para leitura
            final VarmapModbus varmapModbus = new VarmapModbus();
            varmapModbus.setAddress(PARAM_START_STOP);
            varmapModbus.setBitsize((short) 16);
            varmapModbus.setMsb(false);
            varmapModbus.setIsInput(false);

            // instanciando a variavel de forma a ler o dado do equipamento
            var compvar = new CommVariable.ModbusVariable<>(
                    Short.class,
                    getCommunicationSupportProvider(),
                    varmapModbus, false
            );
            compvar.readData();

            // A successful read of 1 gives RUN, any other successfully read value (e.g. 0 or 2)
            // gives STOP, and only a failed read gives ERROR.
            if (compvar.getStatus() && compvar.getData() == 1) {
                actualStatus = AbstractConnection.ProgramStatus.RUN;
            } else if (compvar.getStatus()) {
                actualStatus = AbstractConnection.ProgramStatus.STOP;
            } else {//Não tratado
                actualStatus = AbstractConnection.ProgramStatus.ERROR;
            }
        }

        return actualStatus;
    }

    /**
     * Reads PARAM_INVERTER_STATE once; a failed read returns NONE, while a successful read of a
     * value outside 0 to 9 (e.g. 10 or -1) returns ERROR, so the two cases can be told apart.
     */
    public AbstractConnection.InverterState readInverterState() {
        //criando instancia para leitura
        final VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(PARAM_INVERTER_STATE);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(false);

        // instanciando a variavel de forma a ler o dado do equipamento
        var compvar = new CommVariable.ModbusVariable<>(
                Short.class,
                getCommunicationSupportProvider(),
                varmapModbus, false
        );
        
        compvar.readData();

        if (compvar.getStatus()) {
            // intValue widens the signed 16-bit Short, so a value read as negative stays negative
            // and falls to the default branch.
            switch (compvar.getData().intValue()) {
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
                case 7:
                    return AbstractConnection.InverterState.STO;
                case 8:
                    return AbstractConnection.InverterState.POWER_OFF;
                case 9:
                    return AbstractConnection.InverterState.SS1;
                default:
                    return AbstractConnection.InverterState.ERROR;
            }
        } else {
            return AbstractConnection.InverterState.NONE;
        }

    }

    /**
     * Returns false at once for file-transfer connections without contacting the device. Otherwise
     * readId is handed to readDeviceCommStatus as an output list along with the project's device
     * name; any status other than OK is passed to connectionFailed with readId entries 1 and 2, or
     * empty strings when the list is shorter, and the result stays false.
     */
    public boolean isSameDeviceConnected() {

        var communicationProvider = getResourceLookup(CommunicationSupportProvider.class);

        var connectionSuccess = false;

        if (communicationProvider.isFileTransfer() == false) {

            var resourceProperties = getResourceLookup(ResourceProperties.class);

            ArrayList<String> readId = new ArrayList<>(3);

            CommunicationSupportProvider.CommStatus commStatus = communicationProvider.readDeviceCommStatus(readId, resourceProperties.getDeviceName(), null);

            if (commStatus != CommunicationSupportProvider.CommStatus.OK) {

                connectionFailed(commStatus, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion(),
                        readId.size() >= 2 ? readId.get(1) : "",
                        readId.size() >= 3 ? readId.get(2) : "");
            } else {
                connectionSuccess = true;
            }
        }

        return connectionSuccess;
    }
}

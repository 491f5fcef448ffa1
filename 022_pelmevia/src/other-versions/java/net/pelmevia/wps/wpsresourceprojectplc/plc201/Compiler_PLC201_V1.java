/*
 * Runs the PLC201 compile chain and provides the protocol, CAM profile and file system steps that
 * build calls. Each of these helpers sets its status key to EDIT before doing work and back to
 * COMPILE only when the error count it checks is zero, so a step that finds errors leaves its key
 * at EDIT. build also sets the remaining keys once all steps return, and on a WpsCompilerException
 * marks LADDER as EDIT and merges the exception's analiser. buildFileSystem is final, so every
 * subclass shares the same header check.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerCAMProfile;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerHeader_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerVariables_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.util.NbBundle;

/**
 * Base for the V2 compiler, which reuses buildCommunicationProtocols, buildCAMProfile and
 * buildFileSystem from here.
 */
public class Compiler_PLC201_V1 extends Compiler_PLC201 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance is bound to the same resource; the providers are fetched again when
        // build runs.
        Compiler_PLC201_V1 crp = new Compiler_PLC201_V1();
        crp.setResource(this.resource);
        return crp;
    }

    @Override
    public void build() {
        // The casts follow the declared field types; lookup returns null when no such provider is
        // registered.
        this.globalLaddeISProvider = (LadderIecStructProvider) resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider = (LadderItemListProvider) resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC201();
            WpsCompilerHeader_PLC201 headerCompiler = new WpsCompilerHeader_PLC201(resource);
            headerCompiler.update();

            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            // Must follow buildIntermediateCode and precede updatePousCalledByTask, which fills
            // the same instance list.
            WpsCompilerVariables_PLC201 variablesCompiler = buildVariables(pouInstanceList);

            updatePousCalledByTask(tasks, pouInstanceList);

            // Read before generateVx; the same map goes to the ladder and protocol steps and to
            // analyzeUsedVars.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);

            buildCommunicationProtocols(variablesCompiler, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCAMProfile();
            buildCANopenUfal();
            buildSource();
            buildVarmap();
            // Every key is set to COMPILE only after all the steps above have returned without
            // throwing; LADDER and CAMPROFILE only while no errors have been counted. The ladder,
            // protocol, CAM and file system steps each set their own keys, and some of those
            // steps run after this block.
            if (getAnaliser().getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            }
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            if (getAnaliser().getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            }
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);

            // Used variables are only analysed when no error has been counted; that analiser is
            // merged only in this case.
            if (getAnaliser().getNumberOfErrors() < 1) {
                variablesCompiler.analyzeUsedVars(remainingVars);
                getAnaliser().append(variablesCompiler.getAnaliser());
            }

            // Runs after the key block, so HEADER ends at EDIT when verifyAreas reports errors,
            // even though it was set to COMPILE above.
            buildFileSystem(headerCompiler, variablesCompiler.getOccupancyPerRegion());

        } catch (WpsCompilerException ex) {
            // Keys set by steps that finished before the exception keep their state.
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);

            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Reached whether or not an exception was caught, so totals are always logged.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    /**
     * COMMUNICATIONS returns to COMPILE only when the whole analiser has no errors, so errors from
     * earlier steps also keep it at EDIT.
     */
    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION_PROTOCOL"));
        // The integer and short arguments are passed unchanged to the Modbus TCP and MQTT
        // builders.
        buildModbusTcpCode(variablesCompiler, remainingVars, 0x544d3250, (short) 1);
        buildMqttCode(0x514d3250, (short) 1);
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
        }
    }

    /**
     * Without a camprofile folder in the resource folder nothing is compiled and the CAMPROFILE
     * key is not touched.
     */
    protected void buildCAMProfile() {
        FileObject camProfileFolder = resource.getResourceFolder().getFileObject("camprofile");
        if (camProfileFolder != null) {
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.EDIT);
            DataFolder folder = DataFolder.findFolder(camProfileFolder);
            WpsCompilerCAMProfile camProfileCompiler = new WpsCompilerCAMProfile(resource, folder);
            camProfileCompiler.compile();
            // Only counts are added, not messages, because the CAM compiler reports plain numbers.
            getAnaliser().increment(camProfileCompiler.getNumberOfErrors(), camProfileCompiler.getNumberOfWarnings());
            if (camProfileCompiler.getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            }
        }
    }

    /**
     * The header verifies the area occupancy reported by the variables compiler; HEADER is set to
     * COMPILE only when that check finds no errors.
     */
    protected final void buildFileSystem(WpsCompilerHeader_PLC201 headerCompiler, Map<String, Long> occupancyPerRegion) {
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(occupancyPerRegion);
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        // Counts are added after the key is decided, so the key reflects only this header check.
        getAnaliser().increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

}

/*
 * Extends the PLC201 build with three changes. A communication-protocol step generates Modbus TCP
 * and MQTT code between the ladder and communication steps and owns the COMMUNICATIONS key. The
 * final used-variable analysis runs only when no errors have accumulated. The build ends with a
 * header area check against the variables compiler's per-region occupancy. `buildCAMProfile` is
 * also overridden so that profiles compile only when the resource has a "camprofile" folder.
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

public class Compiler_PLC201_V1 extends Compiler_PLC201 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a V1 instance, so a lookup created from this compiler keeps the V1 build
        // sequence.
        final Compiler_PLC201_V1 compiler = new Compiler_PLC201_V1();
        compiler.setResource(this.resource);
        return compiler;
    }

    @Override
    public void build() {
        super.globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        super.globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC201();
            final WpsCompilerHeader_PLC201 headerCompiler = new WpsCompilerHeader_PLC201(resource);
            headerCompiler.update();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_PLC201 variablesCompiler = buildVariables(pouInstanceList);
            updatePousCalledByTask(tasks, pouInstanceList);
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);
            // Runs right after `buildLadder` and uses the same `remainingVars` map that the ladder
            // step received.
            buildCommunicationProtocols(variablesCompiler, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCANopen();
            buildSource();
            buildVarmap();

            // COMMUNICATIONS is absent from this list because `buildCommunicationProtocols` sets
            // it based on the error count.
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            // Usage analysis and the append of the variables compiler's diagnostics are skipped
            // when any error has already been recorded, so in that case those diagnostics are not
            // merged here.
            if (getAnaliser().getNumberOfErrors() < 1) {
                variablesCompiler.analyzeUsedVars(remainingVars);
                getAnaliser().append(variablesCompiler.getAnaliser());
            }
            // The area check runs whether or not the usage analysis ran, using the occupancy
            // figures collected by the variables compiler.
            buildFileSystem(headerCompiler, variablesCompiler.getOccupancyPerRegion());
        } catch (final WpsCompilerException ex) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        // COMMUNICATIONS starts as EDIT. It reaches COMPILE only if the main analiser has zero
        // errors, and that count includes errors from every earlier step, not just the protocols.
        properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION_PROTOCOL"));
        // Each protocol generator receives a fixed header id and revision 1, in the same way the
        // source and varmap headers are built.
        buildModbusTcpCode(variablesCompiler, remainingVars, 1414345296, (short) 1);
        buildMqttCode(1364013648, (short) 1);
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
        }
    }

    /**
     * This step is skipped when the resource has no "camprofile" folder. CAMPROFILE becomes
     * COMPILE only when the profile compiler reports no errors.
     */
    @Override
    protected void buildCAMProfile() {
        FileObject camProfileFolder = resource.getResourceFolder().getFileObject("camprofile");
        if (camProfileFolder != null) {
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.EDIT);
            DataFolder folder = DataFolder.findFolder(camProfileFolder);
            WpsCompilerCAMProfile camProfileCompiler = new WpsCompilerCAMProfile(resource, folder);
            camProfileCompiler.compile();
            // Only the profile compiler's error and warning counts are added to the main analiser,
            // not individual messages.
            getAnaliser().increment(camProfileCompiler.getNumberOfErrors(), camProfileCompiler.getNumberOfWarnings());
            if (camProfileCompiler.getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            }
        }
    }

    /**
     * Final, so subclasses cannot change the area check. HEADER is EDIT while `verifyAreas` runs
     * and becomes COMPILE only when the header compiler's total error count is zero; that total
     * also covers anything recorded during `update`.
     */
    protected final void buildFileSystem(WpsCompilerHeader_PLC201 headerCompiler, Map<String, Long> occupancyPerRegion) {
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(occupancyPerRegion);
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }
}

/*
 * Runs the whole PLC200 build for one resource. Providers come from the resource lookup, and then
 * tasks, header, intermediate code, variables, ladder, communication protocols, communication,
 * source and varmap are built in that order. At the end the memory-region occupancy is checked
 * against the header. Each step records problems in the shared analiser and per-key status in
 * properties. A WpsCompilerException from any step skips the rest and sets LADDER to EDIT.
 * COMMUNICATIONS and HEADER are raised to COMPILE only when their own error checks find zero
 * errors.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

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
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerHeader_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerVariables_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Compilador compativel com PLC200_V1
 */
public class Compiler_PLC200_V1 extends Compiler_PLC200 implements ResourceLookup {

    /**
     * Returns a new compiler bound to the same resource, so each lookup gets its own instance with
     * its own provider fields.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_PLC200_V1 compiler = new Compiler_PLC200_V1();
        compiler.setResource(this.resource);
        return compiler;
    }

    @Override
    public void build() {
        // Both providers are stored in fields before any build step runs, so the later steps can
        // read them; a NetBeans Lookup returns null when the resource registers no such provider.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC200();
            WpsCompilerHeader_PLC200 headerCompiler = new WpsCompilerHeader_PLC200(resource);
            headerCompiler.update();

            buildIntermediateCode();
            // This one PouInstanceList is filled by buildVariables and then read by
            // updatePousCalledByTask, buildLadder and buildCommunication, so these calls must keep
            // this order.
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_PLC200 variablesCompiler = buildVariables(pouInstanceList);
            updatePousCalledByTask(tasks, pouInstanceList);
            // The used-variable map is taken before generateVx and is shared by the ladder and
            // protocol builds; the same map is analyzed again near the end.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);
            buildCommunicationProtocols(variablesCompiler, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildSource();
            buildVarmap();
            // LADDER keeps what buildLadder set (EDIT on variable errors, DOWNLOAD kept); the other
            // keys are marked compiled even if errors were recorded above.
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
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
            // Used-variable analysis runs only when no error has been counted so far, and its
            // messages are then merged into this compiler's analiser.
            if(this.getAnaliser().getNumberOfErrors() < 1){
                variablesCompiler.analyzeUsedVars(remainingVars);
                this.getAnaliser().append(variablesCompiler.getAnaliser());
            }
            // Runs whenever no exception was thrown, even if errors were recorded, and can move
            // HEADER back from COMPILE to EDIT.
            buildFileSystem(headerCompiler, variablesCompiler.getOccupancyPerRegion());
        } catch (WpsCompilerException ex) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // When the exception carries this compiler's own analiser, appending is skipped so its
            // messages are not counted twice.
            if (ex.analiser != this.getAnaliser()) {
                this.getAnaliser().append(ex.analiser);
            }
        }
        // Reached on both the normal and the exception path, so the logged totals include
        // everything merged above.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        // COMMUNICATIONS starts at EDIT and is raised only if the error count is zero, and that
        // count includes errors from earlier build steps.
        properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION_PROTOCOL"));
        buildModbusTcpCode(variablesCompiler, remainingVars, 1414345296, (short) 1);
        // Only the Modbus RTU step is guarded: an exception there is printed and MQTT is still
        // built, while exceptions from the TCP step reach the caller.
        try {
            buildModbusRtuCode(variablesCompiler, remainingVars, 1380790864, (short) 1);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }

        buildMqttCode(1364013648, (short) 1);
        if(this.getAnaliser().getNumberOfErrors() == 0)
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Sets HEADER to EDIT and lets the header compiler check each region's occupancy. It restores
     * COMPILE only when that check reports no errors, and it always adds the header compiler's
     * counts to the main analiser.
     */
    protected final void buildFileSystem(WpsCompilerHeader_PLC200 headerCompiler, Map<String, Long> occupancyPerRegion) {
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(occupancyPerRegion);
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }
}

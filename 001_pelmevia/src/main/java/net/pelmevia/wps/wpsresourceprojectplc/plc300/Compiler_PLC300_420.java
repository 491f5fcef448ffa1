/*
 * Compiles a PLC300 resource with the _420 variable, code and communication builders.
 * buildVariables marks VOLATILE and RETAIN EDIT, builds the variables and raises both keys to
 * COMPILE when there are no errors. buildLadder then runs the recipe, code, task,
 * firmware-restriction, log-event and link stages in order, sharing one firmware-restriction
 * object and call map and appending each stage's analiser into this compiler's own.
 * buildCommunication takes the global and per-file variable maps from the same variables object
 * and hands them to a communication map manager, which saves them.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CommunicationVarMapManager_PLC300_420;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300_420;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerRecipe;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300_420;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Acts as its own ResourceLookup, so createResourceLookup returns another instance of this class
 * bound to the same resource.
 */
public class Compiler_PLC300_420 extends Compiler_PLC300_230 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance is created rather than returning this one; only the resource is set on it
        // here.
        Compiler_PLC300_420 resourceLookup = new Compiler_PLC300_420();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected WpsCompilerVariables_PLC300_420 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // Setting both keys to EDIT first means a failed or throwing variable build leaves them
        // EDIT instead of keeping a stale COMPILE.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);

        WpsCompilerVariables_PLC300_420 variables = new WpsCompilerVariables_PLC300_420(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variables.buildVar();

        // Warnings do not count here; only an error-free build promotes both keys.
        if (variables.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }

        return variables;
    }

    @Override
    protected void buildLadder(WpsCompilerHeader headerCompiler, WpsCompilerVariables_PLC300 variables, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> callMap) throws WpsCompilerException {
        // The recipe compiler is built before the code compiler because it is one of the code
        // compiler's inputs. RECIPE goes to COMPILE whatever the recipe build reported.
        Collection<? extends AbstractRecipeController> recipeList = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        WpsCompilerRecipe recipeCompiler = new WpsCompilerRecipe(resource, recipeList);
        recipeCompiler.build();
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

        // The same restrictions object is given to the code build and the task build, and is
        // checked with analise only once both have run.
        BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();
        Collection<? extends AbstractLogEventController> logEventList = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);
        // Variables of any type other than WpsCompilerVariables_PLC300_420 make this cast throw
        // ClassCastException; buildVariables returns that type.
        WpsCompilerCode_PLC300_420 compilerCode = new WpsCompilerCode_PLC300_420(equipment, icodeCompiler, (WpsCompilerVariables_PLC300_420) variables, recipeCompiler, logEventList, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        compilerCode.build(callMap, fwRestrictions);
        getAnaliser().append(compilerCode.getAnaliser());

        WpsCompilerTasks compilerTasks = new WpsCompilerTasks(resource, tasks, variables, compilerCode, pouInstanceList, fwRestrictions, callMap);
        compilerTasks.buildTask();
        // Only the task build's own errors decide TASK here, so errors from the code stage
        // appended just above do not hold TASK at EDIT. A TASK already at DOWNLOAD is not lowered
        // to COMPILE.
        if (compilerTasks.getAnaliser().getNumberOfErrors() == 0) {
            if (!(properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.TASK})))
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        } else
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        getAnaliser().append(compilerTasks.getAnaliser());

        // Restriction findings are reported into this compiler's analiser after the task results
        // have been appended to it.
        fwRestrictions.analise(pouInstanceList, getAnaliser());

        // LOGEVENT is held at EDIT until the log-event build finishes with zero errors.
        properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.EDIT);
        WpsCompilerLogEvents compilerLogEvents = new WpsCompilerLogEvents(resource, logEventList, variables, compilerCode);
        compilerLogEvents.buildLogEvents(callMap);
        if (compilerLogEvents.getAnaliser().getNumberOfErrors() == 0)
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
        getAnaliser().append(compilerLogEvents.getAnaliser());

        // The linker receives the task and log-event compilers and the header's area map, so it
        // must run after both builds.
        WpsLinker linker = new WpsLinker(resource, variables, tasks, logEventList, compilerTasks, compilerLogEvents, pouInstanceList, headerCompiler.areasMap());
        linker.link();

        // LADDER and INFO follow only the variable analiser; code and task errors collected above
        // do not change them here.
        if (variables.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);

            if (!(properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER})))
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
        } else {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        }
    }

    /**
     * Builds the communication variable map from the variables already compiled, so it relies on
     * the variable maps being filled before it is called.
     */
    @Override
    protected void buildCommunication(WpsCompilerVariables_PLC300 variables, PouInstanceList pouInstanceList) {

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION"));
        // The manager is given this compiler's analiser, so communication problems are counted
        // with the other stages' results.
        CommunicationVarMapManager_PLC300_420 communicationVarMapManager = new CommunicationVarMapManager_PLC300_420(resource, (WpsCompilerVariables_PLC300_420) variables, getAnaliser());
        // Global variables are added before the per-file locals.
        Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap = variables.getGlobalVarMap();
        communicationVarMapManager.addGlobal(globalVarMap);
        Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> blocVarMap = variables.getLocalVarMap();
        // Local maps are keyed by POU file and are passed together with the instance list's called
        // entries.
        communicationVarMapManager.addFile(blocVarMap, pouInstanceList.listOfCalled());
        // Saving comes after both the global and the local maps have been added.
        communicationVarMapManager.save();
    }
}

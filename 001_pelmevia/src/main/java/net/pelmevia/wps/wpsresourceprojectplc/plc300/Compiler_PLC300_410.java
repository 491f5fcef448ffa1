/*
 * Compiles a PLC300 resource in stages. Each stage marks its ResourceProperties keys EDIT first
 * and raises them to COMPILE only when its analiser reports zero errors. buildVariables produces
 * the variable set that buildLadder later receives. buildLadder then runs the recipe, code, task,
 * firmware-restriction, log-event and link stages in that fixed order. The same
 * firmware-restriction object and call map pass through those stages, and each stage's analiser is
 * appended into this compiler's own.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300_410;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerRecipe;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300_230;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

/**
 * Acts as its own ResourceLookup, so a lookup is simply another instance of this compiler bound to
 * the same resource.
 */
public class Compiler_PLC300_410 extends Compiler_PLC300_230 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance is returned rather than this one; only the resource is handed to it here.
        Compiler_PLC300_410 resourceLookup = new Compiler_PLC300_410();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected WpsCompilerVariables_PLC300_230 buildVariables(PouInstanceList pouInstanceRunList) throws WpsCompilerException {
        // Both keys drop to EDIT before building, so a build that throws or reports errors cannot
        // leave an earlier COMPILE status in place.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);

        WpsCompilerVariables_PLC300_230 variables = new WpsCompilerVariables_PLC300_230(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceRunList);
        variables.buildVar();

        // Only the error count is checked, so warnings alone do not stop VOLATILE and RETAIN from
        // reaching COMPILE.
        if (variables.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }

        return variables;
    }

    @Override
    protected void buildLadder(WpsCompilerHeader headerCompiler, WpsCompilerVariables_PLC300 variables, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceRunList, Map<VARIABLE, Map.Entry<String, FileObject>> callMap) throws WpsCompilerException {
        // Recipes are found under the resource's node and compiled first because the code compiler
        // below takes the recipe compiler as input; RECIPE is set to COMPILE without checking
        // recipe errors.
        Collection<? extends AbstractRecipeController> recipeList = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        WpsCompilerRecipe recipeCompiler = new WpsCompilerRecipe(resource, recipeList);
        recipeCompiler.build();
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

        // One restrictions object is passed to both the code build and the task build and checked
        // by analise only after both, so it must be created before them.
        BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();
        Collection<? extends AbstractLogEventController> logEventList = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);
        // The cast requires the variables passed in to be the WpsCompilerVariables_PLC300_230 that
        // buildVariables returns; any other type throws ClassCastException here.
        WpsCompilerCode_PLC300_410 compilerCode = new WpsCompilerCode_PLC300_410(equipment, icodeCompiler, (WpsCompilerVariables_PLC300_230) variables, recipeCompiler, logEventList, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceRunList);
        compilerCode.build(callMap, fwRestrictions);
        getAnaliser().append(compilerCode.getAnaliser());

        WpsCompilerTasks compilerTasks = new WpsCompilerTasks(resource, tasks, variables, compilerCode, pouInstanceRunList, fwRestrictions, callMap);
        compilerTasks.buildTask();
        // TASK reaches COMPILE only when both the task build and this compiler's analiser, which
        // already holds the code build's appended results, show zero errors. A TASK already at
        // DOWNLOAD is not lowered, and any error sets it back to EDIT.
        if (compilerTasks.getAnaliser().getNumberOfErrors() == 0 && super.getAnaliser().getNumberOfErrors() == 0) {
            if (!(properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.TASK})))
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        } else
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        getAnaliser().append(compilerTasks.getAnaliser());

        fwRestrictions.analise(pouInstanceRunList, getAnaliser());

        // LOGEVENT is reset to EDIT before building and raised to COMPILE only after an error-free
        // log-event build.
        properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.EDIT);
        WpsCompilerLogEvents compilerLogEvents = new WpsCompilerLogEvents(resource, logEventList, variables, compilerCode);
        compilerLogEvents.buildLogEvents(callMap);
        if (compilerLogEvents.getAnaliser().getNumberOfErrors() == 0)
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
        getAnaliser().append(compilerLogEvents.getAnaliser());

        // Linking comes last because it needs the task and log-event compilers' results together
        // with the header compiler's area map.
        WpsLinker linker = new WpsLinker(resource, variables, tasks, logEventList, compilerTasks, compilerLogEvents, pouInstanceRunList, headerCompiler.areasMap());
        linker.link();

        // LADDER and INFO depend only on the variable analiser's error count, not on the code or
        // task errors gathered above; a LADDER already at DOWNLOAD is left unchanged.
        if (variables.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);

            if (!(properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER})))
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
        } else {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        }
    }
}

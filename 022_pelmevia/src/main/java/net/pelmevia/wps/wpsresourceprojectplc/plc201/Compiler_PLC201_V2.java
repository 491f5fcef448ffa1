/*
 * Compiles a PLC201 resource through a fixed chain of steps, recording a status key per area in
 * the shared properties object as each step finishes. The chain saves, prepares tasks, updates the
 * header, builds intermediate code and variables, builds ladder code, tasks and link, then builds
 * communication, CAM profile, CANopen, source, varmap and file system. Messages from each
 * sub-compiler are merged into one analiser, and several key changes depend on its error count at
 * the moment they run. The variables compiler, the PouInstanceList and the remainingVars map are
 * shared by many steps, so the call order matters. A WpsCompilerException stops the chain, marks
 * LADDER as EDIT and merges the exception's analiser.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.WpsLinker_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerCode_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerHeader_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerRecipe_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerTasks_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerVariables_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Keeps the parent's helper steps but replaces build and buildVariables, and builds recipes, code,
 * tasks and link inside buildLadder.
 */
public class Compiler_PLC201_V2 extends Compiler_PLC201_V1 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy gets only the resource; the provider fields are looked up again each time build
        // runs.
        Compiler_PLC201_V2 compiler = new Compiler_PLC201_V2();
        compiler.setResource(this.resource);
        return compiler;
    }

    @Override
    public void build() {
        // Providers are fetched at the start of every build, so buildLadder passes the current
        // item list provider to the code compiler.
        this.globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC201();
            WpsCompilerHeader_PLC201 headerCompiler = new WpsCompilerHeader_PLC201(resource);
            headerCompiler.update();

            buildIntermediateCode();
            // A new, empty list for each build; the variables, code and tasks compilers and the
            // linker all receive this same instance.
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_PLC201_V1 variablesCompiler = buildVariables(pouInstanceList);
            // Runs only after buildVariables has been given the list, so task calls are recorded
            // against the same instances.
            updatePousCalledByTask(tasks, pouInstanceList);

            // Taken before generateVx and then passed to the code compiler, the tasks compiler,
            // the protocol step and finally analyzeUsedVars.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();

            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);

            buildCommunicationProtocols(variablesCompiler, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCAMProfile();
            buildCANopenUfal();
            buildSource();
            buildVarmap();
            // These keys reach COMPILE only if every step above returned without throwing. LADDER
            // is not set here; buildLadder decides it from the variables compiler's errors.
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            // CAMPROFILE is set again here, but only when the whole analiser has no errors, not
            // just the CAM compiler.
            if (getAnaliser().getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            }
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            // Checks for used variables only when nothing has failed so far; its messages are then
            // merged into the main analiser.
            if (getAnaliser().getNumberOfErrors() < 1) {
                variablesCompiler.analyzeUsedVars(remainingVars);
                getAnaliser().append(variablesCompiler.getAnaliser());
            }
            // Runs last and sets HEADER itself, so its own result replaces the COMPILE set above
            // when the header has errors.
            buildFileSystem(headerCompiler, variablesCompiler.getOccupancyPerRegion());

        } catch (WpsCompilerException ex) {
            // Only LADDER is reset; other keys keep whatever state the steps that finished before
            // the exception left.
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // Skipped when the exception carries this compiler's own analiser, so its messages are
            // not added a second time.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }

        // Logged on both the normal and the exception path, with the merged totals.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    /**
     * Compiles recipes, then code, then tasks, then checks firmware restrictions and links. One
     * restrictions object collects data from the code and tasks compilers before it is analysed.
     */
    protected void buildLadder(WpsCompilerHeader_PLC201 headerCompiler, WpsCompilerVariables_PLC201_V1 variablesCompiler, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        Collection<? extends AbstractRecipeController> recipes = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        WpsCompilerRecipe_PLC201 recipeCompiler = new WpsCompilerRecipe_PLC201(resource, recipes);
        recipeCompiler.build();

        // Set without checking the recipe compiler's result.
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
        BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();

        Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);
        WpsCompilerCode_PLC201_V1 codeCompiler = new WpsCompilerCode_PLC201_V1(equipment, icodeCompiler, variablesCompiler, recipeCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, fwRestrictions);

        // The task key below depends only on the tasks compiler's own error count, not on these
        // code errors.
        getAnaliser().append(codeCompiler.getAnaliser());

        WpsCompilerTasks_PLC201_V1 tasksCompiler = new WpsCompilerTasks_PLC201_V1(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, fwRestrictions, remainingVars);
        tasksCompiler.buildTask();
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            // TASK moves to COMPILE only when verifyKeys returns false for DOWNLOAD on TASK;
            // otherwise it is left as it is.
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.TASK})) {
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        // Runs after both code and tasks compilation so that all recorded restrictions are checked
        // against the POU instances.
        fwRestrictions.analise(pouInstanceList, getAnaliser());

        // Uses the areas map from the header compiler updated at the start of build.
        WpsLinker_PLC201_V1 linker = new WpsLinker_PLC201_V1(resource, variablesCompiler, tasks, tasksCompiler, pouInstanceList, headerCompiler.areasMap());
        linker.link();
        // LADDER and INFO follow the variables compiler's error count, not the code or tasks
        // errors appended above.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER})) {
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        }
    }

    /**
     * VOLATILE and RETAIN are set to EDIT first, so a variables build that fails or throws leaves
     * them at EDIT. The variables analiser is not appended here; build merges it only after
     * analyzeUsedVars.
     */
    @Override
    protected WpsCompilerVariables_PLC201_V1 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_PLC201_V1 variablesCompiler = new WpsCompilerVariables_PLC201_V1(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

}

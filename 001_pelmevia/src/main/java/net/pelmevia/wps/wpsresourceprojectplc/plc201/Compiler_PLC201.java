package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VarmapStructR2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.WpsLinker_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerCode_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerHeader_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerRecipe_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerVariables_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct.CountStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300_410;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CommunicationVarMapManager_PLC300_420;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVerifyVariables_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Keeps the inherited build infrastructure and replaces the variable, ladder, communication,
 * source, varmap and intermediate-code steps with PLC201 variants; the class also serves as its
 * own `ResourceLookup`.
 */
public class Compiler_PLC201 extends Compiler_PLC300_410 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        final Compiler_PLC201 compiler = new Compiler_PLC201();
        compiler.setResource(this.resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void build() {
        // Both providers are looked up again on every build, before any step:
        // `buildIntermediateCode` passes `globalLaddeISProvider` to the intermediate-code compiler
        // and `buildLadder` passes `globalLadderItemListProvider` to the code compiler.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            // Task preparation comes first because it throws E0056 when there are no ladder files,
            // which ends the build before any header or code work.
            final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC201();
            final WpsCompilerHeader_PLC201 headerCompiler = new WpsCompilerHeader_PLC201(resource);
            headerCompiler.update();
            buildIntermediateCode();
            final PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_PLC201 variablesCompiler = buildVariables(pouInstanceList);
            // Needs both the grouped tasks and the same `pouInstanceList` that `buildVariables`
            // was just given.
            updatePousCalledByTask(tasks, pouInstanceList);
            // This single map is taken before `generateVx` and then passed to `buildLadder` and
            // later to `analyzeUsedVars`, so code, task and usage analysis all work on the same
            // instance.
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCANopen();
            buildSource();
            buildVarmap();

            // These keys are set to COMPILE once every step above has returned without throwing,
            // whatever the analiser's error count. LADDER, TASK, INFO, VOLATILE and RETAIN are set
            // inside their own steps instead.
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
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            // Runs after all code generation with the same `remainingVars`. The variables
            // compiler's diagnostics, including those from `buildVar`, reach the main analiser
            // only through the append that follows.
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().append(variablesCompiler.getAnaliser());
            buildFileSystem(headerCompiler);
        } catch (final WpsCompilerException ex) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // `prepareTasks_PLC201` throws with the main analiser itself, so the identity check
            // keeps that analiser from being appended to itself.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Reached on both the normal and the exception path.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    protected void buildCommunication(WpsCompilerVariables_PLC300 variablesCompiler, PouInstanceList pouInstanceList) {
        // Registers the global variable map first and then the per-file local maps. The local maps
        // are paired with the POUs that `pouInstanceList` reports as called, and the result is
        // saved.
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION"));

        final CommunicationVarMapManager_PLC300_420 communicationVarMap = new CommunicationVarMapManager_PLC300_420(resource,
                variablesCompiler, getAnaliser());

        final Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap = variablesCompiler.getGlobalVarMap();
        communicationVarMap.addGlobal(globalVarMap);

        final Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localVarMap = variablesCompiler.getLocalVarMap();
        communicationVarMap.addFile(localVarMap, pouInstanceList.listOfCalled());

        communicationVarMap.save();
    }

    @Override
    protected void buildCloudService() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected WpsCompilerVariables_PLC201 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // VOLATILE and RETAIN start as EDIT, so an exception from `buildVar` leaves them EDIT.
        // They become COMPILE only when the variables analiser reports zero errors.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        final WpsCompilerVariables_PLC201 variablesCompiler = new WpsCompilerVariables_PLC201(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    protected Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> prepareTasks_PLC201() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK"));
        // Collects every task controller found under the resource node.
        final Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);

        // The EnumMap is seeded with an empty list for each TASKS constant, so the `get` calls
        // below never return null and iteration follows enum order.
        final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(Compiler_PLC300.TASKS.class);
        for (final Compiler_PLC300.TASKS t : Compiler_PLC300.TASKS.values()) {
            tasks.put(t, new ArrayList<>());
        }

        for (final AbstractTaskController task : resourceTasks) {
            // `valueOf` throws `IllegalArgumentException` if the stored type string matches no
            // TASK_MODE constant, and the same holds for the COUNT option strings below.
            final AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
            // A task with no POU paths is not scheduled; it only adds warning W0055 linked to the
            // task's node.
            if (!task.getPouTask().getPaths().isEmpty()) {
                // Routing rules: SYSTEM and FREEWHEELING go to SYS; CYCLIC, EVENT, and COUNT with
                // option COUNTER_1 to COUNTER_4 go to T_100US; every other mode or count option
                // goes to EINT3.
                if (type == AbstractTaskController.TASK_MODE.SYSTEM || type == AbstractTaskController.TASK_MODE.FREEWHEELING) {
                    tasks.get(Compiler_PLC300.TASKS.SYS).add(task);
                } else if (type == AbstractTaskController.TASK_MODE.CYCLIC
                        || type == AbstractTaskController.TASK_MODE.EVENT
                        || (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_1)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_2)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_3)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_4)) {
                    tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
                } else {
                    tasks.get(Compiler_PLC300.TASKS.EINT3).add(task);
                }
            } else {
                final OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                getAnaliser().add(link, CompilationAnaliser.Code.W0055, task.getTaskFileName());
            }
        }

        // insertion sort of each task list by ascending priority
        for (final Compiler_PLC300.TASKS t : tasks.keySet()) {
            // The comparison is strict, so tasks with equal priority keep their lookup order. For
            // example, priorities [3a, 1, 3b] become [1, 3a, 3b]: at i=1 the 3a shifts right and 1
            // lands at index 0, and at i=2 the 3b does not pass 3a.
            List<AbstractTaskController> list = tasks.get(t);
            int n = list.size();
            for (int i = 1; i < n; ++i) {
                AbstractTaskController temp = list.get(i);
                int j;
                for (j = i; j > 0 && list.get(j - 1).getPouTask().getPriority() > temp.getPouTask().getPriority(); --j) {
                    list.set(j, list.get(j - 1));
                }
                list.set(j, temp);
            }
        }
        // The check comes after grouping, so any W0055 warnings are already in the analiser that
        // E0056 is thrown with.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(CompilationAnaliser.Code.E0056);
            throw new WpsCompilerException(getAnaliser());
        }
        return tasks;
    }

    protected void buildLadder(WpsCompilerHeader_PLC201 headerCompiler, WpsCompilerVariables_PLC201 variablesCompiler,
            Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {

        // Recipes are compiled first because the code compiler is constructed with
        // `recipeCompiler`. RECIPE is set to COMPILE without looking at the recipe result.
        Collection<? extends AbstractRecipeController> recipes = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        final WpsCompilerRecipe_PLC201 recipeCompiler = new WpsCompilerRecipe_PLC201(resource, recipes);
        recipeCompiler.build();
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

        // One restrictions object is shared by the code and task compilers. It is analysed against
        // `pouInstanceList` only after both have built.
        final BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();

        Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);

        final WpsCompilerCode_PLC201 codeCompiler = new WpsCompilerCode_PLC201(
                equipment,
                icodeCompiler,
                variablesCompiler,
                recipeCompiler,
                globalLadderItemListProvider,
                resource.getResourceWorkFolder(),
                pouInstanceList
        );

        codeCompiler.build(
                remainingVars,
                fwRestrictions);
        getAnaliser().append(codeCompiler.getAnaliser());

        final WpsCompilerTasks_PLC200 tasksCompiler = new WpsCompilerTasks_PLC200(
                resource,
                tasks,
                variablesCompiler,
                codeCompiler,
                pouInstanceList,
                fwRestrictions,
                remainingVars);
        tasksCompiler.buildTask();
        // With zero task errors, TASK moves to COMPILE unless it is already DOWNLOAD, which is
        // left untouched. Any task error forces TASK to EDIT.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.TASK)) {
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());
        fwRestrictions.analise(pouInstanceList, getAnaliser());

        // Uses the area map from `headerCompiler`, which `build` updated before this step.
        final WpsLinker_PLC201 linker = new WpsLinker_PLC201(resource,
                variablesCompiler,
                tasks,
                tasksCompiler,
                pouInstanceList, headerCompiler.areasMap());
        linker.link();

        // LADDER and INFO depend only on the variables compiler's error count, not on code or task
        // errors. As with TASK, a LADDER status of DOWNLOAD is kept.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, ResourceProperties.KEY.LADDER)) {
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        }

    }

    @Override
    protected void buildSource() {
        // Wraps the resource's source-code files in an R2 struct whose header has a fixed id and
        // revision 2, and hands it to the inherited `buildSource` overload.
        HeaderStructR2 headerStruct = new HeaderStructR2();
        headerStruct.setId(1179857488);
        headerStruct.setRevision((short) 2);
        SourceCodeStructR2 structR2 = new SourceCodeStructR2(headerStruct);
        final List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
        structR2.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        buildSource(structR2);
    }

    @Override
    protected void buildVarmap() {
        HeaderStructR2 headerStructR2 = new HeaderStructR2();
        headerStructR2.setId(1297494608);
        headerStructR2.setRevision((short) 2);
        VarmapStructR2 structR2 = new VarmapStructR2(headerStructR2);
        // Uses "varmap.xvm" from the work folder; `getFileObject` returns null when that file does
        // not exist.
        FileObject varmapFile = resource.getResourceWorkFolder().getFileObject("varmap.xvm");
        structR2.setVarmapFile(varmapFile);
        buildVarmap(structR2);
    }

    @Override
    public void buildIntermediateCode() throws WpsCompilerException {
        // Only ladder and user FB ladder files are verified; the ST file lists go only to the
        // intermediate-code compiler.
        final List<FileObject> verifyFiles = new ArrayList<>();
        verifyFiles.addAll(ladderFiles);
        verifyFiles.addAll(userFbLadderFiles);
        final WpsCompilerVerifyVariables_PLC300 variablesVerifier = new WpsCompilerVerifyVariables_PLC300(resource, verifyFiles);
        variablesVerifier.verify();
        getAnaliser().append(variablesVerifier.getAnaliser());
        icodeCompiler = new WpsCompilerIntermediateCode(resource, globalLaddeISProvider, resource.getResourceWorkFolder(), ladderFiles, userFbLadderFiles, stFiles, userFbStFiles);
        icodeCompiler.buildICode();
    }
}

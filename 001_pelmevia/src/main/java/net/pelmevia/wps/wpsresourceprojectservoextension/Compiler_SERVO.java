/*
 * Compiles a servo resource in a fixed order of steps inside build(): tasks are sorted into four
 * groups, variables are built, ladder files are attached to the tasks that call them, then ladder
 * code, tasks and linking, communication, CAN, CAM profile, user parameters, source and varmap
 * areas, and finally the header check. The steps share the inherited resource, properties and
 * analiser fields; each step sets its property keys to EDIT before it works and to COMPILE when
 * its error count allows. A WpsCompilerException stops the remaining steps, and the totals are
 * logged either way.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.CommunicationVarMapManager;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCAMProfile;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerConfigUserParameters;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.util.NbBundle;

public class Compiler_SERVO extends AbstractCompiler implements ResourceLookup {

    protected int buildModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        return -1;
    }

    protected int buildModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        return -1;
    }

    protected int buildEmptyModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected int buildEmptyModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The four groups prepareTasks sorts tasks into; an EnumMap keyed by these iterates them in
     * this declared order.
     */
    public static enum TASKS {
        SYS, T_100US, EINT1, EINT3;

    }

    /**
     * Revision value handed to the linker in buildLadder.
     */
    public static final byte FILELADDER_REVISION_V200 = 4;

    /**
     * The new compiler copies only the resource reference; the build state is filled again when
     * its own build() runs.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_SERVO compiler = new Compiler_SERVO();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource slaveResource) {
        resource = slaveResource;
    }

    @Override
    public void build() {
        // Both providers are stored in fields before any step runs; buildLadder passes
        // globalLadderItemListProvider to the code compiler.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            this.saveAll();
            Map<TASKS, List<AbstractTaskController>> tasks = this.prepareTasks();
            this.buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables variablesCompiler = this.buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            this.updatePousCalledByTask(tasks, pouInstanceList);
            // The same used-variable map goes to buildLadder and later to analyzeUsedVars for the
            // statistics.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            this.buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars);
            this.buildCommunication(pouInstanceList, variablesCompiler);
            this.buildCANopen();
            this.buildCAMProfile();
            this.buildConfigUserParameters();
            this.buildSource(); //create source code area structure
            this.buildVarmap(); //create varmap area structure

            // These keys are set to COMPILE whenever the run reaches this point, whatever the
            // error counts are.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

            //--- statistics ---
            variablesCompiler.analyzeUsedVars(remainingVars);
            // Only the gain since the snapshot is added: with 2 errors at the snapshot and 3 now,
            // the overall analiser gets 1 more error.
            this.getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);

            this.buildFileSystem();
        } catch (WpsCompilerException ex) {
            // prepareTasks throws with getAnaliser() itself, and appending that analiser to itself
            // would duplicate its messages, so only a different analiser is merged.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // The result is logged after both a full run and a caught compiler exception; other
        // exception types propagate without reaching it.
        Log.putResult(
                getAnaliser().getNumberOfErrors(),
                getAnaliser().getNumberOfWarnings()
        );

    }

    @Override
    protected void buildCloudService() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Groups the resource's task controllers by mode and count source, orders each group by
     * priority, and fails with E0056 when the resource has no ladder files.
     */
    protected Map<TASKS, List<AbstractTaskController>> prepareTasks() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK"));
        //support to anyTasks
        final Collection<? extends AbstractTaskController> resourceTasks
                = Resource.lookupResourceAll(resource.getNodeDelegate(),
                        AbstractTaskController.class);
        // Every group gets a list up front, so later tasks.get calls never return null, even for
        // groups that stay empty.
        Map<TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(TASKS.class);
        for (TASKS t : TASKS.values()) {
            tasks.put(t, new ArrayList<>());
        }
        for (AbstractTaskController task : resourceTasks) {
            AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
            // Tasks with no paths are skipped and land in no group.
            if (!task.getPouTask().getPaths().isEmpty()) {
                // SYSTEM and FREEWHEELING go to SYS; CYCLIC and EVENT tasks, and COUNT tasks
                // counting PULSE_A, PULSE_B or QUADRATURE_AB, go to T_100US. The count option is
                // only parsed for COUNT tasks because of short-circuit evaluation, and an option
                // name missing from COUNT_SRC makes valueOf throw IllegalArgumentException.
                if (type == AbstractTaskController.TASK_MODE.SYSTEM || type == AbstractTaskController.TASK_MODE.FREEWHEELING) {
                    tasks.get(TASKS.SYS).add(task);
                } else if ((type == AbstractTaskController.TASK_MODE.CYCLIC || type == AbstractTaskController.TASK_MODE.EVENT)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && TaskConfigStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == TaskConfigStruct.COUNT_SRC.PULSE_A)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && TaskConfigStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == TaskConfigStruct.COUNT_SRC.PULSE_B)
                        || (type == AbstractTaskController.TASK_MODE.COUNT && TaskConfigStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == TaskConfigStruct.COUNT_SRC.QUADRATURE_AB)) {
                    // A default task's priority is forced to -1, so after the sort below it runs
                    // before tasks with priority 0 or higher in T_100US.
                    if (task.isDefault()) {
                        task.getPouTask().setPriority(-1);
                    }
                    tasks.get(TASKS.T_100US).add(task);
                } else if ((type == AbstractTaskController.TASK_MODE.EXT_EVENT && TaskConfigStruct.COUNT_SRC.valueOf(task.getPouTask().getExtEvent().getOption()) == TaskConfigStruct.COUNT_SRC.PULSE_Z) || (type == AbstractTaskController.TASK_MODE.COUNT && TaskConfigStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == TaskConfigStruct.COUNT_SRC.PULSE_Z)) {
                    tasks.get(TASKS.EINT1).add(task);
                } else {
                    tasks.get(TASKS.EINT3).add(task);
                }
            }
        }

        // Each list is sorted by ascending priority: priorities 5, -1 and 2 end up ordered -1, 2,
        // 5. The sort is stable, so equal priorities keep the lookup order.
        tasks.keySet().stream().map((t) -> tasks.get(t)).forEachOrdered((list) -> {
            list.sort((t1, t2) -> Integer.compare(t1.getPouTask().getPriority(), t2.getPouTask().getPriority()));
        });

        // The ladder-file check runs only after grouping, so a resource with tasks but no ladder
        // files still fails with E0056.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(
                    CompilationAnaliser.Code.E0056,
                    new String[0]
            );
            throw new WpsCompilerException(getAnaliser());
        }
        return tasks;
    }

    /**
     * Errors here do not throw; they are merged into the overall analiser, and only VOLATILE and
     * RETAIN stay at EDIT.
     */
    protected WpsCompilerVariables buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables variablesCompiler = new WpsCompilerVariables(
                resource, ladderFiles, userFbLadderFiles,
                stFiles, userFbStFiles,
                equipment, icodeCompiler, pouInstanceList
        );
        variablesCompiler.buildVar();
        getAnaliser().append(variablesCompiler.getAnaliser());
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Registers every ladder file of every task in the POU instance list, group by group in enum
     * order. It needs a LadderIecStructProvider on the resource (E0057 otherwise) and at least one
     * POU called from a task (E0062 otherwise).
     */
    protected final void updatePousCalledByTask(Map<TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList) throws WpsCompilerException {
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        if (structProv == null) {
            throw new WpsCompilerException(
                    CompilationAnaliser.Code.E0057,
                    new String[]{"Task"}
            );
        }
        for (TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                FileObject[] taskLadderFiles = WpsCompilerTasks.getTaskLadderFiles(resource, task);
                for (FileObject ladderFile : taskLadderFiles) {
                    pouInstanceList.addTask(task, ladderFile);
                }
            }
        }
        if (!pouInstanceList.hasCalledFromTask()) {
            throw new WpsCompilerException(
                    CompilationAnaliser.Code.E0062,
                    new String[]{"Task"}
            );
        }
        // Parents are updated only after all tasks have been added, so every caller is already
        // known when the links are computed.
        pouInstanceList.updateParents();
    }

    protected void buildLadder(PouInstanceList pouInstanceList, Map<TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode codeCompiler = new WpsCompilerCode(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        // Code is compiled with the EMPTY firmware restriction set, and its analiser is merged
        // right after.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks tasksCompiler = new WpsCompilerTasks(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        // TASK depends only on the task compiler's own errors, while LADDER and INFO below depend
        // on the overall count.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());
        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(FILELADDER_REVISION_V200);
        // LADDER and INFO reach COMPILE only when the variable, code and task steps counted no
        // errors.
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }

    /**
     * Feeds the global variable map and the per-file local maps into the communication var map and
     * saves it; this step changes no property key and adds nothing to the analiser.
     */
    protected final void buildCommunication(PouInstanceList pouInstanceList, WpsCompilerVariables variablesCompiler) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION"));
        CommunicationVarMapManager communicationVarMap = new CommunicationVarMapManager(resource, variablesCompiler, pouInstanceList);
        Map<VARIABLE, CodeStruct.CODEVARV2> globalVarMap = variablesCompiler.getGlobalVarMap();
        communicationVarMap.addGlobal(globalVarMap);
        Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV2>> localVarMap = variablesCompiler.getLocalVarMap();
        communicationVarMap.addFile(localVarMap);
        communicationVarMap.save();
    }
    /**
     * Header id written into the source area; buildSource reads it from this instance field.
     */
    private int SOURCE_FILE_ID = 1179858515;
    /**
     * Public header id of the varmap area, written by buildVarmap.
     */
    public static final int VARMAP_FILE_ID = 1297495635;

    /**
     * Builds a revision-1 header with SOURCE_FILE_ID and hands the struct to the inherited
     * buildSource overload that takes it; buildVarmap below does the same with VARMAP_FILE_ID.
     */
    protected void buildSource() {
        HeaderStruct headerStruct = new HeaderStruct();
        headerStruct.setId(SOURCE_FILE_ID);
        headerStruct.setRevision((short) 0x01);
        SourceCodeStruct struct = new SourceCodeStruct(headerStruct);
        buildSource(struct);
    }

    protected void buildVarmap() {
        HeaderStruct headerStruct = new HeaderStruct();
        headerStruct.setId(VARMAP_FILE_ID);
        headerStruct.setRevision((short) 0x01);
        VarmapStruct struct = new VarmapStruct(headerStruct);
        buildVarmap(struct);
    }

    /**
     * Compiles CAM profiles from the resource's camprofile folder and adds their error and warning
     * counts to the analiser.
     */
    protected void buildCAMProfile() {
        FileObject camProfileFolder = resource.getResourceFolder().getFileObject("camprofile");
        // Without a camprofile folder the step is skipped, and the CAMPROFILE key is left as it
        // was.
        if (camProfileFolder != null) {
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.EDIT);
            DataFolder folder = DataFolder.findFolder(camProfileFolder);
            WpsCompilerCAMProfile camProfileCompiler = new WpsCompilerCAMProfile(resource, folder);
            camProfileCompiler.compile();
            getAnaliser().increment(camProfileCompiler.getNumberOfErrors(), camProfileCompiler.getNumberOfWarnings());
            if (camProfileCompiler.getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            }
        }

    }

    /**
     * USER_PARAMETER is set to COMPILE right after compile() with no error check, unlike the other
     * steps.
     */
    protected void buildConfigUserParameters() {
        WpsCompilerConfigUserParameters configUserParametersCompiler = new WpsCompilerConfigUserParameters(resource);
        configUserParametersCompiler.compile();
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Called last in build(), after every area step, and reached only when no WpsCompilerException
     * came earlier.
     */
    protected void buildFileSystem() {
        WpsCompilerHeader headerCompiler = new WpsCompilerHeader(resource);
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas();
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        // The header compiler's counts go into the analyzer field through increment, not append.
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

}

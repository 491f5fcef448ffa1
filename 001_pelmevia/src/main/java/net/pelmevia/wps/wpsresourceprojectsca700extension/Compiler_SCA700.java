/*
 * Builds every compiled artifact of one resource for this controller. build() runs the steps in a
 * fixed order: save, task grouping, intermediate code, variables, ladder code with tasks and link,
 * communication protocols, communication, CAM profile, user parameters, CANopen and source, then a
 * used-variable check and header verification. Most steps set their ResourceProperties keys to
 * EDIT first and raise them to COMPILE only when the relevant analiser counts no errors, merging
 * their counts into the shared analiser. The pouInstanceList, the variables compiler and the
 * remainingVars map are created once and passed along. A WpsCompilerException from any step skips
 * all later steps, but the totals are still logged.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerHeader_CFW900;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.WpsLinker_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerCode_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerConfigUserParameters_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerTasks_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerVariables_SCA700;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCAMProfile;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * createResourceLookup hands out a fresh instance bound to the same resource rather than returning
 * this one, so each lookup gets its own build state in the inherited fields.
 */
public class Compiler_SCA700 extends Compiler_Drive_120 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_SCA700 compiler = new Compiler_SCA700();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void build() {
        // Both providers are looked up before any step runs; buildLadder passes
        // globalLadderItemListProvider to the code compiler.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            net.pelmevia.wps.wpsutilities.Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));

            saveAll();
            // prepareTasks throws when the resource has no ladder files, which ends the build
            // before any code is generated.
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();

            WpsCompilerVariables_SCA700 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();

            updatePousCalledByTask(tasks, pouInstanceList);

            // The same map is handed to the ladder and communication steps and is checked by
            // analyzeUsedVars only after all of them have run.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

            variablesCompiler.generateVx();

            // These are the info and ladder file ids and their revisions, which buildLadder
            // forwards unchanged to the linker.
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, "INF", (byte) '1', "S70", (byte) '0');

            buildCommunicationProtocols(variablesCompiler, remainingVars);

            buildCommunication(pouInstanceList, variablesCompiler);

            buildCAMProfile();
            buildConfigUserParameters();
            buildCANopen();

            buildSource();

            // These keys are forced to COMPILE after every step has run; CAMPROFILE and
            // COMMUNICATIONS, which their steps leave at EDIT on errors, only while no errors have
            // been counted.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            if (getAnaliser().getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
                properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            }
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);

            // Only the growth of the variables analiser since buildVariables is added, so nothing
            // is counted twice: for example, 2 errors after buildVariables and 5 now adds 3.
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);

            // Header verification runs after the steps that produce the INFO, LADDER, VOLATILE,
            // CAME and USER_PARAMETER areas it checks.
            buildFileSystem();
        } catch (WpsCompilerException ex) {
            // prepareTasks throws with the shared analiser itself, so appending it here would
            // double every message; only a foreign analiser is merged.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Runs on both the normal and the exception path, so a result line is always logged.
        net.pelmevia.wps.wpsutilities.Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    protected void buildCAMProfile() {
        FileObject camProfileFolder = resource.getResourceFolder().getFileObject("camprofile");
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

    public void buildCloudService() {
    }

    @Override
    protected WpsCompilerVariables_SCA700 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {

        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);

        WpsCompilerVariables_SCA700 variablesCompiler
                = new WpsCompilerVariables_SCA700(resource, ladderFiles,
                        userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);

        variablesCompiler.buildVar();
        // The whole analiser is appended here; build() records its counts right after this
        // returns, so later growth is merged by difference.
        getAnaliser().append(variablesCompiler.getAnaliser());

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Runs the code compiler, then the tasks compiler, then the linker, each taking the results of
     * the earlier ones. variablesCompiler must really be a WpsCompilerVariables_SCA700, or the
     * casts throw ClassCastException.
     */
    protected void buildLadder(PouInstanceList pouInstanceList,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);

        WpsCompilerCode codeCompiler = new WpsCompilerCode_SCA700(
                equipment,
                icodeCompiler,
                (WpsCompilerVariables_SCA700) variablesCompiler,
                globalLadderItemListProvider,
                resource.getResourceWorkFolder(),
                pouInstanceList);

        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_SCA700 tasksCompiler
                = new WpsCompilerTasks_SCA700(resource, tasks,
                        (WpsCompilerVariables_SCA700) variablesCompiler, codeCompiler, pouInstanceList, remainingVars);

        tasksCompiler.buildTask();
        // TASK depends only on the tasks compiler's own errors, while LADDER and INFO below depend
        // on the shared total.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_SCA700 linker = new WpsLinker_SCA700(resource, (WpsCompilerVariables_SCA700) variablesCompiler,
                tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        // LADDER and INFO reach COMPILE only when the variable, code and task steps counted no
        // errors.
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }

    /**
     * Arrays.asList gives a fixed-size list: set writes through, but add and remove throw
     * UnsupportedOperationException.
     */
    public final static List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    @Override
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        WpsCompilerHeader_CFW900 headerCompiler = new WpsCompilerHeader_CFW900();
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller, workFolder, Arrays.asList(
                AbstractControllerMemoryArea.AREAS.INFO,
                AbstractControllerMemoryArea.AREAS.LADDER,
                AbstractControllerMemoryArea.AREAS.VOLATILE,
                AbstractControllerMemoryArea.AREAS.CAME,
                AbstractControllerMemoryArea.AREAS.USER_PARAMETER));
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

    @Override
    protected void buildConfigUserParameters() {
        WpsCompilerConfigUserParameters_SCA700 configUserParametersCompiler = new WpsCompilerConfigUserParameters_SCA700(resource);
        configUserParametersCompiler.compile();
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    protected void buildSource() {
        HeaderStructR3 headerStruct;
        headerStruct = new HeaderStructR3();
        headerStruct.setId(0x533943); //SOURCE CODE ID
        headerStruct.setRevision((short) 0);
        SourceCodeStructR3 structR3 = new SourceCodeStructR3(headerStruct);
        List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
        // A presized array lets toArray fill it directly and return the same array.
        structR3.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        buildSource(structR3);
    }

    /**
     * Groups the resource's tasks by execution class and orders each group by ascending priority.
     * Tasks whose POU task has no paths are dropped.
     */
    protected Map<Compiler_Drive.TASKS, List<AbstractTaskController>> prepareTasks() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK"));

        Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);

        // Every TASKS key is pre-filled with an empty list, so the adds below never meet a null
        // and later steps see all keys.
        Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(Compiler_Drive.TASKS.class);
        for (Compiler_Drive.TASKS t : Compiler_Drive.TASKS.values()) {
            tasks.put(t, new ArrayList<AbstractTaskController>());
        }

        for (AbstractTaskController task : resourceTasks) {
            // valueOf runs before the empty-paths check and throws IllegalArgumentException for a
            // type string that matches no TASK_MODE constant.
            AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
            if (task.getPouTask().getPaths().isEmpty()) {
                continue;
            }
            // SYSTEM and FREEWHEELING tasks share the SYS list and CYCLIC tasks go to T_100US;
            // tasks of any other mode are left out of the map.
            if (type == AbstractTaskController.TASK_MODE.SYSTEM || type == AbstractTaskController.TASK_MODE.FREEWHEELING) {
                tasks.get(Compiler_Drive.TASKS.SYS).add(task);
            } else if (type == AbstractTaskController.TASK_MODE.CYCLIC) {
                if (task.isDefault()) {
                    // This writes into the task's own POU data. Priority -1 sorts the default
                    // cyclic task ahead of every task whose priority is 0 or more.
                    task.getPouTask().setPriority(-1);
                }
                tasks.get(Compiler_Drive.TASKS.T_100US).add(task);
            }
        }

        // Insertion sort by ascending priority. The strict > comparison keeps equal priorities in
        // lookup order, e.g. priorities [3, -1, 3] become [-1, 3, 3] with the two 3s unchanged in
        // order.
        for (Compiler_Drive.TASKS t : tasks.keySet()) {
            List<AbstractTaskController> list = tasks.get(t);
            int n = list.size();
            for (int i = 1; i < n; ++i) {
                AbstractTaskController temp = list.get(i);
                int j = i;
                while (j > 0 && list.get(j - 1).getPouTask().getPriority() > temp.getPouTask().getPriority()) {
                    list.set(j, list.get(j - 1));
                    j--;
                }
                list.set(j, temp);
            }
        }

        // Checked only after grouping; the exception carries the shared analiser, which build()
        // deliberately does not append again.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(CompilationAnaliser.Code.E0056);
            throw new WpsCompilerException(getAnaliser());
        }

        return tasks;
    }

    @Override
    protected void buildCommunicationProtocols(
            AbstractCompilerVariables variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {

        properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);

        net.pelmevia.wps.wpsutilities.Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION_PROTOCOL"));

        if (resource.getResourceFolder().getFileObject("communications/modbus-tcp") != null) {

            if (resource.getResourceFolder().getFileObject("communications/modbus-tcp").getChildren().length == 0) {
                buildEmptyModbusTcpCode(variablesCompiler, remainingVars, 0x534D54, (short) 1);
            } else {
                buildModbusTcpCode(variablesCompiler, remainingVars, 0x534D54, (short) 1);
            }
        }
        if (resource.getResourceFolder().getFileObject("communications/modbus-rtu") != null) {
            // Any exception from the RTU step is only printed, so the build continues without
            // counting an error. The TCP step is not wrapped and its exceptions propagate.
            try {
                if (resource.getResourceFolder().getFileObject("communications/modbus-rtu").getChildren().length == 0) {
                    buildEmptyModbusRtuCode(variablesCompiler, remainingVars, 0x534D52, (short) 1);
                } else {
                    buildModbusRtuCode(variablesCompiler, remainingVars, 0x534D52, (short) 1);
                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // This uses the shared analiser, so errors from any earlier step also keep COMMUNICATIONS
        // at EDIT.
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
        }
    }
}

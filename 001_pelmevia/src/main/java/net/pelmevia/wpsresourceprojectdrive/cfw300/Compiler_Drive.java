/*
 * Drives compilation of one resource in a fixed order. build() first fetches providers from the
 * resource lookup. It then collects and sorts tasks, builds intermediate code and variables, and
 * binds ladder files to tasks. Next it compiles ladder code and tasks and links them, writes the
 * communication variable map, runs the CANopen and user-parameter steps, sets status keys, and
 * checks memory sizes. Each step adds its errors and warnings to the shared analiser and moves its
 * property keys from EDIT to COMPILE only when its own check passes. A WpsCompilerException from
 * any step ends the sequence early, and the totals are logged after the try block. The Modbus
 * helpers compile the communications folders when called and return their own error count.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300;

import java.io.File;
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
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusRtu;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusTcp;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.compile.CommunicationVarMapManager;
import net.pelmevia.wpsresourceprojectdrive.cfw300.compile.WpsLinker_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerConfigUserParameters;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerHeader;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.compile.modbus.WpsCompilerModbusRtuDrive;
import net.pelmevia.wpsresourceprojectdrive.compile.modbus.WpsCompilerModbusTcpDrive;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public abstract class Compiler_Drive extends AbstractCompiler {

    /**
     * Keys of the task map. prepareTasks creates an empty list for every constant but only ever
     * adds tasks to SYS, so the other three lists stay empty.
     */
    public enum TASKS {

        SYS, T_100US, EINT1, EINT3
    }

    /**
     * The four file id and revision arguments are used only by the linker inside buildLadder. Both
     * providers are fetched before the try block because buildLadder reads
     * globalLadderItemListProvider when it creates the code compiler.
     */
    protected void build(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) {

        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            // Called before any task, ladder or variable data is read by the steps below.
            saveAll();

            Map<TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_CFW300 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            // Takes the sorted task map and the same pouInstanceList that was handed to the
            // variable compiler. If no POU is reached from a task, it throws, and the ladder,
            // communication and file-system steps never run.
            updatePousCalledByTask(tasks, pouInstanceList);
            // This one map object is passed to buildLadder, where both the code and task compilers
            // receive it, and later to analyzeUsedVars, so the final check sees whatever state
            // those steps leave in it.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);
            buildCommunication(pouInstanceList, variablesCompiler);
            buildCANopen();
            buildConfigUserParameters();

            // These status keys are set to COMPILE unconditionally, even when earlier steps have
            // already reported errors, because no step in this class compiles those areas.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            // Runs only after every build step has had the map. The increment adds just the counts
            // gained since the baseline taken after buildVariables. For example, 2 errors at the
            // baseline and 5 now adds 3, so the 2 already appended by buildVariables are not
            // counted twice.
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            // Runs last, after every status key above has been set.
            buildFileSystem();
        } catch (WpsCompilerException ex) {
            // When the exception carries the shared analiser, its errors are already recorded
            // there, so appending it to itself is skipped. An analiser from any other source is
            // merged into the totals.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Reached both after a normal finish and after a WpsCompilerException, so the logged
        // totals include a failing step's errors.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    protected void buildCloudService() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    
    /**
     * Collects the resource's tasks into SYS when their mode is SYSTEM or FREEWHEELING and they
     * have at least one path. Tasks of other modes and tasks without paths are dropped. Each list
     * is then sorted by ascending priority. E0056 is thrown only after all this work when the
     * resource has no ladder files.
     */
    protected Map<TASKS, List<AbstractTaskController>> prepareTasks() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK"));
        Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);
        //separa as tasks pelos diferentes tipos existentes

        Map<TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(TASKS.class);
        for (TASKS t : TASKS.values()) {
            tasks.put(t, new ArrayList<>());
        }
        for (AbstractTaskController task : resourceTasks) {
            // valueOf throws IllegalArgumentException when the stored type string matches no
            // TASK_MODE constant. This check runs before the empty-paths test, so even a task that
            // would be dropped can fail here.
            AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
            if (!task.getPouTask().getPaths().isEmpty()) {
                if (type == AbstractTaskController.TASK_MODE.SYSTEM || type == AbstractTaskController.TASK_MODE.FREEWHEELING) {
                    tasks.get(TASKS.SYS).add(task);
                }
            }

        }
        //ordenar tasks
        //seleciona cada um dos tipos de task
        for (TASKS t : tasks.keySet()) {
            //pega a lista e ordena
            //Insertion sort
            List<AbstractTaskController> list = tasks.get(t);
            // Insertion sort by ascending priority. The strict > keeps tasks of equal priority in
            // lookup order. For example, priorities [3,1,2]: at i=1, 3 shifts right and 1 lands
            // first, giving [1,3,2]; at i=2, 3 shifts right and 2 lands at index 1, giving
            // [1,2,3].
            int n = list.size();
            for (int i = 1; i < n; i++) {
                AbstractTaskController temp = list.get(i);
                int j = i;
                for (j = i; j > 0 && (list.get(j - 1).getPouTask().getPriority().intValue() > temp.getPouTask().getPriority().intValue()); j--) {
                    list.set(j, list.get(j - 1));
                }
                // j is where the shifting loop stopped, which is the first slot whose left
                // neighbour has priority not greater than temp.
                list.set(j, temp);
            }
        }

        // The exception is built with the shared analiser, so build's catch does not append it a
        // second time.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(CompilationAnaliser.Code.E0056);
            throw new WpsCompilerException(getAnaliser());
        }
        return tasks;
    }

    /**
     * VOLATILE and RETAIN stay at EDIT when the variable compiler reports any error. Its analiser
     * is appended here, which is why build takes a baseline of its counts right after this call.
     */
    protected WpsCompilerVariables_CFW300 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        //compilar variaveis
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_CFW300 variablesCompiler = new WpsCompilerVariables_CFW300(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        getAnaliser().append(variablesCompiler.getAnaliser());
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * The struct provider is checked first and fails with E0057. Then every ladder file of every
     * task in every list is registered in pouInstanceList. E0062 is thrown when hasCalledFromTask
     * is false. updateParents runs only after all tasks have been added.
     */
    protected final void updatePousCalledByTask(Map<TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList) throws WpsCompilerException {

        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, "Task");
        }

        for (TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                FileObject[] taskLadderFiles = WpsCompilerTasks_CFW300.getTaskLadderFiles(resource, task);
                for (FileObject ladderFile : taskLadderFiles) {
                    pouInstanceList.addTask(task, ladderFile);
                }
            }
        }

        if (!pouInstanceList.hasCalledFromTask()) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0062, "Task");
        }
        pouInstanceList.updateParents();
    }

    /**
     * Code is compiled before tasks, and tasks before linking, because the task compiler takes the
     * code compiler and the linker takes both. TASK turns to COMPILE on the task analiser alone.
     * LADDER and INFO turn to COMPILE based on the variable analiser's error count, not on code or
     * task errors.
     */
    protected void buildLadder(PouInstanceList pouInstanceList, Map<TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_CFW300 variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode codeCompiler = new WpsCompilerCode(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        // Code errors are appended but do not stop the task compile or the link that follow.
        getAnaliser().append(codeCompiler.getAnaliser());

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_CFW300 tasksCompiler = new WpsCompilerTasks_CFW300(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        // Task errors are appended after the TASK status decision, so they still reach the shared
        // totals.
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_CFW300 linker = new WpsLinker_CFW300(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }

    /**
     * Logs the step title, then adds global variables and each file's local variables to one
     * communication variable map and saves it. Both maps come from the variable compiler built in
     * buildVariables.
     */
    protected final void buildCommunication(PouInstanceList pouInstanceList, WpsCompilerVariables_CFW300 variablesCompiler) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION"));
        //Criando mapa de Variáveis
        CommunicationVarMapManager communicationVarMap = new CommunicationVarMapManager(resource, variablesCompiler, pouInstanceList);

        //Método destinado a adicionar variáveis globais no mapa de variáveis
        Map<VARIABLE, CodeStruct.CODEVARV3> globalVarMap = variablesCompiler.getGlobalVarMap();
        communicationVarMap.addGlobal(globalVarMap);

        //Método destinado a adicionar variáveis de Pou ou Program ao mapa de variáveis
        Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> localVarMap = variablesCompiler.getLocalVarMap();
        communicationVarMap.addFile(localVarMap);

        //Salvando no Arquivo
        communicationVarMap.save();
    }

    /**
     * USER_PARAMETER is set to COMPILE whatever the compiler reports. Its error and warning counts
     * are added through the analyzer field.
     */
    protected void buildConfigUserParameters() {
        WpsCompilerConfigUserParameters configUserParametersCompiler = new WpsCompilerConfigUserParameters(resource);
        configUserParametersCompiler.compile();
        analyzer.increment(configUserParametersCompiler.getNumberOfErrors(), configUserParametersCompiler.getNumberOfWarnings());
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();

        //descobre o tamanho máximo do compilado
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        // The allowed size is the sum of the maximum sizes of the ladder area and the three
        // user-parameter areas. For example, maxima of 1000, 200, 100 and 100 give 1400. A missing
        // controller in the lookup, or a missing area in the map, throws NullPointerException
        // here.
        final int ramMaxSize = controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER).getMaximumSize();

        WpsCompilerHeader headerCompiler = new WpsCompilerHeader();
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        // HEADER stays at EDIT when verifyAreas reports any error.
        headerCompiler.verifyAreas(controller, workFolder, ramMaxSize);
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

    /**
     * Build Modbus TCP code
     *
     * @param variablesCompiler
     * @param remainingVars
     * @param headerId file headerId
     * @param headerRevision file headerRevision
     *
     * @return the number of errors
     */
    protected int buildModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        // Returns 0 when the resource has no communications/modbus-tcp folder. The compiler
        // receives every entry of that folder. compile runs only when a main Modbus TCP file is
        // set, but the error count is read either way. Only errors are forwarded to the analiser;
        // warnings are not.
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-tcp") != null) {
            File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-tcp").getPath());
            // listFiles returns null when the path is not a readable directory, and the result is
            // passed on unchecked.
            File[] listOfFiles = folder.listFiles();

            // The empty braces make an anonymous subclass that adds no members.
            WpsCompilerModbusTcp modbusCompiler = new WpsCompilerModbusTcpDrive(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision) {
            };
            if (resource.getMainModbusTcp() != null) {
                modbusCompiler.compile(resource.getMainModbusTcp().getNameExt());
            }

            getAnaliser().increment(modbusCompiler.getNumberOfErrors(), 0);
            numberOfErrors = modbusCompiler.getNumberOfErrors();
        }
        return numberOfErrors;
    }

    /**
     * Build Modbus RTU code
     *
     * @param variablesCompiler
     * @param remainingVars
     * @param headerId file headerId
     * @param headerRevision file headerRevision
     *
     * @return the number of errors
     */
    protected int buildModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        // Follows the same flow as buildModbusTcpCode, using the modbus-rtu folder and the RTU
        // compiler. It declares throws Exception, so a failure reaches the caller instead of being
        // caught here.
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-rtu") != null) {
            File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-rtu").getPath());
            File[] listOfFiles = folder.listFiles();

            WpsCompilerModbusRtu modbusCompiler = new WpsCompilerModbusRtuDrive(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);

            if (resource.getMainModbusRtu() != null) {
                modbusCompiler.compile(resource.getMainModbusRtu().getNameExt());
            }

            getAnaliser().increment(modbusCompiler.getNumberOfErrors(), 0);
            numberOfErrors = modbusCompiler.getNumberOfErrors();
        }
        return numberOfErrors;
    }

    /**
     * Build Empty Modbus TCP code.
     *
     * @param variablesCompiler
     * @param remainingVars
     * @param headerId file headerId
     * @param headerRevision file headerRevision
     *
     * @return the number of errors
     */
    protected int buildEmptyModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        // Calls compileEmpty whether or not a main file is set. An exception is only printed
        // through Exceptions.printStackTrace. numberOfErrors is assigned last, so a failure during
        // construction or compileEmpty returns 0.
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-tcp") != null) {
            try {
                File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-tcp").getPath());
                File[] listOfFiles = folder.listFiles();

                WpsCompilerModbusTcpDrive modbusCompiler = new WpsCompilerModbusTcpDrive(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision) {
                };
                modbusCompiler.compileEmpty();

                getAnaliser().increment(modbusCompiler.getNumberOfErrors(), 0);
                numberOfErrors = modbusCompiler.getNumberOfErrors();
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return numberOfErrors;
    }

    /**
     * Build Empty Modbus RTU code.
     *
     * @param variablesCompiler
     * @param remainingVars
     * @param headerId file headerId
     * @param headerRevision file headerRevision
     *
     * @return the number of errors
     */
    protected int buildEmptyModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        // Same as buildEmptyModbusTcpCode for the modbus-rtu folder, except that exceptions
        // propagate to the caller instead of being printed.
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-rtu") != null) {
            File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-rtu").getPath());
            File[] listOfFiles = folder.listFiles();

            WpsCompilerModbusRtuDrive modbusCompiler = new WpsCompilerModbusRtuDrive(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
            modbusCompiler.compileEmpty();

            getAnaliser().increment(modbusCompiler.getNumberOfErrors(), 0);
            numberOfErrors = modbusCompiler.getNumberOfErrors();
        }
        return numberOfErrors;
    }

}

/*
 * Compiles a PLC300 resource by running its compiler parts in a fixed order and recording each
 * part's outcome as a status key in the resource properties. The build method sorts tasks into
 * four execution buckets, compiles variables, registers the ladder files each task calls in a
 * shared PouInstanceList, and then builds ladder code, communication, setup and screens. It
 * finishes by writing the source and varmap files and verifying the header areas. Three objects
 * made early are passed to later steps: the header compiler, the variables compiler and the map of
 * remaining used variables. Errors are collected in one analiser, and a WpsCompilerException stops
 * the build and marks the ladder as needing edits.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusRtu;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerModbusTcp;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.compile.modbus.WpsCompilerModbusRtuPlc;
import net.pelmevia.wps.wpsresourceprojectplc.compile.modbus.WpsCompilerModbusTcpPlc;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CommunicationVarMapManager_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerAlarm;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerRecipe;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerScreens;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerSetup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.CountStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Compilador do PLC300
 */
public class Compiler_PLC300 extends AbstractCompiler implements ResourceLookup {

    /**
     * Folder under the resource folder that holds the screen editor files; buildScreen compiles
     * screens only when this folder exists.
     */
    public static final String SCREEN_EDITOR_FOLDER = "screeneditor";
    /**
     * Alarm configuration file, looked up in the resource properties folder rather than the
     * resource folder.
     */
    public static final String ALARM_FILE = "Alarm Config.xat";

    /**
     * Execution buckets that prepareTasks sorts tasks into; the EnumMap it builds iterates them in
     * this declaration order.
     */
    public static enum TASKS {
        SYS,
        T_100US,
        EINT1,
        EINT3;
    }

    /**
     * Returns a new compiler bound to the same resource. Only the resource is passed on, so the
     * copy starts without the properties, file lists or analiser state of this instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_PLC300 compiler = new Compiler_PLC300();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Each part marks its properties key EDIT before compiling and COMPILE only when it reports
     * zero errors, so a part that fails or is skipped by an exception stays at EDIT.
     */
    @Override
    public void build() {
        // The order matters: tasks need the ladder file list, updatePousCalledByTask runs after
        // buildVariables on the same pouInstanceList, and remainingVars is passed to the ladder,
        // alarm and screen parts before analyzeUsedVars inspects it.
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<TASKS, List<AbstractTaskController>> tasks = prepareTasks();

            // Header Compiler nao depende de outros Compiler
            WpsCompilerHeader headerCompiler = new WpsCompilerHeader(resource);
            headerCompiler.update();

            // Preparacao dos ladders
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();

            // Construcao das variaveis
            WpsCompilerVariables_PLC300 variablesCompiler = buildVariables(pouInstanceList);
            updatePousCalledByTask(tasks, pouInstanceList);
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

            // Construcao do ladder
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);

            // Construcao da comunicacao
            buildCommunication(variablesCompiler, pouInstanceList);

            // Builda CANopen
            buildCANopen();

            // Construcao do setup
            buildSetup(true);

            // Construcao da tela
            buildScreen(headerCompiler, variablesCompiler, remainingVars);

            // Escreve o header e salva
            buildSource();

            // Escreve o varmap
            buildVarmap();

            // Atualiza status das possiveis telas e programas que estavam pendentes de compilar
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

            // Runs after every part that receives remainingVars, and its findings are appended to
            // the main analiser afterwards.
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().append(variablesCompiler.getAnaliser());

            buildFileSystem(headerCompiler);

        } catch (WpsCompilerException ex) {
            // Any compiler exception leaves the ladder in EDIT status, even if some parts had
            // already compiled.
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // Evitar InfinitRecursion
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Reached on success and after a WpsCompilerException; other exceptions skip this summary.
        Log.putResult(getAnaliser().getNumberOfErrors(),
                getAnaliser().getNumberOfWarnings());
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
     * Compiles Modbus TCP only when the communications/modbus-tcp folder exists, passing every
     * file in it to the part compiler. The compile call runs only when the resource names a main
     * Modbus TCP file. Its error count is added to the analiser with zero warnings and also
     * returned; with no folder the result is 0.
     */
    @Override
    protected int buildModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-tcp") != null) {
            File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-tcp").getPath());
            File[] listOfFiles = folder.listFiles();
            WpsCompilerModbusTcp modbusCompiler = new WpsCompilerModbusTcpPlc(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision) {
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
     * Same flow as buildModbusTcpCode, for the communications/modbus-rtu folder and the main
     * Modbus RTU file.
     */
    @Override
    protected int buildModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        int numberOfErrors = 0;
        if (resource.getResourceFolder().getFileObject("communications/modbus-rtu") != null) {
            File folder = new File(resource.getResourceFolder().getFileObject("communications/modbus-rtu").getPath());
            File[] listOfFiles = folder.listFiles();
            WpsCompilerModbusRtu modbusCompiler = new WpsCompilerModbusRtuPlc(listOfFiles, resource, equipment, variablesCompiler, remainingVars, headerId, headerRevision);
            if (resource.getMainModbusRtu() != null) {
                modbusCompiler.compile(resource.getMainModbusRtu().getNameExt());
            }
            getAnaliser().increment(modbusCompiler.getNumberOfErrors(), 0);
            numberOfErrors = modbusCompiler.getNumberOfErrors();
        }
        return numberOfErrors;
    }

    @Override
    protected int buildEmptyModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int buildEmptyModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    // <editor-fold defaultstate="collapsed" desc="Build Task">

    /**
     * Realiza a busca de todas as tasks, separa por tipo e ordena por
     * prioridade. Tasks sem arquivos geram um aviso.
     *
     * @return Lista de tasks ordenada por prioridade
     * @throws WpsCompilerException Se nao existir nenhum arquivo ladder
     */
    protected final Map<TASKS, List<AbstractTaskController>> prepareTasks() throws WpsCompilerException {
        // Every TASKS key gets a list first, so later code can call tasks.get(t) without a null
        // check, even for buckets that stay empty.
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK"));

        Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);
        Map<TASKS, List<AbstractTaskController>> tasks = new EnumMap(TASKS.class);

        for (TASKS t : TASKS.values()) {
            tasks.put(t, new ArrayList());
        }

        // A task with no paths gets warning W0055 and goes into no bucket. The enum valueOf calls
        // throw IllegalArgumentException if a stored type or option string has no matching
        // constant.
        for (AbstractTaskController task : resourceTasks) {
            AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
            if (!task.getPouTask().getPaths().isEmpty()) {
                // SYSTEM and FREEWHEELING go to SYS. CYCLIC, EVENT and COUNT on pulse A, pulse B,
                // either quadrature or direction and pulse go to T_100US. PULSE_Z, as an external
                // event or count source, goes to EINT1. Everything else, such as EXT_EVENT with
                // any option other than PULSE_Z, goes to EINT3. Because && binds tighter than ||,
                // getCount() is only read when the type is COUNT.
                if (type == AbstractTaskController.TASK_MODE.SYSTEM
                        || type == AbstractTaskController.TASK_MODE.FREEWHEELING) {
                    tasks.get(TASKS.SYS).add(task);
                } else if (type == AbstractTaskController.TASK_MODE.CYCLIC
                        || type == AbstractTaskController.TASK_MODE.EVENT
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.PULSE_A
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.PULSE_B
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.QUADRATURE_AB
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.QUADRATURE_DI9_DI10
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.DIR_PULSE_DI9_DI10) {
                    tasks.get(TASKS.T_100US).add(task);
                } else if (type == AbstractTaskController.TASK_MODE.EXT_EVENT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getExtEvent().getOption()) == CountStruct.COUNT_SRC.PULSE_Z
                        || type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.PULSE_Z) {
                    tasks.get(TASKS.EINT1).add(task);
                } else {
                    tasks.get(TASKS.EINT3).add(task);
                }
            } else {
                OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                getAnaliser().add(link, CompilationAnaliser.Code.W0055, new String[]{task.getTaskFileName()});
            }
        }

        // Ordem por prioridade das tasks (insertion sort)
        int i, j, n;
        AbstractTaskController temp;
        for (TASKS t : tasks.keySet()) {
            List<AbstractTaskController> list = tasks.get(t);
            n = list.size();
            for (i = 1; i < n; i++) {
                temp = list.get(i);
                for (j = i; j > 0 && list.get(j - 1).getPouTask().getPriority() > temp.getPouTask().getPriority(); j--) {
                    list.set(j, list.get(j - 1));
                }
                list.set(j, temp);
            }
        }
        // Checked after classification, so the W0055 warnings for empty tasks are already in the
        // analiser that the exception carries.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(CompilationAnaliser.Code.E0056, new String[0]);
            throw new WpsCompilerException(getAnaliser());
        }
        return tasks;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build Var">
    protected WpsCompilerVariables_PLC300 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_PLC300 variablesCompiler = new WpsCompilerVariables_PLC300(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Update Tasks per POUs">
    protected final void updatePousCalledByTask(Map<TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList) throws WpsCompilerException {
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
        }

        // Registers each ladder file reachable from each task with the POU list, bucket by bucket
        // in SYS, T_100US, EINT1, EINT3 order and by priority within a bucket.
        for (TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                FileObject taskFiles[] = WpsCompilerTasks.getTaskFiles(resource, task);
                for (FileObject ladderFile : taskFiles) {
                    pouInstanceList.addTask(task, ladderFile);
                }
            }
        }
        // Fails with E0062 when no task calls anything, for example when every task was skipped
        // for having no paths.
        if (!pouInstanceList.hasCalledFromTask()) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0062, new String[]{"Task"});
        }

        // Runs only after every task file has been added, so the parent links are built from the
        // complete set of task calls.
        pouInstanceList.updateParents();
    }
    // </editor-fold>

    // <editor-fold defaulstate="collapsed" desc="Build Ladder">
    protected void buildLadder(WpsCompilerHeader headerCompiler, WpsCompilerVariables_PLC300 variablesCompiler, Map<TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {

        // Build Receitas
        Collection<? extends AbstractRecipeController> recipes = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        WpsCompilerRecipe recipeCompiler = new WpsCompilerRecipe(resource, recipes);
        recipeCompiler.build();
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

        // Build Ladder
        BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();
        Collection<? extends AbstractLogEventController> logEvents = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);
        WpsCompilerCode_PLC300 codeCompiler = new WpsCompilerCode_PLC300(equipment, icodeCompiler, variablesCompiler, recipeCompiler, logEvents, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, fwRestrictions);
        getAnaliser().append(codeCompiler.getAnaliser());

        // Build Tarefas
        WpsCompilerTasks tasksCompiler = new WpsCompilerTasks(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, fwRestrictions, remainingVars);
        tasksCompiler.buildTask();
        // When tasks compile cleanly, TASK is set to COMPILE unless verifyKeys reports it already
        // at DOWNLOAD, so a successful rebuild does not move it back from DOWNLOAD.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD,
                    new ResourceProperties.KEY[]{ResourceProperties.KEY.TASK})) {
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        // Runs after both code and tasks were built with the same fwRestrictions object, so it
        // checks what both collected.
        fwRestrictions.analise(pouInstanceList, getAnaliser());

        // Build log events
        properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.EDIT);
        WpsCompilerLogEvents logEventsCompiler = new WpsCompilerLogEvents(resource, logEvents, variablesCompiler, codeCompiler);
        logEventsCompiler.buildLogEvents(remainingVars);

        if (logEventsCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(logEventsCompiler.getAnaliser());

        // Realiza linkagem dos lad_main
        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, logEvents, tasksCompiler, logEventsCompiler, pouInstanceList, headerCompiler.areasMap());
        linker.link();

        // LADDER and INFO status come from the variables compiler's error count, not from the code
        // or task compilers; LADDER is not moved back from DOWNLOAD on success.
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
    // </editor-fold>

    // <editor-fold defaulstate="collapsed" desc="Build Communitation">
    protected void buildCommunication(WpsCompilerVariables_PLC300 variablesCompiler, PouInstanceList pouInstanceList) {
        // The manager is given the main analiser, so its errors are recorded directly rather than
        // appended afterwards. Globals are added first, then local variables for the POUs listed
        // as called, and save writes the result.
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION"));
        CommunicationVarMapManager_PLC300 communicationVarMap = new CommunicationVarMapManager_PLC300(resource, variablesCompiler, getAnaliser());
        Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap = variablesCompiler.getGlobalVarMap();
        communicationVarMap.addGlobal(globalVarMap);

        Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localVarMap = variablesCompiler.getLocalVarMap();
        communicationVarMap.addFile(localVarMap, pouInstanceList.listOfCalled());

        communicationVarMap.save();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build Setup">
    /**
     * Realiza a compilacao das regras de setup
     *
     * @param enableLog indica se deve registrar falhas e erros no log
     */
    public final void buildSetup(boolean enableLog) {
        // Public, so it can be called outside build; properties are then looked up from the
        // resource if not yet loaded.
        if (properties == null) {
            properties = resource.getLookup().lookup(ResourceProperties.class);
        }
        properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.EDIT);
        WpsCompilerSetup setupCompiler = new WpsCompilerSetup(resource);
        setupCompiler.compile(enableLog);
        if (setupCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
        }
        // With logging off, the SETUP status is still updated but the error and warning counts are
        // not added to the analiser.
        if (enableLog) {
            getAnaliser().increment(setupCompiler.getNumberOfErrors(), setupCompiler.getNumberOfWarnings());
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build Screen">
    protected final void buildScreen(WpsCompilerHeader headerCompiler, WpsCompilerVariables_PLC300 variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        // Both the alarm and screen compilers resolve variables against the same global map from
        // the variables compiler.
        Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap = variablesCompiler.getGlobalVarMap();
        FileObject alarmFile = resource.getResourcePropertiesFolder().getFileObject(ALARM_FILE);
        // With no alarm file the ALARM key is left unchanged. If the file has no DataObject, the
        // stack trace is printed and screens are still compiled.
        if (alarmFile != null) {
            try {
                DataObject alarmData = DataObject.find(alarmFile);
                properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.EDIT);
                WpsCompilerAlarm alarmCompiler = new WpsCompilerAlarm(alarmData);
                alarmCompiler.compile(globalVarMap, remainingVars);
                if (alarmCompiler.getNumberOfErrors() == 0) {
                    properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
                }
                getAnaliser().increment(alarmCompiler.getNumberOfErrors(), 0);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject screenEditorFolder = resource.getResourceFolder().getFileObject(SCREEN_EDITOR_FOLDER);
        if (screenEditorFolder != null) {
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.EDIT);
            DataFolder folder = DataFolder.findFolder(screenEditorFolder);
            WpsCompilerScreens screensCompiler = new WpsCompilerScreens(folder);
            // The screen area value is the key of the SCREEN entry in the header's areas map, cast
            // to Integer; that entry must exist and its key must be an Integer, or this call
            // throws.
            screensCompiler.compile(globalVarMap, (Integer) ((Map.Entry) headerCompiler.areasMap().get(AbstractControllerMemoryArea.AREAS.SCREEN)).getKey(), remainingVars);
            getAnaliser().increment(screensCompiler.getNumberOfErrors(), screensCompiler.getNumberOfWarnings());
            if (screensCompiler.getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build Source">
    @Override
    protected void buildSource() {
        // Builds a header with a fixed file id and revision 1 and passes the struct to the
        // inherited buildSource overload, which writes the file.
        HeaderStruct headerStruct = new HeaderStruct();
        // Identificador do arquivo de codigo fonte
        headerStruct.setId(1179857744);
        headerStruct.setRevision((short) 1);

        SourceCodeStruct struct = new SourceCodeStruct(headerStruct);
        buildSource(struct);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build Varmap">
    @Override
    protected void buildVarmap() {
        // Same pattern as buildSource, with a different fixed id that marks the varmap file.
        HeaderStruct headerStruct = new HeaderStruct();
        // Identificador do arquivo de varmap
        headerStruct.setId(1297494864);
        headerStruct.setRevision((short) 1);

        VarmapStruct struct = new VarmapStruct(headerStruct);
        buildVarmap(struct);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Build to MassStorage">
    protected final void buildFileSystem(WpsCompilerHeader headerCompiler) {
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas();
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }
    // </editor-fold>

}

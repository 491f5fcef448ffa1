/*
 * Compiles one resource's ladder project into the controller's output files and records how far
 * each stage got. The build(...) overload runs the stages in a fixed order: it gathers tasks,
 * builds intermediate code and variables, links POUs to tasks, then compiles code, tasks and the
 * linker. After that come communication maps, the CAN bus file, user parameters and a final
 * memory-area check. Each stage sets its ResourceProperties keys to EDIT and then to COMPILE once
 * it succeeds, and it appends its diagnostics to the shared analiser. A WpsCompilerException stops
 * the remaining stages, and the totals are logged in every case.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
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
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.CommunicationVarMapManager;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.WpsLinker_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerCode_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerTasks_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerVariables_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.CanConfigStruct_CVW800S;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public class Compiler_CVW800S extends AbstractCompiler implements ResourceLookup {

    /**
     * prepareTasks creates a list for each constant but fills only SYS, so the other lists always
     * stay empty.
     */
    public enum TASKS {

        SYS, T_100US, EINT1, EINT3;
    }
    /**
     * These are read once, when the class loads, and reused as log title and error text.
     */
    protected static final String LBL_CANBUSCOMPILEINIT = Bundle.Compiler_CVW800S_LBL_CANBUSCOMPILEINIT();
    protected static final String LBL_INVALIDCOBID = Bundle.Compiler_CVW800S_LBL_INVALIDCOBID();

    /**
     * Returns a new compiler bound to the same resource, so each lookup gets its own instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_CVW800S compiler = new Compiler_CVW800S();
        compiler.setResource(resource);
        return compiler;
    }

    /**
     * Builds no Modbus TCP code and returns -1; the empty variant below throws instead.
     */
    @Override
    protected int buildModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        return -1;
    }

    @Override
    protected int buildEmptyModbusTcpCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int buildModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        return -1;
    }

    @Override
    protected int buildEmptyModbusRtuCode(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars, int headerId, short headerRevision) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The stages run in a set order: buildVariables fills pouInstanceList before task links are
     * added, and the linker in buildLadder needs both of them. The providers are fetched first
     * because buildLadder passes globalLadderItemListProvider to the code compiler.
     */
    protected void build(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) {
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {

            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_CVW_Big variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            updatePousCalledByTask(tasks, pouInstanceList);

            // The same map goes to the ladder and task compilers and finally to analyzeUsedVars,
            // so whatever those stages leave in it is what gets analysed.
            Map<VARIABLE, Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();

            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);
            buildCommunication(pouInstanceList, variablesCompiler);
            buildCANopen();
            buildConfigUserParameters();

            // Once every earlier stage has returned, these keys are set to COMPILE without any
            // output being built for them here.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);

            properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);

            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

            variablesCompiler.analyzeUsedVars(remainingVars);
            // Only the new counts are added. For example, if 2 errors had already been appended
            // and the analiser now shows 5, the increment adds 3 rather than 5, which avoids
            // counting the first 2 twice.
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            buildFileSystem();
        } catch (WpsCompilerException ex) {
            // prepareTasks throws with this compiler's own analiser, which already holds the
            // entry, so appending it again would double it. Other analisers are merged.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Runs after a WpsCompilerException too, but other exception types skip this log and leave
        // the method.
        Log.putResult(
                getAnaliser()
                        .getNumberOfErrors(),
                getAnaliser()
                        .getNumberOfWarnings()
        );
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Passes fixed ids and revisions for the info and ladder files, which build forwards
        // unchanged to the linker.
        build("INF", (byte) 48, "C80", (byte) 49);
    }

    @Override
    public void buildCANopen() throws WpsCompilerException {

        Log.putTitle(LBL_CANBUSCOMPILEINIT);
        properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);

        // When the resource names no main CAN file, the default canopen/CANconfig.xcb in the
        // resource folder is used.
        FileObject canFile = resource.getMainCan() == null ? resource.getResourceFolder().getFileObject("canopen/CANconfig.xcb") : resource.getMainCan();

        try {
            // Any exception raised inside this try, including one caused by a missing controller
            // or a failed load, is turned into an E0058 error below.
            AbstractCanBus controller = resource.getLookup().lookup(AbstractCanBus.class);
            controller.load(canFile);

            if (controller.getModel().isEnable()) {
                properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.EDIT);
                // COB-IDs are parsed as hex and each must lie in 1..0x20000000. For example, "181"
                // gives 385 and passes, while "0" and "20000001" fail. A non-hex string throws
                // NumberFormatException, which is reported as E0058. An empty message list passes.
                boolean checkCobid = controller.getModel().getMsg()
                        .stream()
                        .map(m -> Integer.valueOf(m.getCobid(), 16))
                        .allMatch(v -> v <= 0x20000000 && v > 0);

                if (!checkCobid) {
                    // The cause carries the same label, so the handler below reports that label as
                    // the message.
                    throw new Exception(LBL_INVALIDCOBID, new Throwable(LBL_INVALIDCOBID));
                }
                CanConfigStruct_CVW800S struct = new CanConfigStruct_CVW800S(controller.getModel());
                FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "canbus.bin");
                //Lock file to avoid locked exception when opening the output stream
                file.lock().releaseLock();
                // Try-with-resources closes the stream even if writeObject throws, and CANBUS
                // returns to COMPILE only after a complete write.
                try (OutputStream output = file.getOutputStream()) {
                    struct.writeObject(output);
                    properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
                    Log.Item.CREATED.putItem(file.getNameExt());
                }

            }
        } catch (Exception ex) {
            // The cause's message is preferred over the wrapper's. The error always names
            // CANconfig.xml, whichever file was actually loaded.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            throw new WpsCompilerException(CompilationAnaliser.Code.E0058, new String[]{"/ " + cause.getLocalizedMessage(), "CANconfig.xml"});
        }

    }

    /**
     * The variable compiler's analiser is appended whole, which is why build later adds only what
     * it gains afterwards. VOLATILE and RETAIN become COMPILE only with zero errors, but the
     * compiler is returned either way and build continues.
     */
    protected WpsCompilerVariables_CVW_Big buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);

        WpsCompilerVariables_CVW_Big variablesCompiler = new WpsCompilerVariables_CVW_Big(resource,
                ladderFiles,
                userFbLadderFiles,
                stFiles,
                userFbStFiles,
                equipment,
                icodeCompiler, pouInstanceList
        );

        variablesCompiler.buildVar();
        getAnaliser().append(
                variablesCompiler.getAnaliser()
        );

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Code, then tasks, then link: the task compiler takes the code compiler, and the linker takes
     * both. LADDER and INFO become COMPILE based only on the variable compiler's error count, not
     * on code or task errors.
     */
    protected void buildLadder(PouInstanceList pouInstanceList, Map<TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_CVW_Big variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars, String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode_CVW_Big codeCompiler = new WpsCompilerCode_CVW_Big(equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);

        // Builds with no firmware restrictions applied.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(
                codeCompiler.getAnaliser()
        );

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);

        WpsCompilerTasks_CVW_Big tasksCompiler = new WpsCompilerTasks_CVW_Big(
                resource,
                tasks,
                variablesCompiler, codeCompiler, pouInstanceList, remainingVars);

        // TASK becomes COMPILE only if the task compiler has no errors; its analiser is appended
        // either way, and linking still runs.
        tasksCompiler.buildTask();
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_CVW_Big linker = new WpsLinker_CVW_Big(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }

    public static final List<String> LANGUAGES = Arrays.asList(new String[]{"pt", "en", "es", "de"});


    /**
     * Checks only the INFO, LADDER and VOLATILE areas in the work folder against the memory-area
     * controller. HEADER becomes COMPILE when the check finds no errors.
     */
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        WpsCompilerHeader_CFW900 headerCompiler = new WpsCompilerHeader_CFW900();
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller,
                workFolder,
                Arrays.asList(new AREAS[]{
            AREAS.INFO,
            AREAS.LADDER,
            AREAS.VOLATILE
        })
        );
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        // The header compiler reports plain counts, so they are added with increment instead of an
        // analiser being appended.
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

    /**
     * Marks USER_PARAMETER compiled without producing any output here.
     */
    protected void buildConfigUserParameters() {

        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);

    }

    @Override
    protected void buildSource() {
        HeaderStructR3 headerStruct = new HeaderStructR3();
        headerStruct.setId(5454147);
        headerStruct.setRevision((short) 0x0);
        SourceCodeStructR3 structR3 = new SourceCodeStructR3(headerStruct);
        List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
        structR3.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        buildSource(structR3);
    }

    /**
     * Only tasks that have paths and are SYSTEM or FREEWHEELING go into SYS; all others are
     * dropped. valueOf throws IllegalArgumentException for an unknown type string, and that
     * exception is not caught here.
     */
    protected Map<TASKS, List<AbstractTaskController>> prepareTasks() throws WpsCompilerException {

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK")
        );

        Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);
        Map<TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(TASKS.class);

        for (TASKS t : TASKS.values()) {
            // Every key gets a list up front, so later get calls never return null.
            tasks.put(t, new ArrayList());
        }

        for (AbstractTaskController task : resourceTasks) {
            AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());

            if (!task.getPouTask().getPaths().isEmpty()) {

                switch (type) {
                    case SYSTEM:
                    case FREEWHEELING:
                            tasks.get(TASKS.SYS).add(task);

                        break;

                }
            }
        }
        // Insertion sort of each task list by ascending priority
        for (TASKS t : tasks.keySet()) {
            List<AbstractTaskController> list = tasks.get(t);

            int n = list.size();

            // Insertion sort is stable, so tasks with equal priority keep their lookup order. For
            // example, priorities [3,1,2] become [1,2,3].
            for (int i = 1; i < n; i++) {
                AbstractTaskController temp = list.get(i);
                int j = i;
                while (j > 0 && list.get(j - 1).getPouTask().getPriority() > temp.getPouTask().getPriority()) {
                    list.set(j, list.get(j - 1));
                    j--;
                }
                list.set(j, temp);
            }
        }

        // The empty-ladder check runs after the tasks are built. It throws with the compiler's own
        // analiser, which build's handler does not append again.
        if (ladderFiles.isEmpty()) {
            getAnaliser().add(CompilationAnaliser.Code.E0056, new String[0]);
            throw new WpsCompilerException(getAnaliser());
        }

        return tasks;
    }

    /**
     * Registers every ladder file of every gathered task in pouInstanceList and then links
     * parents. A missing struct provider gives E0057, and the absence of any POU called from a
     * task gives E0062.
     */
    protected final void updatePousCalledByTask(Map<TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList) throws WpsCompilerException {
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class
        );
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
        }

        for (TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                FileObject[] taskLadderFiles = WpsCompilerTasks_CVW_Big.getTaskLadderFiles(resource, task);
                for (FileObject ladderFile : taskLadderFiles) {
                    pouInstanceList.addTask(task, ladderFile);
                }
            }
        }
        if (!pouInstanceList.hasCalledFromTask()) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0062, new String[]{"Task"});
        }

        // Parents are updated only after all task links exist, so they are computed from the full
        // set.
        pouInstanceList.updateParents();
    }

    /**
     * Loads the global variable map and then the per-file local maps into a communication manager,
     * and saves once after both are added.
     */
    protected final void buildCommunication(PouInstanceList pouInstanceList, WpsCompilerVariables_CVW_Big variablesCompiler) {
        Log.putString(NbBundle
                .getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION")
        );
        CommunicationVarMapManager communicationVarMap = new CommunicationVarMapManager(resource, variablesCompiler, pouInstanceList);
        Map<VARIABLE, CodeStruct.CODEVARV3> globalVarMap = variablesCompiler.getGlobalVarMap();

        communicationVarMap.addGlobal(globalVarMap);
        Map<FileObject, Map<VARIABLE, CodeStruct.CODEVARV3>> localVarMap = variablesCompiler.getLocalVarMap();
        communicationVarMap.addFile(localVarMap);

        communicationVarMap.save();
    }

    @Override
    protected void buildCloudService() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}

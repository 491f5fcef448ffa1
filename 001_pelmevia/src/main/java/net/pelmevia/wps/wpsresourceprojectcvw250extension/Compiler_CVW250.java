/*
 * Compiles a CVW250 resource by running an ordered pipeline: save, task preparation, intermediate
 * code, variables, ladder code, tasks and link, communication, the CAN bus binary and user
 * parameters, and finally a check of the memory areas in the work folder. The variable, code,
 * task, linker and header work is delegated to the CFW900 sub-compilers. Each step shown here
 * marks its ResourceProperties key EDIT first and COMPILE only on success. Counts from the
 * sub-compilers' analisers are merged into the main analiser. A WpsCompilerException stops the
 * remaining steps, and its analiser is merged before the result is logged.
 */
package net.pelmevia.wps.wpsresourceprojectcvw250extension;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.WpsLinker_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerHeader_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerTasks_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.struct.CanConfigStruct_CVW250;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public final class Compiler_CVW250 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Resolved once when the class loads. The first is the log title of buildCANopen, and the
     * second is the exception message for an out-of-range COB-ID.
     */
    protected static final String LBL_CANBUSCOMPILEINIT = Bundle.Compiler_CVW250_LBL_CANBUSCOMPILEINIT();
    protected static final String LBL_INVALIDCOBID = Bundle.Compiler_CVW250_LBL_INVALIDCOBID();

    /**
     * Returns a new compiler that carries only this one's resource reference. Per-build fields
     * such as the provider lookups set in build are not shared between the two instances.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_CVW250 compile = new Compiler_CVW250();
        compile.setResource(this.resource);
        return compile;
    }

    @Override
    protected void build(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) {
        // The providers are looked up again on every build, before any step runs; buildLadder
        // hands globalLadderItemListProvider to the code compiler.
        this.globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            this.saveAll();

            // The task map is built once and passed to updatePousCalledByTask, then to buildLadder
            // for the task compiler and the linker.
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = this.prepareTasks();
            this.buildIntermediateCode();

            // The same list is handed to the variable compiler, the code and task compilers and
            // the linker, so they all work on the same POU instances.
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_CFW900 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            updatePousCalledByTask(tasks, pouInstanceList);
            // variaveis ainda nao encontradas
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            // gera variaveis automaticas por exemplo _Vx
            variablesCompiler.generateVx();
            // remainingVars is the map taken from getUsedVars before generateVx ran. It is handed
            // to the code and task compilers and then checked again by analyzeUsedVars.
            this.buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

            this.buildCommunication(pouInstanceList, variablesCompiler);
            this.buildCANopen();
            this.buildConfigUserParameters();

            // These keys are set to COMPILE unconditionally once the earlier steps did not throw.
            // LADDER, TASK and INFO are set here only when no errors were reported, so any EDIT left
            // by the earlier steps is kept.
            this.properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);

            // This count includes everything merged from the sub-compilers so far, so a single
            // error in any of them leaves LADDER, TASK and INFO as the earlier steps left them.
            if (getAnaliser().getNumberOfErrors() == 0) {
                this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
                this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
                this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
            }
            this.properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            
            // final como ultima analize, emita warning caso alguma var nao foi encontrado
            // isto nao para o build
            variablesCompiler.analyzeUsedVars(remainingVars);

            // Merged again after analyzeUsedVars so its warnings reach the main analiser; what
            // buildVariables merged already is not counted twice.
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            // Runs last, and only if nothing above threw. Its header counts go straight into the
            // analyzer field.
            this.buildFileSystem();
        } catch (WpsCompilerException ex) {
            // The exception may carry the main analiser itself. Appending only a different
            // analiser keeps the main one from being appended to itself and counted twice.
            if (ex.analiser != getAnaliser()) {
                // analiser diferente, acrescenta ao analiser principal
                getAnaliser().append(ex.analiser);
            }
        }
        // Outside the try, so the totals are logged on both the normal path and the exception
        // path.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());

    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Default identifiers and revisions for the info and ladder files. The revisions are the
        // character codes of '0' and '1', and all four values reach the linker through
        // buildLadder.
        this.build("INF", (byte) '0', "V25", (byte) '1');
    }

    /**
     * Validates the CAN bus configuration and, when the bus is enabled, serializes it to
     * canbus.bin in the work folder. Any failure is rethrown as an E0058 compiler error.
     */
    @Override
    public void buildCANopen() throws WpsCompilerException {
        Log.putTitle(LBL_CANBUSCOMPILEINIT);
        // Falls back to canopen/CANconfig.xcb under the resource folder when the resource has no
        // main CAN file.
        FileObject canFile = (resource.getMainCan() == null) ? resource.getResourceFolder().getFileObject("canopen/CANconfig.xcb") : resource.getMainCan();
        try {
            AbstractCanBus controller = resource.getLookup().lookup(AbstractCanBus.class);
            controller.load(canFile);
            // When the bus is disabled, no binary is written and CANBUS is not touched here; build
            // later sets it to COMPILE if nothing threw.
            if (controller.getModel().isEnable()) {
                this.properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.EDIT);
                // Each COB-ID is parsed as hexadecimal and must lie in 1..536870912. For example,
                // "1FFFFFFF" gives 536870911 and passes, while "0" and "20000001" (536870913)
                // fail. "FFFFFFFF" does not fit an int, so valueOf throws, and so does a non-hex
                // string. Both cases reach the catch below. An empty message list passes allMatch,
                // so a binary is still written.
                if (controller.getModel().getMsg().stream()
                        .map(m -> Integer.valueOf(m.getCobid(), 16))
                        .allMatch(v -> v <= 536870912 && v > 0)) {

                    CanConfigStruct_CVW250 struct = new CanConfigStruct_CVW250(controller.getModel());
                    // FileUtil.createData returns the existing file or creates it, so an earlier
                    // canbus.bin is overwritten.
                    FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "canbus.bin");
                    file.lock().releaseLock();
                    // CANBUS becomes COMPILE only after writeObject returns, and the stream is
                    // closed even if writing throws.
                    try (OutputStream output = file.getOutputStream()) {
                        struct.writeObject(output);
                        this.properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
                        Log.Item.CREATED.putItem(file.getNameExt());
                    }
                } else {
                    // The cause carries the same text, so the catch reports LBL_INVALIDCOBID as
                    // the reason.
                    throw new Exception(LBL_INVALIDCOBID, new Throwable(LBL_INVALIDCOBID));
                }
            }
        } catch (Exception ex) {
            // usa a propria excecao quando nao ha causa
            Throwable reason = ex.getCause() != null ? ex.getCause() : ex;
            // Load, parse, write and range failures all end up here. The reason's message is
            // prefixed with "/ " and paired with the name "CANconfig.xml".
            throw new WpsCompilerException(CompilationAnaliser.Code.E0058, new String[]{"/ " + reason.getLocalizedMessage(), "CANconfig.xml"});
        }
    }

    @Override
    protected WpsCompilerVariables_CFW900 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // verificacoes de variaveis
        this.properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        this.properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_CFW900 variablesCompiler = new WpsCompilerVariables_CFW900(resource, this.ladderFiles, this.userFbLadderFiles, this.stFiles, this.userFbStFiles, this.equipment, this.icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        // Merged into the main analiser right after buildVar; build records these counts so that
        // they are not added a second time.
        getAnaliser().append(variablesCompiler.getAnaliser());
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Compiles the ladder code, builds the tasks and links the result. TASK, LADDER and INFO are
     * set to EDIT before their part runs.
     */
    @Override
    protected void buildLadder(
            PouInstanceList pouInstanceList,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            String fileInfoId,
            byte fileInfoRevision,
            String fileLadderId,
            byte fileLadderRevision)
            throws WpsCompilerException {
        this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);

        // The casts to WpsCompilerVariables_CFW900 hold because build passes the object created in
        // buildVariables.
        WpsCompilerCode_CFW900 codeCompiler = new WpsCompilerCode_CFW900(
                this.equipment,
                this.icodeCompiler,
                (WpsCompilerVariables_CFW900) variablesCompiler,
                this.globalLadderItemListProvider,
                resource.getResourceWorkFolder(),
                pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        // Code compiler errors are merged into the main analiser but decide no status here.
        getAnaliser().append(codeCompiler.getAnaliser());

        this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_CFW900 tasksCompiler = new WpsCompilerTasks_CFW900(resource, tasks, (WpsCompilerVariables_CFW900) variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        // TASK depends only on the task compiler's own errors, which are merged into the main
        // analiser right after.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_CFW900 linker = new WpsLinker_CFW900(resource, (WpsCompilerVariables_CFW900) variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);
        // Unlike TASK, LADDER and INFO are decided by the variable compiler's analiser, not by the
        // code compiler, task compiler or linker.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    public static final List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    @Override
    protected void buildFileSystem() {
        FileObject workFolder = this.resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        WpsCompilerHeader_CFW900 headerCompiler = new WpsCompilerHeader_CFW900();
        this.properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        // Only the INFO, LADDER and VOLATILE areas are checked against the files in the work
        // folder.
        headerCompiler.verifyAreas(controller, workFolder, Arrays.asList(AbstractControllerMemoryArea.AREAS.INFO, AbstractControllerMemoryArea.AREAS.LADDER, AbstractControllerMemoryArea.AREAS.VOLATILE));
        if (headerCompiler.getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

    @Override
    protected void buildConfigUserParameters() {
        // No output is produced for user parameters; the key is simply marked compiled.
        this.properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    protected void buildSource() {
        HeaderStructR3 headerStruct = new HeaderStructR3();
        // Fixed header identifier with revision 0 for the source code image.
        headerStruct.setId(0x533943);
        headerStruct.setRevision((short) 0);
        SourceCodeStructR3 structR3 = new SourceCodeStructR3(headerStruct);
        // Every source code file listed under the resource folder is copied into an array and
        // packed through the inherited buildSource(SourceCodeStructR3).
        List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(this.resource.getResourceFolder());
        structR3.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        this.buildSource(structR3);
    }

}

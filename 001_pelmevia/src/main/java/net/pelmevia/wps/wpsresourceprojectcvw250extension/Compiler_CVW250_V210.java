/*
 * Compiles a drive resource into binary output files and records each area's compile status. build
 * runs the stages in a fixed order: it saves, prepares tasks and builds intermediate code, then
 * compiles variables, ladder code, tasks and the link, then communication, CAN bus and user
 * parameters. After that it marks resource properties as compiled, re-checks the variables that
 * are still in use, and verifies the memory areas. Each stage folds its error and warning counts
 * into the compiler's analiser. A WpsCompilerException thrown by any stage skips all later stages,
 * and the final result is still logged. The resource is shared state that is read for lookups,
 * folders and files.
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
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.WpsLinker_CFW900NoRetentive;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerCode_CFW900NoRetentive;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerHeader_CFW900;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerTasks_CFW900NoRetentive;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerVariables_CFW900NoRetentive;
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

/**
 * Each resource lookup gets its own new compiler bound to the same resource, created by
 * createResourceLookup.
 */
public final class Compiler_CVW250_V210 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Localized title logged when the CAN bus stage starts.
     */
    protected static final String LBL_CANBUSCOMPILEINIT
            = Bundle.Compiler_CVW250_V210_LBL_CANBUSCOMPILEINIT();
    /**
     * Localized text for a COB-ID that is out of range or cannot be parsed; buildCANopen uses it
     * as the cause message of the E0058 error.
     */
    protected static final String LBL_INVALIDCOBID
            = Bundle.Compiler_CVW250_V210_LBL_INVALIDCOBID();

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new instance rather than this one, with only the resource copied over.
        Compiler_CVW250_V210 compiler = new Compiler_CVW250_V210();
        compiler.setResource(this.resource);
        return compiler;
    }

    /**
     * The four file id and revision arguments are passed unchanged to the linker through
     * buildLadder. The two providers are looked up first because buildLadder passes
     * globalLadderItemListProvider to the code compiler.
     */
    protected void build(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) {
        this.globalLaddeISProvider
                = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider
                = resource.getLookup().lookup(LadderItemListProvider.class);
        // Everything up to buildFileSystem sits in this try, so the first stage that throws
        // WpsCompilerException skips every stage after it.
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class,
                    "DIC_MSG_COMPILELADDER"));
            saveAll();
            // The same task map goes to updatePousCalledByTask and then to the task compiler and
            // linker inside buildLadder.
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks
                    = prepareTasks();
            //variaveis
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_CFW900NoRetentive variablesCompiler
                    = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            updatePousCalledByTask(tasks, pouInstanceList);
            // This map is taken before generateVx and passed to the code and task compilers in
            // buildLadder. It is then checked again by analyzeUsedVars, so all three work on the
            // same map instance.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars
                    = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, fileInfoId,
                    fileInfoRevision, fileLadderId, fileLadderRevision);

            buildCommunication(pouInstanceList, variablesCompiler);
            buildCANopen();

            buildConfigUserParameters();
            // These keys are reached only when no earlier stage threw, and they are set to COMPILE
            // regardless of the per-stage error checks. This includes CANBUS when the CAN bus is
            // disabled and buildCANopen left it untouched.
            properties.
                    setKey(ResourceProperties.KEY.ALARM,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.LOGEVENT,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.RECIPE,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.SCREEN,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.SETUP,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.CANOPEN,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.CANBUS,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.CANJ1939,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.CAMPROFILE,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.SOURCE,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.VARMAP,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.AXES,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.CLOUD_SERVICES,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.LADDER,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.TASK,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.INFO,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.COMMUNICATIONS,
                            ResourceProperties.STATUS.COMPILE);

            // Only the increase since the snapshot is merged. For example, if buildVariables had
            // already merged 2 errors and analyzeUsedVars brings the count to 3, the increment
            // adds 3 - 2 = 1, so the first 2 are not counted twice.
            variablesCompiler.analyzeUsedVars(remainingVars);
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);

            //CRIAR OS AQRIVOS NO FILE SYSTEM
            buildFileSystem();
        } catch (WpsCompilerException ex) {
            // Merging is skipped when the exception carries this compiler's own analiser, which
            // already holds those counts.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        //ENCERRAR COMPILACAO - LOG
        Log.putResult(getAnaliser().getNumberOfErrors(),
                getAnaliser().getNumberOfWarnings());
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // The default build uses fixed info and ladder identifiers with revision bytes, and these
        // end up in the linked files.
        build("INF", (byte) 48, "V25", (byte) 51);
    }

    /**
     * If the CAN model is disabled, nothing is written and the CANBUS key is left alone. If it is
     * enabled, CANBUS goes to EDIT, and it becomes COMPILE only after canbus.bin has been written.
     * Every failure, including a missing controller, an unparsable COB-ID or an I/O error, becomes
     * WpsCompilerException E0058.
     */
    public void buildCANopen() throws WpsCompilerException {
        Log.putTitle(LBL_CANBUSCOMPILEINIT);
        // When no main CAN file is set, canopen/CANconfig.xcb under the resource folder is used
        // instead.
        FileObject canFile = resource.getMainCan() == null
                ? resource.getResourceFolder().getFileObject("canopen/CANconfig.xcb")
                : resource.getMainCan();
        try {
            AbstractCanBus controller = resource.getLookup().lookup(AbstractCanBus.class);
            controller.load(canFile);

            if (controller.getModel().isEnable()) {
                properties.
                        setKey(ResourceProperties.KEY.CANBUS,
                                ResourceProperties.STATUS.EDIT);
                // COB-IDs are hexadecimal and must fit in 29 bits
                if (controller.getModel().getMsg().stream().map((m) -> {
                    return Integer.valueOf(m.getCobid(), 16);
                }).allMatch((v) -> {
                    return (v <= 536870911 && v > 0);
                })) {

                    CanConfigStruct_CVW250 struct = new CanConfigStruct_CVW250(controller.getModel());

                    // canbus.bin is created, or reused if it already exists, in the resource work
                    // folder, and the serialized CAN configuration struct is written into it.
                    FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "canbus.bin");
                    file.lock().releaseLock();
                    // try-with-resources closes the stream even if writeObject throws. The CANBUS
                    // key is set to COMPILE only after writeObject has returned.
                    try (OutputStream output = file.getOutputStream()) {
                        struct.writeObject(output);
                        properties.
                                setKey(ResourceProperties.KEY.CANBUS,
                                        ResourceProperties.STATUS.COMPILE);
                        Log.Item.CREATED.putItem(file.getNameExt());
                    }
                } else {
                    // The cause carries the same label, so the catch below reports
                    // LBL_INVALIDCOBID as the message.
                    throw new Exception(LBL_INVALIDCOBID,
                            new Throwable(LBL_INVALIDCOBID));
                }
            }
        } catch (Exception ex) {
            // The cause's message is preferred when there is one. For an invalid COB-ID this is
            // the label, and for an exception with no cause it is the exception's own message.
            Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
            throw new WpsCompilerException(
                    CompilationAnaliser.Code.E0058,
                    new String[]{"/ " + cause.getLocalizedMessage(), "CANconfig.xml"});
        }
    }

    @Override
    protected WpsCompilerVariables_CFW900NoRetentive buildVariables(PouInstanceList pouInstanceList)
            throws WpsCompilerException {
        // VOLATILE stays at EDIT unless variable compilation ends with zero errors. In that case
        // both VOLATILE and RETAIN are set to COMPILE.
        properties.
                setKey(ResourceProperties.KEY.VOLATILE,
                        ResourceProperties.STATUS.EDIT);

        WpsCompilerVariables_CFW900NoRetentive variablesCompiler
                = new WpsCompilerVariables_CFW900NoRetentive(resource,
                        ladderFiles, userFbLadderFiles, stFiles, userFbStFiles,
                        equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        // The variable analiser's counts are merged here. build snapshots them right after this so
        // that later growth is merged separately.
        getAnaliser().append(variablesCompiler.getAnaliser());

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.
                    setKey(ResourceProperties.KEY.VOLATILE,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.RETAIN,
                            ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Code, tasks and the link are built in that order. The task compiler consumes the code
     * compiler, and the linker consumes both. variablesCompiler is cast to the no-retentive type,
     * which holds for the instance build gets from buildVariables.
     */
    @Override
    protected void buildLadder(PouInstanceList pouInstanceList,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            String fileInfoId, byte fileInfoRevision, String fileLadderId,
            byte fileLadderRevision) throws WpsCompilerException {
        //LADDER
        properties.
                setKey(ResourceProperties.KEY.LADDER,
                        ResourceProperties.STATUS.EDIT);
        properties.
                setKey(ResourceProperties.KEY.INFO,
                        ResourceProperties.STATUS.EDIT);

        WpsCompilerCode_CFW900NoRetentive codeCompiler
                = new WpsCompilerCode_CFW900NoRetentive(equipment, icodeCompiler,
                        (WpsCompilerVariables_CFW900NoRetentive) variablesCompiler,
                        globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());
        //////////TASKS
        properties.
                setKey(ResourceProperties.KEY.TASK,
                        ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_CFW900NoRetentive tasksCompiler
                = new WpsCompilerTasks_CFW900NoRetentive(resource, tasks,
                        (WpsCompilerVariables_CFW900NoRetentive) variablesCompiler,
                        codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        // TASK is set to COMPILE only when the task compiler itself reports no errors. This is
        // checked before its counts are merged into the compiler's analiser.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.
                    setKey(ResourceProperties.KEY.TASK,
                            ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());
        WpsLinker_CFW900NoRetentive linker
                = new WpsLinker_CFW900NoRetentive(resource,
                        (WpsCompilerVariables_CFW900NoRetentive) variablesCompiler,
                        tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);
        // LADDER and INFO go back to COMPILE based on the variables compiler's error count.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.
                    setKey(ResourceProperties.KEY.LADDER,
                            ResourceProperties.STATUS.COMPILE);
            properties.
                    setKey(ResourceProperties.KEY.INFO,
                            ResourceProperties.STATUS.COMPILE);
        }
    }
    public static final List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    /**
     * Checks the INFO, LADDER and VOLATILE memory areas against the files in the work folder.
     * HEADER becomes COMPILE only if that check finds no errors, and its counts are added to
     * analyzer.
     */
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller
                = resource.getLookup().
                lookup(AbstractControllerMemoryArea.class);
        WpsCompilerHeader_CFW900 headerCompiler
                = new WpsCompilerHeader_CFW900();
        properties.
                setKey(ResourceProperties.KEY.HEADER,
                        ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller, workFolder, Arrays.asList(
                AbstractControllerMemoryArea.AREAS.INFO,
                AbstractControllerMemoryArea.AREAS.LADDER,
                AbstractControllerMemoryArea.AREAS.VOLATILE));
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.
                    setKey(ResourceProperties.KEY.HEADER,
                            ResourceProperties.STATUS.COMPILE);
        }
        analyzer.
                increment(headerCompiler.getNumberOfErrors(),
                        headerCompiler.getNumberOfWarnings());
    }

    /**
     * No compilation step is done here; the USER_PARAMETER key is simply marked as compiled.
     */
    protected void buildConfigUserParameters() {
        properties.
                setKey(ResourceProperties.KEY.USER_PARAMETER,
                        ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Builds a source-code struct with a fixed header id, revision 0 and the resource's source
     * files, then hands it to buildSource(SourceCodeStructR3).
     */
    protected void buildSource() {
        HeaderStructR3 headerStruct = new HeaderStructR3();
        headerStruct.setId(5454147);
        headerStruct.setRevision((short) 0);

        SourceCodeStructR3 structR3 = new SourceCodeStructR3(headerStruct);
        List<FileObject> files
                = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
        structR3.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        buildSource(structR3);
    }
}

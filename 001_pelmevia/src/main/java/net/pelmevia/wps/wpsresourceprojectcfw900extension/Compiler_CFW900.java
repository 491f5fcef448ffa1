/*
 * Compiles a controller resource into its output files. build runs a fixed pipeline: save, prepare
 * tasks, intermediate code, variables, ladder code with tasks and linking, communication, user
 * parameters, source code, cloud services code and memory-area headers. Each stage creates its own
 * part compiler and merges that part's analiser into the shared one, so getAnaliser holds the
 * totals that Log.putResult reports. Resource properties track status per area: a stage sets its
 * key to EDIT before work and to COMPILE after an error-free run, so a stage that throws leaves
 * its key at EDIT. A WpsCompilerException from any stage ends the pipeline, and later stages don't
 * run; buildCloudService is a shorter path that only regenerates cloud services code.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.util.Arrays;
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
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.WpsLinker_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerConfigUserParameters_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerHeader_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerTasks_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_CFW900 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Returns a new instance bound to this compiler's resource, so each lookup gets its own
     * compiler object rather than this instance.
     */
    public ResourceLookup createResourceLookup() {
        final Compiler_CFW900 compiler = new Compiler_CFW900();
        compiler.setResource(resource);
        return compiler;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void build() {

        // Both providers are fetched from the resource lookup at the start of every build and
        // stored in inherited fields; buildLadder hands globalLadderItemListProvider to the code
        // compiler, so this must run before it.
        globalLaddeISProvider = resource.getLookup()
                .lookup(LadderIecStructProvider.class);

        globalLadderItemListProvider = resource.getLookup()
                .lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));

            saveAll();

            final Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks;
            // tasks is used twice later: updatePousCalledByTask works from it with
            // pouInstanceList, and buildLadder hands it to the task compiler and the linker.
            tasks = prepareTasks();

            buildIntermediateCode();

            // One PouInstanceList is shared by the variable, code, task, linker and communication
            // stages; each of them receives this same object.
            PouInstanceList pouInstanceList = new PouInstanceList();

            WpsCompilerVariables_CFW900 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();

            updatePousCalledByTask(tasks, pouInstanceList);
            // remainingVars goes to the code and task compilers and is checked again by
            // analyzeUsedVars after the other stages have run.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

            variablesCompiler.generateVx();

            // Passes "INF" with revision 49 as the info file id and "C90" with revision 50 as the
            // ladder file id; buildLadder forwards all four values unchanged to the linker.
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, "INF", (byte) 49, "C90", (byte) 50);

            buildCommunication(pouInstanceList, variablesCompiler);

            buildConfigUserParameters();

            buildSource();

            buildCloudServicesCode("C9D", (byte) 1);

            // These keys are set to COMPILE without checks once every stage above has returned
            // without throwing; CANBUS, CANJ1939 and COMMUNICATIONS are set here but not in
            // buildCloudService.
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
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

            variablesCompiler.analyzeUsedVars(remainingVars);
            // Only the growth since the snapshot is added, so nothing is counted twice: if the
            // variable analiser held 2 errors when buildVariables merged it and holds 5 after
            // analyzeUsedVars, the shared analiser gains 3.
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            // Runs last, after the areas it checks have been produced, and is skipped if any
            // earlier stage threw.
            buildFileSystem();

        } catch (WpsCompilerException ex) {
            // The thrown analiser is merged unless it is the shared one itself, which would double
            // every count.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Any error from any stage puts LADDER back to EDIT, even if buildLadder had marked it
        // COMPILE.
        if (getAnaliser().getNumberOfErrors() > 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        }
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    /**
     * Regenerates only the cloud services code after saving, then marks eleven keys COMPILE;
     * unlike build, it doesn't fetch the providers, print a title, or reset LADDER on errors.
     */
    public void buildCloudService() {
        try {
            saveAll();

            buildCloudServicesCode("C9D", (byte) 1);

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
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);

        } catch (WpsCompilerException ex) {
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }

        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());

    }

    /**
     * Builds variables from the ladder and ST file groups, merges that analiser into the shared
     * one at once, and returns the compiler so build can reuse it in later stages. VOLATILE and
     * RETAIN go to EDIT first and reach COMPILE only if the variable analiser reports no errors,
     * so a throw from buildVar leaves them at EDIT.
     */
    @Override
    protected WpsCompilerVariables_CFW900 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        final WpsCompilerVariables_CFW900 variablesCompiler = new WpsCompilerVariables_CFW900(resource,
                ladderFiles, userFbLadderFiles, stFiles, userFbStFiles,
                equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();

        getAnaliser().append(variablesCompiler.getAnaliser());

        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Builds code, then tasks, then links, each stage using the previous one's output: the task
     * compiler takes the code compiler, and the linker takes both. variablesCompiler is cast to
     * WpsCompilerVariables_CFW900 three times, so it must be of that type or a ClassCastException
     * is thrown. The four file arguments reach the linker unchanged.
     */
    protected void buildLadder(PouInstanceList pouInstanceList,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        final WpsCompilerCode codeCompiler = new WpsCompilerCode_CFW900(equipment,
                icodeCompiler, (WpsCompilerVariables_CFW900) variablesCompiler,
                globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        // Code is compiled with no firmware restrictions, against the same remainingVars map that
        // is later given to the task compiler.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        final WpsCompilerTasks_CFW900 tasksCompiler = new WpsCompilerTasks_CFW900(resource, tasks,
                (WpsCompilerVariables_CFW900) variablesCompiler,
                codeCompiler, pouInstanceList, remainingVars
        );
        tasksCompiler.buildTask();

        // TASK status is decided from the task analiser alone, before its counts are merged on the
        // next line.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_CFW900 linker = new WpsLinker_CFW900(resource,
                (WpsCompilerVariables_CFW900) variablesCompiler,
                tasks, codeCompiler, tasksCompiler, pouInstanceList);

        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        // LADDER and INFO reach COMPILE when the variable compiler's analiser has no errors; build
        // still resets LADDER to EDIT if the shared analiser holds any error.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
    public final static List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    /**
     * Checks seven areas (info, ladder, user parameter text and help, source, volatile and retain)
     * in the work folder, using the controller memory area found in the resource lookup. HEADER
     * reaches COMPILE only with zero header errors, and the header counts are added to analyzer
     * directly.
     */
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        WpsCompilerHeader_CFW900 headerCompiler = new WpsCompilerHeader_CFW900();

        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller, workFolder, Arrays.asList(
                AbstractControllerMemoryArea.AREAS.INFO,
                AbstractControllerMemoryArea.AREAS.LADDER,
                AbstractControllerMemoryArea.AREAS.TEXT_USER_PARAMETER,
                AbstractControllerMemoryArea.AREAS.HELP_USER_PARAMETER,
                AbstractControllerMemoryArea.AREAS.SOURCE,
                AbstractControllerMemoryArea.AREAS.VOLATILE,
                AbstractControllerMemoryArea.AREAS.RETAIN));

        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

    protected void buildConfigUserParameters() {
        WpsCompilerConfigUserParameters_CFW900 configUserParametersCompiler = new WpsCompilerConfigUserParameters_CFW900(resource);
        // When compile returns false, error E0110 is recorded with three arguments: the unit
        // count, the maximum unit count and the name configUserParameter.bin.
        if (!configUserParametersCompiler.compile()) {
            analyzer.add(
                    CompilationAnaliser.Code.E0110,
                    new String[]{"" + configUserParametersCompiler.getUnits(),
                    "" + configUserParametersCompiler.getMaxUnits(), "configUserParameter.bin"});
        }
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    /**
     * Wraps the source code files listed under the resource folder in a SourceCodeStructR3 with a
     * fixed header id and revision 0, then hands it to the inherited buildSource overload.
     */
    protected void buildSource() {
        HeaderStructR3 headerStruct = new HeaderStructR3();
        headerStruct.setId(0x533943);
        headerStruct.setRevision((short) 00);
        SourceCodeStructR3 structR3 = new SourceCodeStructR3(headerStruct);
        List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
        structR3.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));
        buildSource(structR3);
    }

    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> usedVarsCfw900) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}

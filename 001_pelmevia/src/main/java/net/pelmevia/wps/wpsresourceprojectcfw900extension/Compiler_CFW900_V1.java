/*
 * A variant of the CFW900 compiler whose build pipeline matches its parent step for step; the one
 * difference in arguments is that the ladder file is linked with revision 51 instead of 50.
 * createResourceLookup returns instances of this subclass, so lookups made through it keep the
 * variant. buildLadder and setResource are overridden with the same bodies as the parent, and the
 * other stages, such as buildVariables, buildFileSystem and buildSource, are inherited unchanged.
 * Shared state works as in the parent: one PouInstanceList and one variable compiler flow through
 * the stages, and each stage's analiser is merged into getAnaliser.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.WpsLinker_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerCode_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerTasks_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_CFW900_V1 extends Compiler_CFW900 implements ResourceLookup {

    /**
     * Returns a new Compiler_CFW900_V1 rather than the parent type, bound to the same resource.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        final Compiler_CFW900_V1 compiler = new Compiler_CFW900_V1();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Same stage order as the parent build; a WpsCompilerException from any stage stops the rest,
     * and its analiser is merged unless it is already the shared one.
     */
    @Override
    public void build() {

        // The providers are fetched again on each build; buildLadder passes
        // globalLadderItemListProvider to the code compiler.
        globalLaddeISProvider = resource.getLookup()
                .lookup(LadderIecStructProvider.class);

        globalLadderItemListProvider = resource.getLookup()
                .lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));

            saveAll();

            final Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks;
            tasks = prepareTasks();

            buildIntermediateCode();

            PouInstanceList pouInstanceList = new PouInstanceList();

            // The inherited buildVariables merges the variable analiser and sets VOLATILE and
            // RETAIN to COMPILE only when there are no variable errors.
            WpsCompilerVariables_CFW900 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();

            updatePousCalledByTask(tasks, pouInstanceList);
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

            variablesCompiler.generateVx();

            // The info file keeps id "INF" with revision 49, while the ladder file "C90" gets
            // revision 51; these four values go unchanged to WpsLinker_CFW900.link.
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, "INF", (byte) 49, "C90", (byte) 51);

            buildCommunication(pouInstanceList, variablesCompiler);

            buildConfigUserParameters();

            buildSource();

            buildCloudServicesCode("C9D", (byte) 1);

            // Marked COMPILE without checks once all the stages above have returned normally.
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
            // Adds only what analyzeUsedVars added after the snapshot: with 1 warning at the
            // snapshot and 4 after, the shared analiser gains 3 warnings.
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            buildFileSystem();

        } catch (WpsCompilerException ex) {
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Any error resets LADDER to EDIT, overriding the COMPILE status that buildLadder may have
        // set.
        if (getAnaliser().getNumberOfErrors() > 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        }
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    /**
     * Builds code, tasks and link in that order, as the parent does; variablesCompiler must be a
     * WpsCompilerVariables_CFW900 because it is cast for all three parts.
     */
    @Override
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
        // No firmware restrictions apply, and the same remainingVars map is then handed to the
        // task compiler.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());

        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        final WpsCompilerTasks_CFW900 tasksCompiler = new WpsCompilerTasks_CFW900(resource, tasks,
                (WpsCompilerVariables_CFW900) variablesCompiler,
                codeCompiler, pouInstanceList, remainingVars
        );
        tasksCompiler.buildTask();

        // TASK status follows the task analiser alone, checked before its counts are merged below.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker_CFW900 linker = new WpsLinker_CFW900(resource,
                (WpsCompilerVariables_CFW900) variablesCompiler,
                tasks, codeCompiler, tasksCompiler, pouInstanceList);

        linker.link(fileInfoId, fileInfoRevision, fileLadderId, fileLadderRevision);

        // LADDER and INFO status depends on the variable analiser's error count, not on the
        // linker.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
}

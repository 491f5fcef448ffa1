/*
 * Compiles an RUW100 resource by running the inherited SCA06_220 stages in a fixed order: save,
 * prepare tasks, intermediate code, variables, ladder code with tasks and linking, communication,
 * source and varmap images, then the file system. Each stage's analiser is merged into the
 * compiler's own analiser. Resource property keys move from EDIT to COMPILE as stages succeed, and
 * keys for features this build doesn't produce are set to COMPILE directly. A WpsCompilerException
 * ends the stages early, but the error and warning totals are still logged. createResourceLookup
 * hands out a separate instance bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectruw100extension.parts.WpsCompilerConfigUserParameters_RUW100;
import net.pelmevia.wps.wpsresourceprojectruw100extension.parts.WpsCompilerVariables_RUW100;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.Compiler_SCA06_220;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerCode_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerTasks_SCA06_220;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_RUW100 extends Compiler_SCA06_220 {

    /**
     * Returns a new compiler bound to the current resource. Subclasses override this so the lookup
     * yields their own type.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_RUW100 instance = new Compiler_RUW100();
        instance.setResource(resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void buildConfigUserParameters() {
        // The USER_PARAMETER key is set to COMPILE unconditionally, because nothing here reads the
        // outcome of compile().
        WpsCompilerConfigUserParameters_RUW100 configUserParametersCompiler = new WpsCompilerConfigUserParameters_RUW100(resource);
        configUserParametersCompiler.compile();
        this.properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void build() {
        // Both providers are fetched before the try block. buildLadder later passes
        // globalLadderItemListProvider to the code compiler, so it must be set first.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {

            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();            
            // The task map is reused by updatePousCalledByTask, buildLadder and the linker, so all
            // three see the same controllers.
            Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            buildIntermediateCode();

            // One PouInstanceList is shared by the variables, ladder, task, linker and
            // communication stages, so they all work on the same POU instances.
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_RUW100 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            updatePousCalledByTask(tasks, pouInstanceList);

            // The used-variable map is taken before generateVx. It is then passed to buildLadder
            // and finally to analyzeUsedVars.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();

            // buildLadder
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars);            
            // Communication is built after the ladder stage, with the same variables compiler and
            // instance list.
            buildCommunication(pouInstanceList, variablesCompiler);

            // buildSource
            buildSource();

            // buildVarmap
            buildVarmap();

            // Desabilita CANOpen
            this.properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);

            // Desabilita  User Parameters
            this.properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);

            // Desabilita Alarmes
            this.properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);

            // Desabilita Log Event
            this.properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);

            // Desabilita Recetas
            this.properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

            // Desabilita Telas
            this.properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);

            // Desabilita Setup
            this.properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);

            // Desabilita Eixos
            this.properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);

            // Desabilita Cam Profile
            this.properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);

            // Desabilita Cloud Services
            this.properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);            

            // Desabilita CAN
            this.properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);

            // Desabilita Cabeçalho
            this.properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);

            // Desabilita Comunicações
            this.properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

            // Test se tem variavaeis órfãs na comunicação
            variablesCompiler.analyzeUsedVars(remainingVars);

            // Soma o Analiser dos Variables
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            
            //buildFileSystem
            buildFileSystem();            

        } catch (WpsCompilerException ex) {
            // When the exception carries this compiler's own analiser, its counts are already
            // included and appending it again would double them. Any other analiser is merged; for
            // example, a stage failing with 2 errors adds those 2.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // This runs whether or not a stage threw, so the totals are logged on every build.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    protected WpsCompilerVariables_RUW100 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // VOLATILE and RETAIN are marked EDIT first and return to COMPILE only when the variable
        // build reports zero errors, so a failed build leaves them in EDIT.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_RUW100 variablesCompiler = new WpsCompilerVariables_RUW100(resource, ladderFiles,
                userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        // Because the counts are appended here, build() takes its baseline right after this call
        // and later adds only what the variable analiser gains past this point.
        getAnaliser().append(variablesCompiler.getAnaliser());
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }
        return variablesCompiler;
    }

    /**
     * Builds a header with a fixed id and revision 1 and passes it to the inherited buildSource
     * overload. buildVarmap does the same with its own id and a VarmapStruct.
     */
    protected void buildSource() {
        HeaderStruct headerStruct = new HeaderStruct();
        headerStruct.setId(0x46533152);
        headerStruct.setRevision((short) 1);
        SourceCodeStruct struct = new SourceCodeStruct(headerStruct);
        buildSource(struct);
    }

    protected void buildVarmap() {
        HeaderStruct headerStruct = new HeaderStruct();
        headerStruct.setId(0x4D563152);
        headerStruct.setRevision((short) 1);
        VarmapStruct struct = new VarmapStruct(headerStruct);
        buildVarmap(struct);

    }

    /**
     * Compiles the ladder code, then its POU structure, POUs and POU arguments, then the tasks,
     * and finally links everything with argument 1. Each analiser is appended to the compiler's
     * own.
     */
    @Override
    protected void buildLadder(PouInstanceList pouInstanceList, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars)
            throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode_SCA06_210 codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles,
                userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider,
                resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        codeCompiler.buildPouCodeStruct();
        codeCompiler.buildPous();
        codeCompiler.buildPouArgs();
        getAnaliser().append(codeCompiler.getAnaliser());

        this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_SCA06_220 tasksCompiler = new WpsCompilerTasks_SCA06_220(resource, tasks, 
                variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        // TASK reaches COMPILE only when the task build has no errors. Its analiser is merged
        // either way.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler,
                pouInstanceList);
        resource.getProperties();
        linker.link((byte) 1);
        // LADDER and INFO reach COMPILE based on the variables compiler's analiser having zero
        // errors.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
}

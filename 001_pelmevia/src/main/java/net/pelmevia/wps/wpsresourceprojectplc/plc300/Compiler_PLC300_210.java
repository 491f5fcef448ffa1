package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300_210;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerRecipe;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300_210;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVerifyVariables_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_PLC300_210 extends Compiler_PLC300 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new instance bound to the same resource, so the lookup gets its own fields
        // instead of sharing this compiler's state.
        Compiler_PLC300_210 compilerPLC30010 = new Compiler_PLC300_210();
        compilerPLC30010.setResource(resource);
        return compilerPLC30010;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void build() {
        // Both providers are looked up again on every build and kept in fields:
        // buildIntermediateCode passes the struct provider to the intermediate code compiler, and
        // buildLadder passes the item list provider to the code compiler.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            saveAll();
            Map<TASKS, List<AbstractTaskController>> tasks = prepareTasks();
            WpsCompilerHeader headerCompiler = new WpsCompilerHeader(resource);
            // The header compiler is updated before any code is built; buildLadder later takes its
            // areasMap for the linker, and buildScreen and buildFileSystem also receive it.
            headerCompiler.update();
            buildIntermediateCode();
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_PLC300_210 variablesCompiler = buildVariables(pouInstanceList);
            updatePousCalledByTask(tasks, pouInstanceList);
            // The same map object is handed to the code, log event and screen stages, and
            // analyzeUsedVars receives it only after all of them have run.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);
            buildCommunication(variablesCompiler, pouInstanceList);
            buildCANopen();
            buildSetup(true);
            buildScreen(headerCompiler, variablesCompiler, remainingVars);
            buildSource();
            buildVarmap();
            // These five keys go to COMPILE whenever every stage above returned without an
            // exception, whatever error counts the analisers hold.
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
            variablesCompiler.analyzeUsedVars(remainingVars);
            // The variables compiler's messages are appended only here, after analyzeUsedVars, so
            // they include that final check; buildVariables does not append them itself.
            getAnaliser().append(variablesCompiler.getAnaliser());
            buildFileSystem(headerCompiler);

        } catch (WpsCompilerException ex) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            // The exception carries an analiser that may be this compiler's own; appending it to
            // itself would duplicate every message, so it is appended only when it is a different
            // object.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    //build intermediate code, compile ladder files
    @Override
    public void buildIntermediateCode() throws WpsCompilerException {

        // Both ladder file lists are combined so that ladder POUs and user function block ladders
        // are verified in one pass; the ST lists are not included.
        List<FileObject> verifyFiles = new ArrayList<>();
        verifyFiles.addAll(ladderFiles);
        verifyFiles.addAll(userFbLadderFiles);
        

        WpsCompilerVerifyVariables_PLC300 variablesVerifier = new WpsCompilerVerifyVariables_PLC300(resource, verifyFiles);
        variablesVerifier.verify();
        // Verification errors are recorded but do not stop the method; the intermediate code is
        // still built.
        getAnaliser().append(variablesVerifier.getAnaliser());

        // Kept in a field because buildVariables and buildLadder both pass this compiler on.
        icodeCompiler = new WpsCompilerIntermediateCode(resource,
                globalLaddeISProvider,
                resource.getResourceWorkFolder(),
                ladderFiles,
                userFbLadderFiles,
                stFiles,
                userFbStFiles);
        icodeCompiler.buildICode();
    }

    //verify, analise and generate variable file
    @Override
    protected WpsCompilerVariables_PLC300_210 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // Set to EDIT first, so a throw or a nonzero error count from buildVar leaves both keys at
        // EDIT; only zero errors promotes them.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_PLC300_210 variablesCompiler = new WpsCompilerVariables_PLC300_210(resource,
                ladderFiles,
                userFbLadderFiles,
                stFiles,
                userFbStFiles,
                equipment,
                icodeCompiler,
                pouInstanceList);

        variablesCompiler.buildVar();
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }

        // The narrowed return type lets build use the PLC300_210 variables compiler directly.
        return variablesCompiler;
    }

    //generate code, generate task code
    @Override
    protected void buildLadder(WpsCompilerHeader headerCompiler,
            WpsCompilerVariables_PLC300 variablesCompiler,
            Map<TASKS, List<AbstractTaskController>> tasks,
            PouInstanceList pouInstanceList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
                
        //compile recipe
        Collection<? extends AbstractRecipeController> recipes =
                Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
        // The recipe compiler is built first because the code compiler below takes it as input;
        // RECIPE is set to COMPILE as soon as build returns.
        WpsCompilerRecipe recipeCompiler = new WpsCompilerRecipe(resource, recipes);
        recipeCompiler.build();
        properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);

        // A single restrictions object is shared by the code compiler and the tasks compiler, then
        // analysed against the POU instances once both have used it.
        BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();
        
        //collect log events
        Collection<? extends AbstractLogEventController> logEvents =
                Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);
        
        // build ladder
        WpsCompilerCode_PLC300_210 codeCompiler = new WpsCompilerCode_PLC300_210(equipment,
                icodeCompiler,
                (WpsCompilerVariables_PLC300_210) variablesCompiler,
                recipeCompiler,
                logEvents,
                globalLadderItemListProvider,
                resource.getResourceWorkFolder(),
                pouInstanceList
        );

        // Writes its findings into its own analiser, which is merged into the main one on the next
        // line.
        codeCompiler.build(remainingVars, fwRestrictions);
        getAnaliser().append(codeCompiler.getAnaliser());

        
        WpsCompilerTasks tasksCompiler
                = new WpsCompilerTasks(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList,
                        fwRestrictions, remainingVars);

        tasksCompiler.buildTask();
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            // On success TASK becomes COMPILE unless verifyKeys reports it at DOWNLOAD, so a
            // downloaded status is kept; any task error sets it to EDIT.
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.TASK})) {
                properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
            }
        } else {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        // Runs after both code and tasks have recorded their use of the restrictions, and reports
        // straight into the main analiser.
        fwRestrictions.analise(pouInstanceList, getAnaliser());

        // Set to EDIT before building, so a throw or any error leaves log events at EDIT.
        properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.EDIT);
        WpsCompilerLogEvents logEventsCompiler = new WpsCompilerLogEvents(resource, logEvents, variablesCompiler, codeCompiler);
        logEventsCompiler.buildLogEvents(remainingVars);
        if (logEventsCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(logEventsCompiler.getAnaliser());

        // The linker takes the outputs of the tasks and log event compilers and the header's areas
        // map, so it must come after both of those stages.
        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, logEvents,
                tasksCompiler, logEventsCompiler, pouInstanceList, headerCompiler.areasMap());
                
        linker.link();

        // LADDER and INFO depend only on the variables compiler's error count. For example, with 2
        // task errors and 0 variable errors, TASK goes to EDIT while LADDER can still go to
        // COMPILE.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
            if (!properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER})) {
                properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            }
        }else {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        }

    }
    
}

/*
 * Compiles a CFW900 resource in one fixed pass: save, task preparation, intermediate code,
 * variables, ladder, communications, user parameters, CANopen, source, cloud files and finally the
 * file system. The steps share the PouInstanceList, the variables compiler and the map of
 * remaining variables, so their order matters. Errors reach the compiler's analiser in two ways:
 * they are counted during the steps, or they arrive in a WpsCompilerException that ends the pass
 * early. createResourceLookup and setResource give the resource framework a new compiler bound to
 * a given resource.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class Compiler_CFW900_V2 extends Compiler_CFW900_V1 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // The lookup is a new compiler object bound to the same resource, so the caller does not
        // reuse this instance.
        Compiler_CFW900_V2 compiler = new Compiler_CFW900_V2();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void build() {
        //load LadderIecStructProviderList for drive reserved variables
        this.globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
//Save all       
            saveAll();
//Prepare Task
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = prepareTasks();
//Compile Intermediate Code
            buildIntermediateCode();
//Compile Variables Ladder
            PouInstanceList pouInstanceList = new PouInstanceList();
            // The PouInstanceList is handed to buildVariables first and then reused by
            // updatePousCalledByTask, buildLadder and buildCommunication, so those calls must stay
            // after this one.
            WpsCompilerVariables_CFW900 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            // With 2 errors here and 5 after analyzeUsedVars, the increment below adds 3, not 5,
            // to the compiler's analiser.
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
//Update all Pous called by Tasks
            updatePousCalledByTask(tasks, pouInstanceList);
//get all variables don't used in ladder code
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
//Gerenate .Vx files
            variablesCompiler.generateVx();
//Compile Tasks and Functions Ladder
            buildLadder(pouInstanceList, tasks, variablesCompiler, remainingVars, "INF", (byte) '1', "C90", (byte) '3');
//Compile Communications
            buildCommunication(pouInstanceList, variablesCompiler);

//Compile Config user parameters
            buildConfigUserParameters();

//Compile CANopen Objects
            buildCANopen();

//Compile Source
            buildSource();

//Compile Cloud Config Files
            buildCloudServicesCode("C9D", (byte) '1');

            // These areas are marked compiled only after every step above has returned; a
            // WpsCompilerException from any of them jumps to the catch and leaves their status
            // unchanged.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);

            properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);


            properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);

//Analize used Vars
            variablesCompiler.analyzeUsedVars(remainingVars);

//Analiser load Ladder and variables messages
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);

            // Runs last, and is skipped when any earlier step throws.
            buildFileSystem();
        } catch (WpsCompilerException ex) {
            // Only an analiser other than the compiler's own is appended, because the compiler's
            // own already holds those messages and appending it would count them twice.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }

        // Nothing here sets LADDER to COMPILE; with no errors it keeps whatever status the steps
        // left, and with any error, counted or caught, it goes back to EDIT.
        if (getAnaliser().getNumberOfErrors() > 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        }

        // The logged totals include the messages appended from a caught exception.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());

    }
}

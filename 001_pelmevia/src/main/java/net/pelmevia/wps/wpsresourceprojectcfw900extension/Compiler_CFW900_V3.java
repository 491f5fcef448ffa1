/*
 * Compiles a CFW900 resource in one ordered pass on the Compiler_CFW900 base, with a
 * communication-protocol step placed right after the ladder. That step takes the variables
 * compiler and the remaining-variables map produced earlier and builds Modbus TCP and Modbus RTU
 * code for whichever protocol folders the resource has. It owns the COMMUNICATIONS status, so
 * build itself never sets that key. The other status keys are set only after every step returns.
 * Errors collect in the compiler's analiser, either counted during the steps or merged from a
 * WpsCompilerException that ends the pass early.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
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
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class Compiler_CFW900_V3 extends Compiler_CFW900 implements ResourceLookup {
    
    @Override
    public ResourceLookup createResourceLookup() {
        // The lookup is a new compiler object bound to the same resource, so the caller does not
        // reuse this instance.
        Compiler_CFW900_V3 compiler = new Compiler_CFW900_V3();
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
            // The PouInstanceList goes to buildVariables first and is then reused by
            // updatePousCalledByTask, buildLadder and buildCommunication. The remainingVars map,
            // taken afterwards, feeds buildLadder, buildCommunicationProtocols and
            // analyzeUsedVars.
            WpsCompilerVariables_CFW900 variablesCompiler = buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            // With 1 warning here and 4 after analyzeUsedVars, the increment below adds 3 warnings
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
//Compile Communication Protocols
            buildCommunicationProtocols(variablesCompiler, remainingVars);

//Compile Communications
            buildCommunication(pouInstanceList, variablesCompiler);

//Compile Config user parameters
            buildConfigUserParameters();

//Compile Source
            buildSource();

//Compile Cloud Config Files
            buildCloudServicesCode("C9D", (byte) '1');

            // Only reached when every step above returned; COMMUNICATIONS is left out because
            // buildCommunicationProtocols decides that status itself.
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

//Analize used Vars
            variablesCompiler.analyzeUsedVars(remainingVars);

//Analiser load Ladder and variables messages
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);
            
             // Runs last, and is skipped when any earlier step throws.
             buildFileSystem();
            
        } catch (WpsCompilerException ex) {
            // Only an analiser other than the compiler's own is appended, because the compiler's
            // own already holds those messages.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }

        // With any error, counted or caught, LADDER returns to EDIT; without errors nothing here
        // changes it.
        if (getAnaliser().getNumberOfErrors() > 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        }

        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    /**
     * For each protocol folder under communications, a missing folder builds nothing for that
     * protocol, an empty one gets the empty variant, and one with children gets the full build.
     */
    @Override
    protected void buildCommunicationProtocols(AbstractCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        
        // Set to EDIT before anything is built, so any exit before the final check, and any error,
        // leaves it at EDIT.
        properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.EDIT);
         Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION_PROTOCOL"));

        if(resource.getResourceFolder().getFileObject ( "communications/modbus-tcp" ) != null ){
            // A folder that exists but has no children still produces code, through the empty
            // builder.
            if(resource.getResourceFolder().getFileObject ( "communications/modbus-tcp" ).getChildren ().length == 0 ){
                buildEmptyModbusTcpCode(variablesCompiler, remainingVars, 1414345296 , (short) 1);
            }else{
                buildModbusTcpCode(variablesCompiler, remainingVars, 1414345296 , (short) 1);
            }
            
        }
        
         // The RTU branch is wrapped in its own try.
         if(resource.getResourceFolder().getFileObject ( "communications/modbus-rtu" ) != null ){
             
             try{
            if(resource.getResourceFolder().getFileObject ( "communications/modbus-rtu" ).getChildren ().length == 0 ){
                buildEmptyModbusRtuCode(variablesCompiler, remainingVars, 1380790864 , (short) 1);
            }else{
                buildModbusRtuCode(variablesCompiler, remainingVars, 1380790864 , (short) 1);
            }
             }catch(Exception ex){
                 // Any Exception from the RTU build is printed and not rethrown, so the build goes
                 // on and the status check below still runs.
                 Exceptions.printStackTrace(ex);
             }
        }

        
        
        // This checks the compiler's whole analiser, so errors from earlier steps, not only
        // protocol errors, also leave COMMUNICATIONS at EDIT.
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
        }

       
    }       
    
}

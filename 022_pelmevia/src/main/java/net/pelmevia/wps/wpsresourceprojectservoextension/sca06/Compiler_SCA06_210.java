/*
 * Compiles a resource in steps. buildVariables builds the variable table. buildLadder builds the
 * code and the tasks and then links them. buildConfigUserParameters writes the user parameter
 * file. Each step sets its ResourceProperties keys to EDIT before it runs and to COMPILE only once
 * it ends without counted errors, so a failed step leaves its keys at EDIT. Each step appends its
 * own analiser to the compiler's analiser, which collects errors across steps. buildLadder takes a
 * variables compiler such as the one buildVariables returns, and the code compiler it builds is
 * handed to the task compiler and the linker.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerCode_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerConfigUserParameters_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerVariables_SCA06_210;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

public class Compiler_SCA06_210 extends Compiler_SERVO {

    public Compiler_SCA06_210() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new instance bound to the same Resource, not this instance itself.
        Compiler_SCA06_210 compiler = new Compiler_SCA06_210();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected WpsCompilerVariables_SCA06_210 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException {
        // VOLATILE and RETAIN go to EDIT first, so if the variable build throws or reports errors
        // both keys stay at EDIT.
        properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
        WpsCompilerVariables_SCA06_210 variablesCompiler;

        variablesCompiler = new WpsCompilerVariables_SCA06_210(resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment, icodeCompiler, pouInstanceList);
        variablesCompiler.buildVar();
        // Appending here puts the variable errors into the total that buildLadder checks before it
        // marks LADDER and INFO compiled.
        getAnaliser().append(variablesCompiler.getAnaliser());
        // Only the variable step's own error count decides this, not errors appended to the
        // compiler's analiser earlier.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
        }

        return variablesCompiler;
    }

    @Override
    protected void buildLadder(PouInstanceList pouInstanceList, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode_SCA06_210 codeCompiler;

        codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles, userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());
        // TASK moves to EDIT only after the code step, since the task compiler below takes the
        // finished code compiler.
        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);

        WpsCompilerTasks tasksCompiler = new WpsCompilerTasks(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);

        tasksCompiler.buildTask();
        // This check runs before the append below, so TASK depends only on the task step's own
        // errors.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }

        getAnaliser().append(tasksCompiler.getAnaliser());

        // The linker runs whatever the error count is, and this compiler passes 5 to link while
        // Compiler_SCA06_220 passes 6.
        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link((byte) 5);
        // LADDER and INFO reach COMPILE only when the variable, code and task steps counted no
        // errors.
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }

    @Override
    protected void buildConfigUserParameters() {
        WpsCompilerConfigUserParameters_SCA06_210 configUserParametersCompiler = new WpsCompilerConfigUserParameters_SCA06_210(resource);
        configUserParametersCompiler.compile();
        // compile() prints its own I/O failures and does not throw, so USER_PARAMETER is marked
        // COMPILE whenever it returns.
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

}

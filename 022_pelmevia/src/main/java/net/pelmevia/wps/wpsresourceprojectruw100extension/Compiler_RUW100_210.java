/*
 * Keeps its parent's whole RUW100 build and replaces only the ladder stage. That stage compiles
 * the code without the parent's POU structure, POU and argument steps. It compiles tasks with
 * WpsCompilerTasks_RUW100 instead of the SCA06_220 task compiler, and it links with argument 2
 * instead of 1. Property keys and analisers follow the same rules as in the parent.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectruw100extension.parts.WpsCompilerTasks_RUW100;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerCode_SCA06_210;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

public class Compiler_RUW100_210 extends Compiler_RUW100 {

    /**
     * This is overridden so the lookup yields this subclass; the inherited version would create a
     * plain Compiler_RUW100.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_RUW100_210 instance = new Compiler_RUW100_210();
        instance.setResource(resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void buildLadder(PouInstanceList pouInstanceList, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars)
            throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode_SCA06_210 codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles,
                userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider,
                resource.getResourceWorkFolder(), pouInstanceList);
        // Only build() is called on the code compiler, and its analiser is appended right after.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());

        this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
        WpsCompilerTasks_RUW100 tasksCompiler = new WpsCompilerTasks_RUW100(resource, tasks, variablesCompiler,
                codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();
        // TASK reaches COMPILE only when the RUW100 task compiler reports no errors.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler,
                pouInstanceList);
        resource.getProperties();
        linker.link((byte) 2);
        // As in the parent, LADDER and INFO follow the variables compiler's error count.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
}

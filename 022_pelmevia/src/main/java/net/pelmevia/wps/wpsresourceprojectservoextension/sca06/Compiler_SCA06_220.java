/*
 * Compiles a resource the same way as Compiler_SCA06_210 and inherits its variable and user
 * parameter steps. It builds tasks with WpsCompilerTasks_SCA06_220 and passes 6 rather than 5 to
 * the linker. The code step still uses WpsCompilerCode_SCA06_210, so array copy sizing is the same
 * in both compilers. The EDIT and COMPILE marking of LADDER, INFO and TASK follows the same order
 * as in the parent.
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
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerCode_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerTasks_SCA06_220;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

public class Compiler_SCA06_220 extends Compiler_SCA06_210 {

    public Compiler_SCA06_220() {
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // Overridden so that lookups made through this class yield a Compiler_SCA06_220 and not
        // the parent type, which would build tasks with the parent's task compiler.
        Compiler_SCA06_220 compiler = new Compiler_SCA06_220();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void buildLadder(PouInstanceList pouInstanceList, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException {
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode_SCA06_210 codeCompiler;

        codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles, userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource.getResourceWorkFolder(), pouInstanceList);
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());
        properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);

        // The task compiler needs the finished code compiler and the same remainingVars map that
        // the code step used.
        WpsCompilerTasks_SCA06_220 tasksCompiler = new WpsCompilerTasks_SCA06_220(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);

        tasksCompiler.buildTask();
        // TASK reflects only this step's errors, since they are counted before being appended to
        // the shared analiser.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }

        getAnaliser().append(tasksCompiler.getAnaliser());

        WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        // Linking runs even when earlier steps reported errors; only the marking below depends on
        // the total count.
        linker.link((byte) 6);
        if (getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
}

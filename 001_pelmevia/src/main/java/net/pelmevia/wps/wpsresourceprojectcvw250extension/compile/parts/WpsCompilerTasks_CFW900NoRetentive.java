package net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerTasks_CFW900;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;

import org.openide.filesystems.FileObject;

/**
 * CFW900 task images for a device without a retentive area; it takes the no-retentive variables
 * and code compilers.
 */
public class WpsCompilerTasks_CFW900NoRetentive extends WpsCompilerTasks_CFW900 {

    /**
     * The parameter types tie the task images to the no-retentive variables and code compilers.
     * remainingVars is passed on unchanged.
     */
    public WpsCompilerTasks_CFW900NoRetentive(Resource resource, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW900NoRetentive variablesCompiler, WpsCompilerCode_CFW900NoRetentive codeCompiler,
            PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        super(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    }
}

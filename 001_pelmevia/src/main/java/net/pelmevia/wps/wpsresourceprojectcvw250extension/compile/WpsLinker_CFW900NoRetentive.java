package net.pelmevia.wps.wpsresourceprojectcvw250extension.compile;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.WpsLinker_CFW900;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerCode_CFW900NoRetentive;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerTasks_CFW900NoRetentive;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts.WpsCompilerVariables_CFW900NoRetentive;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerVariables;

/**
 * CFW900 linker for a device without a retentive area. The variables are linked by the drive
 * linker, which writes the volatile image only, so no retain.bin is made and the retentive fields
 * of the resource header keep their defaults.
 */
public class WpsLinker_CFW900NoRetentive extends WpsLinker_CFW900 {

    public WpsLinker_CFW900NoRetentive(Resource resource, WpsCompilerVariables_CFW900NoRetentive varCompiler,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerCode_CFW900NoRetentive codeCompiler,
            WpsCompilerTasks_CFW900NoRetentive tasksCompiler, PouInstanceList pouInstanceList) {
        super(resource, varCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        // Replaces the variables linker set up by the CFW900 constructor with the drive one, which
        // makes no retain image. It uses the tasksLinker as it stands after super returns, so it
        // has to follow that call.
        variablesLinker = new WpsLinkerVariables(tasksCompiler, tasksLinker, codeCompiler,
                resource.getResourceWorkFolder(), resource, pouInstanceList, varCompiler);
    }
}

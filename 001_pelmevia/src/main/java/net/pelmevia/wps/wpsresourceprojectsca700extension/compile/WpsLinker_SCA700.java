package net.pelmevia.wps.wpsresourceprojectsca700extension.compile;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.WpsLinker_CFW900;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerTasks_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsCompilerVariables_SCA700;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts.WpsLinkerCode_SCA700;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;

/**
 * Linker of this device: the resource, info, retain and ladder images of the CFW900 linker, with
 * the POU call table written by {@link WpsLinkerCode_SCA700}.
 */
public class WpsLinker_SCA700 extends WpsLinker_CFW900 {

    /**
     * The same tasksCompiler serves both the CFW900 linker and the code linker set below.
     */
    public WpsLinker_SCA700(Resource resource, WpsCompilerVariables_SCA700 varCompiler,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerCode codeCompiler,
            WpsCompilerTasks_SCA700 tasksCompiler, PouInstanceList pouInstanceList) {
        super(resource, varCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        // This runs after the CFW900 constructor, so this code linker replaces whatever that
        // constructor put in codeLinker, and the POU call table comes from WpsLinkerCode_SCA700.
        // It takes the volatile ibases of the SCA700 variables compiler.
        codeLinker = new WpsLinkerCode_SCA700(tasksCompiler, resource.getResourceWorkFolder(),
                varCompiler.globalVolatileIbase(), varCompiler.localVolatileIbase());
    }
}

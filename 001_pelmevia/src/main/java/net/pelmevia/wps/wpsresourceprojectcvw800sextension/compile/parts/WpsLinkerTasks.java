package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.Compiler_CVW800S;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

/**
 * Links the task control and configuration files of the CVW "big" drives, from the task lists of
 * {@link Compiler_CVW800S}.
 */
public class WpsLinkerTasks extends net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerTasks {

    /**
     * The base drive linker takes the drive task map, so the CVW800S task lists are converted by
     * WpsCompilerTasks_CVW_Big.toDriveTasks before it is built.
     */
    public WpsLinkerTasks(Resource resource, Map<Compiler_CVW800S.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerTasks_CVW_Big tasksCompiler) {
        super(resource, WpsCompilerTasks_CVW_Big.toDriveTasks(tasks), tasksCompiler);
    }
}

package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerTasks_CFW900;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.Compiler_CVW800S;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;

import org.openide.filesystems.FileObject;

/**
 * Task images of the CVW "big" drives: the CFW900 task control and configuration files, built
 * from the task lists of {@link Compiler_CVW800S}.
 */
public class WpsCompilerTasks_CVW_Big extends WpsCompilerTasks_CFW900 {

    public WpsCompilerTasks_CVW_Big(Resource resource, Map<Compiler_CVW800S.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CVW_Big variablesCompiler, WpsCompilerCode_CVW_Big codeCompiler,
            PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        // The conversion has to happen inside the super call, which is why toDriveTasks is static.
        super(resource, toDriveTasks(tasks), variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    }

    /**
     * The same task lists keyed by the drive task kinds of the same name, in the same order, so
     * the task numbering (task0, task1, ...) is the one the CVW800S linker counts.
     */
    public static Map<Compiler_Drive.TASKS, List<AbstractTaskController>> toDriveTasks(
            Map<Compiler_CVW800S.TASKS, List<AbstractTaskController>> tasks) {
        // EnumMap iterates in the ordinal order of Compiler_Drive.TASKS, whatever the order of the
        // input map.
        Map<Compiler_Drive.TASKS, List<AbstractTaskController>> driveTasks = new EnumMap<>(Compiler_Drive.TASKS.class);
        for (Map.Entry<Compiler_CVW800S.TASKS, List<AbstractTaskController>> entry : tasks.entrySet()) {
            // valueOf throws IllegalArgumentException when a CVW800S task kind has no drive kind
            // of the same name. Enum names are unique, so no entry overwrites another.
            driveTasks.put(Compiler_Drive.TASKS.valueOf(entry.getKey().name()), entry.getValue());
        }
        return driveTasks;
    }
}

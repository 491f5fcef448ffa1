/*
 * Builds CFW900 task-control buffers on top of the CFW300 task compiler. buildTaskControl
 * serializes an empty TaskControlStruct and appends zeroed bytes sized from the POU instance list:
 * one PC entry per maximum call level plus two allocations. The result is stored in the inherited
 * mapTasks under "task<index>.vtc".
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PC;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerTasks_CFW900 extends WpsCompilerTasks_CFW300 {

    public WpsCompilerTasks_CFW900(Resource resource, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_CFW900 variablesCompiler, WpsCompilerCode codeCompiler, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        super(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    }

    /**
     * index only names the entry, so two tasks given the same index overwrite each other in
     * mapTasks.
     */
    protected void buildTaskControl(AbstractTaskController task, int index) {
        String filename = "task" + index + ".vtc";

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStruct taskControl = new TaskControlStruct();

            taskControl.write(output);

            // The reserve is one PC struct per maximum nesting level for the task, plus the
            // results of calculateAllocation for the true and false cases.
            long bytesAlloc = new PC().size() * pouInstanceList.getMaxLevels(task);
            bytesAlloc += pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);

            // força um múltiplo de 4
            if ((bytesAlloc % 4) != 0) {
                // Example: 45 bytes gives a remainder of 1, so 3 is added for a total of 48, while
                // 48 stays unchanged.
                bytesAlloc += 4 - (bytesAlloc % 4);
            }

            // The long total is narrowed to int, and the new array is zero-filled by Java.
            byte[] buf = new byte[(int) bytesAlloc];
            output.write(buf);
            // Closing a ByteArrayOutputStream has no effect, so the stored stream still holds
            // every written byte, and the second close from try-with-resources is harmless.
            output.close();
            mapTasks.put(filename, output);

            // The creation is logged only after the entry is stored. An IOException prints a stack
            // trace and leaves no entry.
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}

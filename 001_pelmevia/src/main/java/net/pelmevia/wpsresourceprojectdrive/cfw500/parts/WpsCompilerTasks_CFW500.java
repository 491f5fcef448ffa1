/*
 * Builds the in-memory task control image by overriding the inherited builder. The image is a
 * TaskControlStruct header followed by zeroed working space sized from the task's POU instances,
 * and it is stored in the inherited mapTasks under task<cycle>.vtc.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw500.struct.PC;
import net.pelmevia.wpsresourceprojectdrive.cfw500.struct.TaskControlStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerTasks_CFW500 extends WpsCompilerTasks_CFW300 {

    public WpsCompilerTasks_CFW500(Resource resource, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> taskMap, WpsCompilerVariables_CFW300 variablesCompiler, WpsCompilerCode codeCompiler, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> fileMap) {
        super(resource, taskMap, variablesCompiler, codeCompiler, pouInstanceList, fileMap);
    }

    @Override
    protected void buildTaskControl(AbstractTaskController task, int cycle) {
        String filename = "task" + cycle + ".vtc";
        try (ByteArrayOutputStream vtcFile = new ByteArrayOutputStream()) {
            TaskControlStruct taskControl = new TaskControlStruct();
            taskControl.write(vtcFile);
            // The space is one PC record per nesting level from getMaxLevels plus both allocations
            // from calculateAllocation; for example, a total of 10 bytes is padded below to 12, a
            // multiple of 4.
            long bytesAlloc = new PC().size() * pouInstanceList.getMaxLevels(task);
            bytesAlloc += pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);
            if (bytesAlloc % 4l != 0) {
                bytesAlloc += (4l - (bytesAlloc % 4l));
            }
            // The cast to int needs the total to fit in an int; the new array is all zeros.
            byte[] buf = new byte[(int) bytesAlloc];
            vtcFile.write(buf);
            // Closing a ByteArrayOutputStream has no effect, so its contents stay readable from
            // the map.
            vtcFile.close();
            mapTasks.put(filename, vtcFile);
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}

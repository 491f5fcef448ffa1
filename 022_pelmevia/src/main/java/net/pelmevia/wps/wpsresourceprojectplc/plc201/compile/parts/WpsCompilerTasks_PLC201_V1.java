package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct.TaskControlStructR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * PLC201 V1 task compiler: the PLC200 task files, with each task control block in the V1 layout
 * ({@link TaskControlStructR4}, 64-bit pointers).
 */
public class WpsCompilerTasks_PLC201_V1 extends WpsCompilerTasks_PLC200 {

    public WpsCompilerTasks_PLC201_V1(Resource resource, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_PLC201_V1 variablesCompiler, WpsCompilerCode_PLC201_V1 codeCompiler,
            PouInstanceList pouInstanceList, BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions,
            Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
        super(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, fwRestrictions, remainingVars);
    }

    @Override
    protected void buildTaskControl(AbstractTaskController task, int index) {
        // There is one file per task, named by its index: task 2 gives "task2.vtc".
        String filename = "task" + index + ".vtc";
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStructR4 taskControl = new TaskControlStructR4();
            taskControl.writeObject(output);
            // The stream is stored and then closed by try-with-resources. Closing a
            // ByteArrayOutputStream has no effect, so its bytes stay readable.
            mapTasks.put(filename, output);
            // Each control block starts where the blocks of the earlier tasks end.
            taskControlOffset = nextTaskControlOffset;
            // For blocks of 32 bytes starting at 0, the offsets come out as 0, 32 and 64, and the
            // order of calls fixes the layout.
            nextTaskControlOffset += taskControl.size();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // This runs after the catch, so the file is listed as created even when writing failed.
        Log.Item.CREATED.putItem(filename);
    }
}

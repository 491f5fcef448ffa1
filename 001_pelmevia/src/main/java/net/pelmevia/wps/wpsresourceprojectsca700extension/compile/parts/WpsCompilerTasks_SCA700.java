/*
 * Builds two binary images for each task: a ".vtc" control image, and a ".ltc" configuration
 * record followed by a table of POU call indices. Both methods store their output stream in the
 * inherited mapTasks under a file name made from the task index, then log that the item was
 * created. buildTaskConfig also sizes the task from pouInstanceList, as buildTaskControl does. It
 * resolves an event variable through variablesCompiler and removes it from remainingVars. It drops
 * every POU the task reaches from pouUnusedList. An IOException is printed and not rethrown, so
 * that task's file is then not stored.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct.PC;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsresourceprojectsca700extension.task.TaskController_SCA700;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskConfigStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskPouCallStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class WpsCompilerTasks_SCA700 extends WpsCompilerTasks_CFW300 {

    public WpsCompilerTasks_SCA700(Resource resource, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_SCA700 variablesCompiler, WpsCompilerCode codeCompiler, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        super(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    }

    @Override
    protected void buildTaskControl(final AbstractTaskController task, final int index) {
        // The key comes from the index, so index 2 gives "task2.vtc", alongside "task2.ltc" from
        // buildTaskConfig.
        String filename = "task" + index + ".vtc";

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStruct taskControl = new TaskControlStruct();

            // The header struct is written first with its default contents, and a zero-filled
            // region follows it.
            taskControl.write(output);

            // The region holds one PC slot for each call level, plus the instance stack allocation
            // (true) and the temp allocation (false) for this task.
            long bytesAlloc = new PC().size() * pouInstanceList.getMaxLevels(task);
            bytesAlloc += pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);

            // Rounds up to a multiple of 4: 13 gives 13 % 4 = 1, so 3 is added, making 16. Sizes
            // that are already aligned stay unchanged.
            if (bytesAlloc % 4 != 0) {
                bytesAlloc += (4 - (bytesAlloc % 4));
            }

            byte[] buf = new byte[(int) bytesAlloc];
            output.write(buf);
            // Closing a ByteArrayOutputStream has no effect, so the stored stream still holds its
            // bytes.
            output.close();

            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected void buildTaskConfig(final AbstractTaskController task, final ResourceProperties properties, final int index, LadderIecStructProvider structProv) {
        TaskConfigStruct taskConfig = new TaskConfigStruct();
        // Enum valueOf throws IllegalArgumentException when the stored type string names no
        // TASK_MODE constant.
        AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());

        taskConfig.priority.set(task.getPouTask().getPriority().shortValue());

        boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
        // The watchdog time is written only when the watchdog is selected; otherwise the field is
        // 0.
        taskConfig.watchdog.set(watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0);

        // With no default branch, any other mode leaves the event fields at their struct defaults.
        switch (type) {
            case FREEWHEELING:
                taskConfig.eventType.set((short)TaskController_SCA700.SCA700_EventType.FREEWHEELING.ordinal());
                break;
            case SYSTEM:
                taskConfig.eventType.set((short)TaskController_SCA700.SCA700_EventType.ONSTART.ordinal());
                break;
            case CYCLIC:
                // Cyclic tasks share the FREEWHEELING event type, and only the interval and delay
                // bytes below set them apart.
                taskConfig.eventType.set((short)TaskController_SCA700.SCA700_EventType.FREEWHEELING.ordinal());

                short intervalTime = task.getPouTask().getCyclic().getTimeInterval().shortValue();

                // The interval is split low byte first: 1000 = 0x03E8 gives B0 = 0xE8 and B1 =
                // 0x03.
                taskConfig.eventB0.set((short) (intervalTime & 0xFF));
                taskConfig.eventB1.set((short) ((intervalTime >> 8) & 0xFF));

                // The start delay fills B2 and B3 in the same low-then-high order.
                short intervalDelay = task.getPouTask().getCyclic().getStartDelay().shortValue();

                taskConfig.eventB2.set((short) (intervalDelay & 0xFF));
                taskConfig.eventB3.set((short) ((intervalDelay >> 8) & 0xFF));
                break;
            case EVENT:
                final String varName = task.getPouTask().getEvent().getVariable();
                // A null variable name leaves the event bytes at their defaults and reports
                // nothing.
                if (varName != null) {
                    Map.Entry<VARIABLE, CodeStruct.CODEVARV3> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                    // Removing the key here marks the event variable as consumed by this task.
                    remainingVars.remove(finalCodeVar.getKey());
                    CodeStruct.CODEVARV3 single = finalCodeVar.getValue();
                    // An unresolved variable reports E0048 with the task file name and the
                    // variable name, but the config is still stored.
                    if (single == null) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
                    } else {
                        // The variable's offset goes into B0 and B1 low byte first, and its ibase
                        // and type fill B2 and B3.
                        short offset = (short) single.offset.get();

                        taskConfig.eventB0.set((short) (offset & 0xFF));
                        taskConfig.eventB1.set((short) ((offset >> 8) & 0xFF));
                        taskConfig.eventB2.set(single.ibase.get());
                        taskConfig.eventB3.set(single.type.get());
                    }
                }
                break;
        }

        // The counts and sizes are cast to short to fit the config fields.
        taskConfig.pouCallerCount.set((short) getTaskLadderFiles(resource, task).length);
        taskConfig.instanceStackSize.set((short) pouInstanceList.calculateAllocation(task, true));
        taskConfig.instanceTempSize.set((short) pouInstanceList.calculateAllocation(task, false));
        taskConfig.pcCount.set((short) pouInstanceList.getMaxLevels(task));

        taskConfigMap.put(index, taskConfig);

        final List<PouInstance> calledFromTask = pouInstanceList.listOfCalledFrom(task);
        // The buffer holds exactly one TaskPouCallStruct per called instance, so the puts below
        // fill it with no gap.
        final ByteBuffer pouCallerIndexEntry = ByteBuffer.allocate(calledFromTask.size() * (new TaskPouCallStruct()).size());

        for (PouInstance pi : calledFromTask) {
            // Each POU called directly, and each of its descendants (flag true), counts as used.
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (final PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
            TaskPouCallStruct taskPouCall = new TaskPouCallStruct();
            // Instance indices are stored zero-based, so instance 1 is written as 0.
            taskPouCall.pouCallIndex.set((short) (pi.getInstanceIndex() - 1));

            pouCallerIndexEntry.put(taskPouCall.getByteBuffer());
        }

        String filename = "task" + index + ".ltc";

        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            taskConfig.write(output);
            output.write(pouCallerIndexEntry.array());

            // Padding follows the length of the call table only; a 6-byte table gets 2 zero bytes.
            if (pouCallerIndexEntry.array().length % 4 != 0) {
                output.write(
                        new byte[(4 - (pouCallerIndexEntry.array().length % 4))]
                );
            }

            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}

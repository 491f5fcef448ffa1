/*
 * Compiles each task of a resource into binary pieces held in memory for the linker: a POU call
 * table, a zero-filled control and variable area, and a config struct. buildTask walks the task
 * map and gives every task a running index across all task kinds. That index names the buffers
 * (task<i>.tpc, task<i>.vtc) and keys taskConfigMap, and WpsLinkerTasks reads them back by the
 * same index. While walking, it removes from pouUnusedList each POU reached from a task or a
 * global call. It then reports the POUs left in that list, and POUs shared by several tasks, as
 * warnings through analiser.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskPouCallStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerTasks {

    protected final Resource resource;
    protected final WpsCompilerVariables variablesCompiler;
    /**
     * Task configs keyed by the running task index from buildTask; WpsLinkerTasks later sets their
     * taskControl and pouCall offsets.
     */
    protected final Map<Integer, TaskConfigStruct> taskConfigMap = new HashMap<>();
    protected Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks = null;
    /**
     * Starts with every POU name from the code compiler. Names are removed as their POUs are found
     * reachable, so whatever is left after buildTask is reported as unused.
     */
    protected final List<String> pouUnusedList = new ArrayList<>();
    protected final CompilationAnaliser analiser = new CompilationAnaliser();
    /**
     * Shared with the caller; a cyclic task's system variable is removed from it once
     * getFinalCodeVar resolves it.
     */
    protected final Map<VARIABLE, Entry<String, FileObject>> remainingVars;
    protected final PouInstanceList pouInstanceList;
    /**
     * In-memory output buffers keyed by file name, such as task0.tpc. WpsLinkerTasks reads from
     * and adds to this same map.
     */
    protected Map<String, ByteArrayOutputStream> mapTasks = new HashMap<>();

    public WpsCompilerTasks(
            final Resource resource,
            final Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks,
            final WpsCompilerVariables variablesCompiler,
            final WpsCompilerCode codeCompiler,
            final PouInstanceList pouInstanceList,
            final Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
        this.resource = resource;
        this.tasks = tasks;
        this.variablesCompiler = variablesCompiler;
        this.remainingVars = remainingVars;
        this.pouUnusedList.addAll(codeCompiler.getPouNames());
        this.pouInstanceList = pouInstanceList;
    }

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    public Map<Integer, TaskConfigStruct> getTaskConfigMap() {
        return taskConfigMap;
    }

    public Map<String, ByteArrayOutputStream> getMapTasks() {
        return mapTasks;
    }

    public void setMapTasks(Map<String, ByteArrayOutputStream> mapTasks) {
        this.mapTasks = mapTasks;
    }

    public void buildTask() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));
        //resource properties
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        //get ladder structure provider
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Throws E0057 before any task is built when the resource offers no ladder struct
        // provider, which is needed to resolve a cyclic task's system variable.
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
        }
        // The index runs across all task kinds in the map's key order. If SYS comes first with two
        // tasks, followed by EINT1 with one, the buffers are task0, task1 and task2; the linker
        // rebuilds the same names from the task count.
        int i = 0;
        for (Compiler_SERVO.TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                buildTaskPouCalls(task, i);
                buildTaskControl(task, i);
                buildTaskConfig(task, properties, i, structProv);
                i++;
            }
        }
        // POUs reached from global calls, together with all their descendants, also count as used
        // even when no task calls them.
        for (PouInstance pi : pouInstanceList.listOfGlobalsCalled()) {
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
        }
        // Each name that survived both passes is reached from no task and no global call, and gets
        // warning W0065.
        for (String pou : pouUnusedList) {
            analiser.add(CompilationAnaliser.Code.W0065, new String[]{pou});
        }

        // A POU called from several tasks gets one W0074 per neighbouring pair in its task list,
        // so tasks A, B and C give warnings for A/B and B/C. The loop reuses i, which is no longer
        // needed as a task index.
        for (PouInstance pi : pouInstanceList) {
            if (pi.isCalled() && pi.getTasks() != null) {
                for (i = 0; i < pi.getTasks().size() - 1; i++) {
                    analiser.add(CompilationAnaliser.Code.W0074, new String[]{pi.getSourceFile().getName(), pi.getTasks().get(i).getTaskFileName(), pi.getTasks().get(i + 1).getTaskFileName()});
                }
            }
        }
    }

    /**
     * Resolves each path of the task as folder, then subfolder, then file name and extension, all
     * under the resource folder. A file not found at the last step is left out, so the array can
     * be shorter than the path list; buildTaskConfig uses its length as the task's POU count.
     */
    public static FileObject[] getTaskLadderFiles(Resource resource, AbstractTaskController task) {
        List<FileObject> fileObjects = new ArrayList<>();

        for (Path path : task.getPouTask().getPaths()) {
            FileObject fileObject = resource.getResourceFolder().getFileObject(path.getFolder())
                    .getFileObject(path.getSubfolder())
                    .getFileObject(path.getFileName(), path.getExtension());
            if (fileObject != null) {
                fileObjects.add(fileObject);
            }
        }
        return fileObjects.toArray(FileObject[]::new);
    }

    /**
     * Writes task<index>.tpc: one TaskPouCallStruct per POU instance the task calls, each holding
     * that instance's index, padded with zero bytes to a multiple of four. Each called instance
     * and all its descendants are also removed from the unused list.
     */
    protected void buildTaskPouCalls(final AbstractTaskController task, final int index) {
        final String filename = "task" + index + ".tpc";
        List<PouInstance> calledFromTask = pouInstanceList.listOfCalledFrom(task);
        // Sized exactly for the entries, so array() returns only them. With no calls the buffer is
        // empty, and an empty entry is still stored under the file name.
        ByteBuffer buffer = ByteBuffer.allocate(calledFromTask.size() * (new TaskPouCallStruct().size()));
        for (PouInstance pi : calledFromTask) {
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
            TaskPouCallStruct taskPouCall = new TaskPouCallStruct();
            taskPouCall.pouCallIndex.set(pi.getInstanceIndex());

            buffer.put(taskPouCall.getByteBuffer());
        }
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            output.write(buffer.array());
            // Example: if the entries total 10 bytes, 10 % 4 is 2, so 2 zero bytes are added for
            // 12.
            if ((buffer.array().length % 4) != 0) {
                output.write(new byte[4 - (buffer.array().length % 4)]);
            }
            // Storing the stream that the try block then closes is fine, because closing a
            // ByteArrayOutputStream leaves its contents readable.
            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Writes task<index>.vtc: a TaskControlStruct header, followed by zero bytes for both
     * allocations calculateAllocation reports for the task (flag true, then false), rounded up to
     * a multiple of four. buildTaskConfig places stackOffset and vxOffset inside this same layout.
     */
    private void buildTaskControl(final AbstractTaskController task, final int index) {

        final String filename = "task" + index + ".vtc";
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            final TaskControlStruct taskControl = new TaskControlStruct();

            taskControl.write(output);
            long bytesAlloc = pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);
            // Example: 22 + 15 = 37 bytes, and 37 % 4 is 1, so 3 bytes are added for 40.
            if ((bytesAlloc % 4) != 0) {
                bytesAlloc += (4 - (bytesAlloc % 4));
            }
            byte[] buf = new byte[(int) bytesAlloc];
            output.write(buf);
            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private ResourceDevice getResourceDevice() {
        return resource.getLookup().lookup(ResourceDevice.class);
    }

    /**
     * Fills the task's TaskConfigStruct from its settings and stores it under index. The linker
     * fills in taskControl and pouCall later.
     */
    protected void buildTaskConfig(final AbstractTaskController task, final ResourceProperties properties, final int index, final LadderIecStructProvider structProv) {
        final TaskConfigStruct taskConfig = new TaskConfigStruct();
        List<Character> rwPrefix = new ArrayList<>();
        // Percorre todos os ranges de PLC do dispositivo
        for (Range r : getResourceDevice().getDeviceInfo().getRangeList()) {
            // Percorre todas as funções Modbus
            for (Range.Modbus m : r.getModbus()) {
                if (m.getFunction().equals("rw")) {
                    rwPrefix.add(m.getPrefix().charAt(0));
                }
            }
        }

        // valueOf throws IllegalArgumentException if the stored type string names no TASK_MODE
        // constant.
        final AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
        // A SYSTEM task is stored under the START or STOP mode its option names, with disable
        // position 1 or 2. Any other option leaves mode and taskDisable as the new struct holds
        // them. Non-system tasks keep their own mode ordinal with position 0.
        if (type == AbstractTaskController.TASK_MODE.SYSTEM) {
            AbstractTaskController.TASK_SYSTEM_MODE systemMode = AbstractTaskController.TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());
            if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.START) {
                taskConfig.mode.set((short) AbstractTaskController.TASK_MODE.START.ordinal());
                taskConfig.taskDisable.ibase.set((short) 11);
                taskConfig.taskDisable.len.set((short) 8);
                taskConfig.taskDisable.offset.set(408);
                taskConfig.taskDisable.position.set((short) 1);
                taskConfig.taskDisable.type.set((short) 1);
            } else if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.STOP) {
                taskConfig.mode.set((short) AbstractTaskController.TASK_MODE.STOP.ordinal());
                taskConfig.taskDisable.ibase.set((short) 11);
                taskConfig.taskDisable.len.set((short) 8);
                taskConfig.taskDisable.offset.set(408);
                taskConfig.taskDisable.position.set((short) 2);
                taskConfig.taskDisable.type.set((short) 1);
            }
        } else {
            taskConfig.mode.set((short) type.ordinal());
            taskConfig.taskDisable.ibase.set((short) 11);
            taskConfig.taskDisable.len.set((short) 8);
            taskConfig.taskDisable.offset.set(408);
            taskConfig.taskDisable.position.set((short) 0);
            taskConfig.taskDisable.type.set((short) 1);
        }
        taskConfig.priority.set(task.getPouTask().getPriority().shortValue());
        // With the watchdog off, both the time and the sensitivity are written as 0.
        final boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
        taskConfig.watchdog.set(watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0);
        taskConfig.sensitivityWatchdog.set((short) (watchdogSelected ? task.getPouTask().getWatchdog().getSensitivity().intValue() : 0));

        switch (type) {
            case CYCLIC:
                taskConfig.intervalTime.set(task.getPouTask().getCyclic().getTimeInterval());
                taskConfig.intervalDelay.set(task.getPouTask().getCyclic().getStartDelay());
                // For a cyclic task that names a system variable, the variable's location replaces
                // the default taskDisable set above.
                String varName = task.getPouTask().getSystemVariable();
                if (varName != null) {
                    final Entry<VARIABLE, CodeStruct.CODEVARV2> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                    if (finalCodeVar != null) {
                        remainingVars.remove(finalCodeVar.getKey());
                        final CodeStruct.CODEVARV2 taskDisable = finalCodeVar.getValue();
                        // When the variable is found but has no code location, E0048 is reported
                        // against the task's node and the default taskDisable stays.
                        if (taskDisable == null) {
                            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                            analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
                        } else {
                            taskConfig.taskDisable.ibase.set(taskDisable.ibase.get());
                            taskConfig.taskDisable.len.set(taskDisable.len.get());
                            taskConfig.taskDisable.offset.set(taskDisable.offset.get());
                            taskConfig.taskDisable.position.set(taskDisable.position.get());
                            taskConfig.taskDisable.type.set(taskDisable.type.get());
                        }
                    }
                }
                break;
            default:
                break;
        }
        taskConfig.numPous.set((short) getTaskLadderFiles(resource, task).length);

        // The offsets follow the .vtc layout: the stack area starts right after the control
        // header, and the second area starts after the first allocation. With a 16-byte header and
        // 40 bytes for the true flag, stackOffset is 16 and vxOffset is 56; both are stored as
        // short.
        long offset = new TaskControlStruct().size();
        taskConfig.stackOffset.set((short) offset);

        offset += pouInstanceList.calculateAllocation(task, true);
        taskConfig.vxOffset.set((short) offset);
        taskConfigMap.put(index, taskConfig);
    }
}

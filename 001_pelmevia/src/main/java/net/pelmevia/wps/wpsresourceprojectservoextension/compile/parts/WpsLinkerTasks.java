/*
 * Links the per-task buffers made by WpsCompilerTasks into files in the resource work folder. It
 * reads them from that class's mapTasks by the names task<i>.vtc, .tpc and .ltc, for i from 0 to
 * the task count minus one. linkVariablesTasks joins the control areas into tasks.ctrls and
 * varTasks.bin and records each task's offset. link must run after it, because updateTaskConfigs
 * writes those offsets into each config. link then joins the call tables, writes the finished
 * configs, and builds tasks.tsks from all configs followed by all call tables.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerTasks {

    /**
     * Byte offset of each task's POU call table within tasks.tpcs, keyed by task index.
     */
    private final Map<Integer, Integer> taskPouCallTableOffsetMap = new HashMap<>();

    /**
     * Byte offset of each task's control area within tasks.ctrls, keyed by task index; filled by
     * linkVariablesTasks.
     */
    private final Map<Integer, Integer> taskControlOffsetMap = new HashMap<>();

    private final WpsCompilerTasks tasksCompiler;

    private final Resource resource;
    private Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks = null;

    public static final String VAR_TASKS_FILE_NAME = "varTasks.bin";
    public static final String TASKS_POU_CALLS_FILE_NAME = "tasks.tpcs";
    public static final String TASK_CONFIGS_SYS_FILE_NAME = "tasks_sys.taskconfigs";
    public static final String TASK_CONFIGS_100US_FILE_NAME = "tasks_100us.taskconfigs";
    public static final String TASK_CONFIGS_EINT1_FILE_NAME = "tasks_eint1.taskconfigs";
    public static final String TASK_CONFIGS_EINT3_FILE_NAME = "tasks_eint2.taskconfigs";
    public static final String TASKS_FILE_NAME = "tasks.tsks";
    public static final String VAR_TASKS_CONTROL_FILE_NAME = "tasks.ctrls";
    public static final String VAR_TASKS_IOIMAGES_FILE_NAME = "tasks.imgs";

    public WpsLinkerTasks(final Resource resource, final Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, final WpsCompilerTasks tasksCompiler) {
        this.resource = resource;
        this.tasksCompiler = tasksCompiler;
        this.tasks = tasks;
    }

    public void linkVariablesTasks() {
        try {
            linkTaskControls();
            // The control file is read back from the work folder and written again as the only
            // part of varTasks.bin.
            final byte[] ctrlsFile = resource.getResourceWorkFolder().getFileObject(VAR_TASKS_CONTROL_FILE_NAME).asBytes();
            AbstractCompiler.concatAllToFile(Collections.singletonList(ctrlsFile), VAR_TASKS_FILE_NAME, resource.getResourceWorkFolder());
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void linkTaskControls() {
        int offset = 0;
        // The map must hold lists for all four task kinds, and their sum must match the number of
        // tasks buildTask indexed, or a buffer lookup below finds nothing.
        int taskSize = tasks.get(Compiler_SERVO.TASKS.SYS).size()
                + tasks.get(Compiler_SERVO.TASKS.T_100US).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT1).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT3).size();
        final List<byte[]> files = new ArrayList<>(taskSize);
        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            final ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            taskControlOffsetMap.put(taskIndex, offset);
            files.add(taskControlFile.toByteArray());
            // Example: control areas of 40, 24 and 40 bytes give offsets 0, 40 and 64.
            offset += taskControlFile.size();
        }
        AbstractCompiler.concatAllToFile(files, VAR_TASKS_CONTROL_FILE_NAME, resource.getResourceWorkFolder());
    }

    public void link() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_TASK"));
        linkTaskPouCallTables();
        updateTaskConfigs();
        linkTaskConfigs();
        linkTasks();
    }

    private void linkTaskPouCallTables() {
        int offset = 0;
        int taskSize = tasks.get(Compiler_SERVO.TASKS.SYS).size()
                + tasks.get(Compiler_SERVO.TASKS.T_100US).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT1).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT3).size();
        final List<byte[]> files = new ArrayList<>(taskSize);
        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            final ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex + ".tpc");
            taskPouCallTableOffsetMap.put(taskIndex, offset);
            files.add(file.toByteArray());
            offset += file.size();
        }
        AbstractCompiler.concatAllToFile(files, TASKS_POU_CALLS_FILE_NAME, resource.getResourceWorkFolder());
    }

    /**
     * The pouCall offset counts from the start of tasks.tsks, where all configs come first. With
     * three tasks and a 32-byte config, a table at offset 8 in tasks.tpcs is stored as 96 + 8 =
     * 104.
     */
    private void updateTaskConfigs() {
        final int taskCount = tasks.get(Compiler_SERVO.TASKS.SYS).size() 
                + tasks.get(Compiler_SERVO.TASKS.T_100US).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT1).size()
                + tasks.get(Compiler_SERVO.TASKS.EINT3).size(); 
        final int taskConfigListSize = taskCount * (new TaskConfigStruct().size());
        for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
            final TaskConfigStruct taskConfig = tasksCompiler.getTaskConfigMap().get(taskIndex);
            Integer offset = taskControlOffsetMap.get(taskIndex);
            taskConfig.taskControl.set(offset);
            offset = taskPouCallTableOffsetMap.get(taskIndex);
            taskConfig.pouCall.set(offset + taskConfigListSize);
            final String filename = "task" + taskIndex + ".ltc";
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                taskConfig.write(output);
                tasksCompiler.getMapTasks().put(filename, output);
                Log.Item.CREATED.putItem(filename);
            } catch (final IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private void linkTaskConfigs() {
        int taskIndex = 0;
        final List<byte[]> files = new ArrayList<>();

        short sysNum = 0;
        // The count covers every kind in the map, so tasks_sys.taskconfigs holds the configs of
        // all tasks in index order, not only the system ones.
        for (Map.Entry<Compiler_SERVO.TASKS, List<AbstractTaskController>> entrySet : tasks.entrySet()) {
            sysNum += (short) entrySet.getValue().size();
        }

        for (int i = 0; i < sysNum; i++) {
            final ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_SYS_FILE_NAME, resource.getResourceWorkFolder());

    }

    /**
     * Reads both files back from the work folder, so linkTaskConfigs and linkTaskPouCallTables
     * must have run first. Configs go first, matching the offset added in updateTaskConfigs.
     */
    private void linkTasks() {
        try {
            final List<byte[]> files = new ArrayList<>();
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_SYS_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASKS_POU_CALLS_FILE_NAME).asBytes());
            AbstractCompiler.concatAllToFile(files, TASKS_FILE_NAME, resource.getResourceWorkFolder());
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}

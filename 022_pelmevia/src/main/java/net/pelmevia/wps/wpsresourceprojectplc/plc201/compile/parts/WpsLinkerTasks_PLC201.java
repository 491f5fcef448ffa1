/*
 * Joins the per-task binary pieces held in memory by the task compiler into files in the resource
 * work folder. Pieces are named "task<N>.<ext>", with N counted across the SYS, T_100US, EINT1 and
 * EINT3 lists in that order. linkVariablesTasks joins the control pieces into tasks.ctrls and then
 * wraps that file into varTasks.bin. link writes the POU call table and four config files, then
 * reads them back to build tasks.tsks, so its three steps must run in that order.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerTasks_PLC201 {

    private final WpsCompilerTasks_PLC201_V1 tasksCompiler;
    private final Resource resource;
    /**
     * Each of the four task kinds used here is expected to have a list in this map; their sizes
     * fix how many task pieces are read.
     */
    private Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = null;
    public static final String VAR_TASKS_FILE_NAME = "varTasks.bin";
    public static final String TASKS_POU_CALLS_FILE_NAME = "tasks.tpcs";
    public static final String TASK_CONFIGS_SYS_FILE_NAME = "tasks_sys.taskconfigs";
    public static final String TASK_CONFIGS_100US_FILE_NAME = "tasks_100us.taskconfigs";
    public static final String TASK_CONFIGS_EINT1_FILE_NAME = "tasks_eint1.taskconfigs";
    public static final String TASK_CONFIGS_EINT3_FILE_NAME = "tasks_eint2.taskconfigs";
    public static final String TASKS_FILE_NAME = "tasks.tsks";
    public static final String VAR_TASKS_CONTROL_FILE_NAME = "tasks.ctrls";
    public static final String VAR_TASKS_IOIMAGES_FILE_NAME = "tasks.imgs";
    
    public WpsLinkerTasks_PLC201(Resource resource, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, WpsCompilerTasks_PLC201_V1 tasksCompiler){
        this.resource = resource;
        this.tasksCompiler = tasksCompiler;
        this.tasks = tasks;
    }
    public void linkVariablesTasks() {
        try {
            // The control file must be written first, because it is read back from the work folder
            // just below.
            linkTaskControls();
            List<byte[]> files = new ArrayList<>();
            final FileObject ctrlsFile = resource.getResourceWorkFolder().getFileObject(VAR_TASKS_CONTROL_FILE_NAME);
            // The list always holds exactly this one entry when the check below runs.
            files.add(ctrlsFile.asBytes());
            if (!files.isEmpty()) {
                AbstractCompiler.concatAllToFile(files, VAR_TASKS_FILE_NAME, resource.getResourceWorkFolder());
            }
        } catch (IOException ex) {
            // A read failure is logged and varTasks.bin is not written.
            Exceptions.printStackTrace(ex);
        }
    }
    
    private void linkTaskControls() {
        // Task indexes run from 0 to the total count minus one. With 2 SYS, 1 T_100US, 0 EINT1 and
        // 1 EINT3, the pieces task0.vtc to task3.vtc are read.
        int taskSize = tasks.get(Compiler_PLC300.TASKS.SYS).size() + tasks.get(Compiler_PLC300.TASKS.T_100US).size() + tasks.get(Compiler_PLC300.TASKS.EINT1).size() + tasks.get(Compiler_PLC300.TASKS.EINT3).size();
        List<byte[]> files = new ArrayList<>(taskSize);
        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            files.add(taskControlFile.toByteArray());
        }
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_TASKS_CONTROL_FILE_NAME, resource.getResourceWorkFolder());
        }
    }

    public void link() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_TASK"));
        linkTaskPouCallTables();
        linkTaskConfigs();
        linkTasks();
    }

    private void linkTaskPouCallTables() {
        // Uses the same total and global index range as the control files, here reading the .tpc
        // pieces.
        int taskSize = tasks.get(Compiler_PLC300.TASKS.SYS).size() + tasks.get(Compiler_PLC300.TASKS.T_100US).size() + tasks.get(Compiler_PLC300.TASKS.EINT1).size() + tasks.get(Compiler_PLC300.TASKS.EINT3).size();
        List<byte[]> files = new ArrayList<>(taskSize);
        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex + ".tpc");
            files.add(file.toByteArray());
        }
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, TASKS_POU_CALLS_FILE_NAME, resource.getResourceWorkFolder());
        }
    }
    
    private void linkTaskConfigs() {
        // The index carries on from one loop to the next, so the numbering follows the global
        // order. With 2 SYS and 1 T_100US task, SYS reads task0 and task1, and T_100US reads
        // task2.
        int taskIndex = 0;
        List<byte[]> files = new ArrayList<>();
        for (AbstractTaskController taskController : tasks.get(Compiler_PLC300.TASKS.SYS)) {
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        // Each config file is written even when its group is empty, because linkTasks reads all
        // four of them back.
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_SYS_FILE_NAME, resource.getResourceWorkFolder());
        files = new ArrayList<>();
        for (AbstractTaskController taskController : tasks.get(Compiler_PLC300.TASKS.T_100US)) {
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_100US_FILE_NAME, resource.getResourceWorkFolder());
        files = new ArrayList<>();
        for (AbstractTaskController taskController : tasks.get(Compiler_PLC300.TASKS.EINT1)) {
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT1_FILE_NAME, resource.getResourceWorkFolder());
        files = new ArrayList<>();
        for (AbstractTaskController taskController : tasks.get(Compiler_PLC300.TASKS.EINT3)) {
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT3_FILE_NAME, resource.getResourceWorkFolder());
    }
    
    private void linkTasks() {
        try {
            List<byte[]> files = new ArrayList<>();
            // The combined file takes the SYS, 100US, EINT1 and EINT3 configs in that order,
            // followed by the POU call table.
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_SYS_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_100US_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT1_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT3_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASKS_POU_CALLS_FILE_NAME).asBytes());
            AbstractCompiler.concatAllToFile(files, TASKS_FILE_NAME, resource.getResourceWorkFolder());
        } catch (IOException ex) {
            // If any piece cannot be read, the error is logged and tasks.tsks is not written.
            Exceptions.printStackTrace(ex);
        }
    }
}

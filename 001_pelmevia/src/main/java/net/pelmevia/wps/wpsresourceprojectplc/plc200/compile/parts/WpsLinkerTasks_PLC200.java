/*
 * Links the per-task binary pieces produced by WpsCompilerTasks_PLC200 into combined files in the
 * resource work folder. The pieces come from that compiler's getMapTasks map under names
 * task<N>.<ext>, where N numbers the tasks across the four kinds in the order SYS, T_100US, EINT1,
 * EINT3. linkVariablesTasks builds the task-control file from the .vtc pieces and wraps it into
 * varTasks.bin. link builds the POU call table file from the .tpc pieces and one config file per
 * kind from the .ltc pieces, then joins those five files into tasks.tsks. The tasks map must hold
 * a list under each of the four keys.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300.TASKS;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerTasks_PLC200 {

    private final WpsCompilerTasks_PLC200 tasksCompiler;
    private final Resource resource;

    /**
     * Only the list sizes and iteration counts are used; they decide how many task pieces each
     * link step fetches.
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

    public WpsLinkerTasks_PLC200(Resource resource, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks,WpsCompilerTasks_PLC200 tasksCompiler) {
        this.resource = resource;
        this.tasksCompiler = tasksCompiler;
        this.tasks = tasks;
    }


    /**
     * Writes tasks.ctrls first, then reads it back from the work folder as the only content of
     * varTasks.bin. An IOException is printed, not rethrown.
     */
    public void linkVariablesTasks(){
        try {
            linkTaskControls();

            List<byte[]> files = new ArrayList<>();

            FileObject ctrlsFile = resource.getResourceWorkFolder().getFileObject(VAR_TASKS_CONTROL_FILE_NAME);
            files.add(ctrlsFile.asBytes());

            if(!files.isEmpty()){
                AbstractCompiler.concatAllToFile(files, VAR_TASKS_FILE_NAME, resource.getResourceWorkFolder());
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void linkTaskControls(){

        // Counts tasks across all four kinds. For example, SYS 2, T_100US 1, EINT1 0 and EINT3 1
        // give 4, so task0.vtc to task3.vtc are joined in index order.
        int taskSize = tasks.get(TASKS.SYS).size()+tasks.get(TASKS.T_100US).size()+tasks.get(TASKS.EINT1).size()+tasks.get(TASKS.EINT3).size();

        List<byte[]> files = new ArrayList<>(taskSize);

        for(int taskIndex = 0; taskIndex < taskSize ;taskIndex++){
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            files.add(taskControlFile.toByteArray());
        }

        // With no tasks, nothing is written.
        if(!files.isEmpty()){
            AbstractCompiler.concatAllToFile(files, VAR_TASKS_CONTROL_FILE_NAME, resource.getResourceWorkFolder());
        }
    }

    /**
     * Order matters: linkTasks reads back the files that the two steps before it write.
     */
    public void link() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_TASK"));
        linkTaskPouCallTables();
        linkTaskConfigs();
        linkTasks();
    }

    private void linkTaskPouCallTables() {

        // Uses the same total and index order as the control pieces, so each task's call table
        // lines up with its control block.
        int taskSize = tasks.get(TASKS.SYS).size()+tasks.get(TASKS.T_100US).size()+tasks.get(TASKS.EINT1).size()+tasks.get(TASKS.EINT3).size();

        List<byte[]> files = new ArrayList<>(taskSize);

        for(int taskIndex = 0;taskIndex < taskSize;taskIndex++){
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex + ".tpc");
            files.add(file.toByteArray());
        }

        if(!files.isEmpty()){
            AbstractCompiler.concatAllToFile(files, TASKS_POU_CALLS_FILE_NAME, resource.getResourceWorkFolder());
        }
    }

    private void linkTaskConfigs() {

        // The index keeps counting across all four loops, which matches the global numbering. With
        // the counts above, SYS takes task0.ltc and task1.ltc, T_100US takes task2.ltc, and EINT3
        // takes task3.ltc. Unlike the other steps, each kind's file is passed on even when its
        // list is empty.
        int taskIndex = 0;
        List<byte[]> files = new ArrayList<>();

        for(AbstractTaskController task: tasks.get(TASKS.SYS)){
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_SYS_FILE_NAME, resource.getResourceWorkFolder());

        files = new ArrayList<>();
        for(AbstractTaskController task: tasks.get(TASKS.T_100US)){
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_100US_FILE_NAME, resource.getResourceWorkFolder());

        files = new ArrayList<>();
        for(AbstractTaskController task: tasks.get(TASKS.EINT1)){
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT1_FILE_NAME, resource.getResourceWorkFolder());

        files = new ArrayList<>();
        for(AbstractTaskController task: tasks.get(TASKS.EINT3)){
            ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex++ + ".ltc");
            files.add(file.toByteArray());
        }
        AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT3_FILE_NAME, resource.getResourceWorkFolder());
    }

    private void linkTasks() {
        try {
            // tasks.tsks holds the SYS, 100us, EINT1 and EINT3 configs in that order, followed by
            // the POU call tables. If any read fails, the IOException is printed and tasks.tsks is
            // not written.
            List<byte[]> files = new ArrayList<>();
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_SYS_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_100US_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT1_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT3_FILE_NAME).asBytes());
            files.add(resource.getResourceWorkFolder().getFileObject(TASKS_POU_CALLS_FILE_NAME).asBytes());
            AbstractCompiler.concatAllToFile(files, TASKS_FILE_NAME, resource.getResourceWorkFolder());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}

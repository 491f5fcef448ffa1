package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;

import org.openide.util.NbBundle;

/**
 * Linker of the task controllers and task configurations of the drive.
 */
public class WpsLinkerTasks {

    private final WpsCompilerTasks_CFW300 tasksCompiler;
    private final Resource resource;

    private Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = null;

    /**
     * Table of the task callers.
     */
    public static final String TASK_CALLER_TABLE_FILE_NAME = "taskcaller.obj";
    /**
     * Variable volatile for the tasks
     */
    public static final String VAR_TASKS_FILE_NAME = "varTasks.bin";
    /**
     * List of the entry point of each task.
     */
    public static final String TASKS_POU_CALLS_FILE_NAME = "tasks.tpcs";
    /**
     * Task controllers of the 'SYS' task.
     */
    public static final String TASK_CONFIGS_SYS_FILE_NAME = "tasks_sys.taskconfigs";
    /**
     * Task controllers of the '100us' task.
     */
    public static final String TASK_CONFIGS_100US_FILE_NAME = "tasks_100us.taskconfigs";
    /**
     * Task controllers of the 'eint1' task.
     */
    public static final String TASK_CONFIGS_EINT1_FILE_NAME = "tasks_eint1.taskconfigs";
    /**
     * Task controllers of the 'eint2' task.
     */
    public static final String TASK_CONFIGS_EINT3_FILE_NAME = "tasks_eint2.taskconfigs";

    /**
     * Linked task configurations.
     */
    public static final String TASKS_FILE_NAME = "tasks.tsks";

    /**
     * Variable of the task controllers.
     */
    public static final String VAR_TASKS_CONTROL_FILE_NAME = "tasks.ctrls";
    /**
     * Variable of the task inputs and outputs.
     */
    public static final String VAR_TASKS_IOIMAGES_FILE_NAME = "tasks.imgs";    

    /**
     * Constructor.
     *
     * @param resource
     * @param tasks
     * @param tasksCompiler
     */
    public WpsLinkerTasks(Resource resource, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerTasks_CFW300 tasksCompiler) {
        this.resource = resource;
        this.tasksCompiler = tasksCompiler;
        this.tasks = tasks;
    }

    /**
     * RTOS part: returns the task controllers
     *
     * @return the variable areas of the task controllers
     */
    public List<ByteArrayOutputStream> getTasksControl() {

        // The total counts the controllers of the SYS, 100us, EINT1 and EINT3 lists, and every one
        // of those keys must be present in the map or get(...) returns null and this line throws.
        // The total is the number of per-task files expected, e.g. 2 + 1 + 1 + 0 gives files task0
        // through task3.
        int taskSize = tasks.get(Compiler_Drive.TASKS.SYS).size() + tasks.get(Compiler_Drive.TASKS.T_100US).size() + tasks.get(Compiler_Drive.TASKS.EINT1).size()
                + tasks.get(Compiler_Drive.TASKS.EINT3).size();

        List<ByteArrayOutputStream> tasksList = new ArrayList<>(taskSize);

        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            // Files are looked up by a running index, not per task kind, so the compiler must have
            // produced "task0.vtc" through "task<n-1>.vtc" with no gaps. A missing entry gives
            // null, which is added to the list as is.
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            tasksList.add(taskControlFile);
        }

        // This holds only when at least one task controller exists, and it is checked only when
        // assertions are enabled.
        assert !tasksList.isEmpty();

        // The log names the variables file even though this method only collects streams; the file
        // is written by linkTaskControls.
        Log.Item.CREATED.putItem(VAR_TASKS_FILE_NAME);

        return tasksList;
    }

    public void linkVariablesTasks() {
        linkTaskControls();
    }

    private void linkTaskControls() {

        // This must use the same count and the same index order as getTasksControl, because the
        // offsets computed from those streams have to match the bytes concatenated here.
        int taskSize = tasks.get(Compiler_Drive.TASKS.SYS).size() + tasks.get(Compiler_Drive.TASKS.T_100US).size() + tasks.get(Compiler_Drive.TASKS.EINT1).size()
                + tasks.get(Compiler_Drive.TASKS.EINT3).size();

        List<byte[]> files = new ArrayList<>(taskSize);

        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            // A missing "task<i>.vtc" entry makes toByteArray throw a NullPointerException, so
            // every index from 0 to taskSize-1 is required.
            files.add(taskControlFile.toByteArray());
        }

        assert !files.isEmpty();

        // Controllers are written back to back in index order into the variables file in the
        // resource work folder.
        AbstractCompiler.concatAllToFile(files, VAR_TASKS_FILE_NAME, resource.getResourceWorkFolder());
    }

    /**
     * Linker of the tasks
     */
    public void link() {
        // Only the configuration (".ltc") part is linked here. The variable (".vtc") part is
        // linked separately through linkVariablesTasks.
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_TASK"));

        linkTaskConfigs();
    }

    private void linkTaskConfigs() {

        int taskSize = tasks.get(Compiler_Drive.TASKS.SYS).size() + tasks.get(Compiler_Drive.TASKS.T_100US).size() + tasks.get(Compiler_Drive.TASKS.EINT1).size()
                + tasks.get(Compiler_Drive.TASKS.EINT3).size();

        List<byte[]> files = new ArrayList<>(taskSize);

        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            // This uses the same contiguous index rule as the ".vtc" files, but with the ".ltc"
            // entries.
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".ltc");
            files.add(taskControlFile.toByteArray());
        }

        assert !files.isEmpty();

        AbstractCompiler.concatAllToFile(files, TASKS_FILE_NAME, resource.getResourceWorkFolder());
    }
}

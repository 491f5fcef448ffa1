package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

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

/**
 * Class responsible for link task structures.
 */
public class WpsLinkerTasks {

  // --------------------------------------------------------------------------------------------------------------
  // Attributes
  /**
   * {@link WpsCompilerTasks} used to store task information.
   */
  final private WpsCompilerTasks tasksCompiler;
  
  /**
   * {@link Resource Resource ref}.
   */  
  final private Resource resource;
  
  /**
   * Set of {@link AbstractTaskController}.
   */
  private Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = null;

  /**
   * Variable Tasks File Name.
   */
  public static final String VAR_TASKS_FILE_NAME = "varTasks.bin";

  /**
   * Task POU Calls File Name.
   */
  public static final String TASKS_POU_CALLS_FILE_NAME = "tasks.tpcs";

  /**
   * TaskConfig System File Name.
   */
  public static final String TASK_CONFIGS_SYS_FILE_NAME = "tasks_sys.taskconfigs";

  /**
   * Task Config 100us File Name.
   */
  public static final String TASK_CONFIGS_100US_FILE_NAME = "tasks_100us.taskconfigs";

  /**
   * Task Config EINT1 File Name.
   */
  public static final String TASK_CONFIGS_EINT1_FILE_NAME = "tasks_eint1.taskconfigs";

  /**
   * Task Config EINT3 File Name.
   */
  public static final String TASK_CONFIGS_EINT3_FILE_NAME = "tasks_eint2.taskconfigs";

  /**
   * Tasks File Name.
   */
  public static final String TASKS_FILE_NAME = "tasks.tsks";

  /**
   * Variable Tasks Control File Name.
   */
  public static final String VAR_TASKS_CONTROL_FILE_NAME = "tasks.ctrls";

  /**
   * Variable IO IMAGES Control File Name.
   */
  public static final String VAR_TASKS_IOIMAGES_FILE_NAME = "tasks.imgs";
  
    /**
   * Create a new instance of {@link WpsLinkerTasks}
   *
   * @param resource {@link Resource Resource ref}.
   * @param tasks {@link AbstractTaskController}.
   * @param tasksCompiler {@link WpsCompilerTasks}.
   */
  public WpsLinkerTasks(Resource resource, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, WpsCompilerTasks tasksCompiler) {
    // The map must hold a list for each of SYS, T_100US, EINT1 and EINT3; every linking method
    // reads all four and fails on a missing key.
    this.resource = resource;
    this.tasksCompiler = tasksCompiler;
    this.tasks = tasks;
  }

  /**
   * Method responsible for generate task volatile variable structures.
   */
  public void linkVariablesTasks() {
    try {
      // The control file has to be written to the work folder first, because the next step reads
      // it back from there.
      linkTaskControls();

      List<byte[]> files = new ArrayList<>();

      // Reads back the file linkTaskControls just wrote; the list always holds this one entry, so
      // the isEmpty check below never skips the write.
      FileObject ctrlsFile = resource.getResourceWorkFolder().getFileObject(VAR_TASKS_CONTROL_FILE_NAME);
      files.add(ctrlsFile.asBytes());

      if (!files.isEmpty()) {
        AbstractCompiler.concatAllToFile(files, VAR_TASKS_FILE_NAME, resource.getResourceWorkFolder());
      }
    } catch (IOException ex) {
      // IO failures are only printed, so the caller goes on and may read a varTasks.bin left over
      // from an earlier run.
      Exceptions.printStackTrace(ex);
    }
  }
  
  /**
   * Method responsible for generate task control related to configuration.
   */
  private void linkTaskControls() {
    // Task indices are global across all four groups, numbered in the order SYS, T_100US, EINT1,
    // EINT3. For example, with 2 SYS and 1 of each other group, files task0 to task4 are read.
    int taskSize = tasks.get(Compiler_PLC300.TASKS.SYS).size() + tasks.get(Compiler_PLC300.TASKS.T_100US).size() + tasks.get(Compiler_PLC300.TASKS.EINT1).size() + tasks.get(Compiler_PLC300.TASKS.EINT3).size();
    List<byte[]> files = new ArrayList<>(taskSize);
    for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
      // Each task index must have a matching ".vtc" entry, or the cast result is null and
      // toByteArray throws.
      ByteArrayOutputStream  taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
      files.add(taskControlFile.toByteArray());
    }
    // When there are no tasks, no control file is written, and linkVariablesTasks then fails
    // reading it.
    if (!files.isEmpty()) {
      AbstractCompiler.concatAllToFile(files, VAR_TASKS_CONTROL_FILE_NAME, resource.getResourceWorkFolder());
    }
  }
  
  /**
   * Method responsible for generate task structures.
   */
  public void link() {
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_TASK"));

    // These steps run in this order because linkTasks reads back the files written by the two
    // calls before it.
    linkTaskPouCallTables();
    linkTaskConfigs();
    linkTasks();
  }

  /**
   * Method responsible for generate binary data for POU Call tables.
   */
  private void linkTaskPouCallTables() {
    int taskSize = tasks.get(Compiler_PLC300.TASKS.SYS).size() + tasks.get(Compiler_PLC300.TASKS.T_100US).size() + tasks.get(Compiler_PLC300.TASKS.EINT1).size() + tasks.get(Compiler_PLC300.TASKS.EINT3).size();
    List<byte[]> files = new ArrayList<>(taskSize);
    for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
      // Same global numbering as the control files; the tables are joined in task index order.
      ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + taskIndex + ".tpc");
      files.add(file.toByteArray());
    }
    
    if (!files.isEmpty()) {
      AbstractCompiler.concatAllToFile(files, TASKS_POU_CALLS_FILE_NAME, resource.getResourceWorkFolder());
    }
  }

  /**
   * Method responsible for generate task configuration struct.
   */
  private void linkTaskConfigs() {
    // Copy SYS tasks
    int taskIndex = 0;
    // taskIndex keeps counting across the four loops, so each group picks up the ".ltc" entries
    // after those of the group before it. This must match the SYS, T_100US, EINT1, EINT3 order
    // used by the other methods.
    List<byte[]> files = new ArrayList<>();
    for(AbstractTaskController taskController :  tasks.get(Compiler_PLC300.TASKS.SYS)){
      ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + (taskIndex++) + ".ltc");
      files.add(file.toByteArray());
    }
    // Written even when a group is empty, so linkTasks always finds all four config files.
    AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_SYS_FILE_NAME, resource.getResourceWorkFolder());
    
    // Copy 100us tasks
    files = new ArrayList<>();
    for(AbstractTaskController taskController :  tasks.get(Compiler_PLC300.TASKS.T_100US)){
      ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + (taskIndex++) + ".ltc");
      files.add(file.toByteArray());
    }
    AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_100US_FILE_NAME, resource.getResourceWorkFolder());
    
    // Copy EINT1 tasks
    files = new ArrayList<>();
    for(AbstractTaskController taskController :  tasks.get(Compiler_PLC300.TASKS.EINT1)){
      ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + (taskIndex++) + ".ltc");
      files.add(file.toByteArray());
    }
    AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT1_FILE_NAME, resource.getResourceWorkFolder());
    
    // Copy EINT3 tasks
    files = new ArrayList<>();
    // EINT3 tasks go to the file named by TASK_CONFIGS_EINT3_FILE_NAME, whose text reads "eint2".
    for(AbstractTaskController taskController :  tasks.get(Compiler_PLC300.TASKS.EINT3)){
      ByteArrayOutputStream file = tasksCompiler.getMapTasks().get("task" + (taskIndex++) + ".ltc");
      files.add(file.toByteArray());
    }
    AbstractCompiler.concatAllToFile(files, TASK_CONFIGS_EINT3_FILE_NAME, resource.getResourceWorkFolder());
  }

  /**
   * Method responsible for generate task struct.
   */
  private void linkTasks() {
    try {

      // Layout of tasks.tsks: the four config blocks in group order, then the POU call tables.
      // Changing this order changes the bytes the task CRC is computed over.
      List<byte[]> files = new ArrayList<>();
      // Copy SYS tasks
      files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_SYS_FILE_NAME).asBytes());
      // Copy 100US tasks
      files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_100US_FILE_NAME).asBytes());

      // Copy EINT1 tasks
      files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT1_FILE_NAME).asBytes());
      
      // Copy EINT3 tasks
      files.add(resource.getResourceWorkFolder().getFileObject(TASK_CONFIGS_EINT3_FILE_NAME).asBytes());

      // Copy POU call tables
      files.add(resource.getResourceWorkFolder().getFileObject(TASKS_POU_CALLS_FILE_NAME).asBytes());

      AbstractCompiler.concatAllToFile(files, TASKS_FILE_NAME, resource.getResourceWorkFolder());
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }
  }

}

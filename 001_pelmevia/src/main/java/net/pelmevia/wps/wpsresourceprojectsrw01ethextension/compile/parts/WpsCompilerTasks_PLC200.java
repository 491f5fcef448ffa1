/*
 * Compiles a resource's task definitions into binary task files: for each task it builds a POU
 * call table (.tpc), a control block (.vtc) and a configuration record (.ltc) and stores them in
 * an in-memory map keyed by file name. buildTask drives the work, walking every task of every
 * group and calling the three builders in that order with a running index, then reports POUs that
 * are never called and POUs called from more than one task. The builders share running byte
 * offsets held in fields: buildTaskPouCalls and buildTaskControl set the current task's offsets,
 * and buildTaskConfig then writes them into its record, so the three calls must keep that order.
 * Variables named in task settings are checked for existence, data type and writable address,
 * problems are reported to the analiser, and each bound variable is removed from the shared
 * remainingVars map.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.CountStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300.TASKS;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser.FirmwareRestrictions_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStructR3;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.DI_EDGE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_MODE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_SYSTEM_MODE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerTasks_PLC200 {

  /**
   * Source of the lookups for ResourceProperties, LadderIecStructProvider and ResourceDevice used
   * while building the task files.
   */
  private final Resource resource;
  private final WpsCompilerVariables_PLC300 variablesCompiler;
  /**
   * Task controllers grouped by task kind; buildTask requires a list under each of SYS, T_100US,
   * EINT1 and EINT3, otherwise the size sum throws a NullPointerException.
   */
  private final Map<TASKS, List<AbstractTaskController>> tasks;
  /**
   * Holds the names of POUs not yet seen as called; it starts with every POU name and loses each
   * name found in a call tree, so what remains is reported as unused.
   */
  private final List<String> pouUnusedList; //lista de pous nao utilizados
  private final CompilationAnaliser analiser;
  /**
   * The caller's map of variables not yet bound; each variable a task setting binds is removed
   * here, and those removals are visible to the caller.
   */
  private final Map<VARIABLE, Entry<String, FileObject>> remainingVars;
  private final PouInstanceList pouInstanceList;
  /**
   * Output of the builders: file name (taskN.tpc, taskN.vtc, taskN.ltc) to its serialized bytes,
   * filled only while buildTask runs.
   */
  private final Map<String, ByteArrayOutputStream> mapTasks;
  private final FirmwareRestrictions_PLC300 fwRestrictions;

  /*
   * Constructor of WpsCompilerTasks.
   * When created it initializes the pouUnusedList
   */
  public WpsCompilerTasks_PLC200(Resource resource, Map<TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_PLC300 variablesCompiler, WpsCompilerCode_PLC300 codeCompiler, PouInstanceList pouInstanceList, FirmwareRestrictions_PLC300 fwRestrictions, Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
    this.resource = resource;
    this.tasks = tasks;
    this.variablesCompiler = variablesCompiler;
    this.pouInstanceList = pouInstanceList;
    this.fwRestrictions = fwRestrictions;
    this.remainingVars = remainingVars;
    // The names are copied into a new list, so removals here leave the code compiler's own list
    // untouched; remove(Object) drops one occurrence at a time, so a name listed twice needs two
    // removals.
    pouUnusedList = new ArrayList<>();
    pouUnusedList.addAll(codeCompiler.getPouNames());
    // A fresh analiser per instance collects every warning and error raised by this class; callers
    // read it through getAnaliser after buildTask.
    analiser = new CompilationAnaliser();
    mapTasks = new HashMap<>();
  }

  /**
   * @return the analiser
   */
  public CompilationAnaliser getAnaliser() {
    return analiser;
  }

  /**
   * @return Map of files
   */
  public Map<String, ByteArrayOutputStream> getMapTasks() {
    // Returns the live map rather than a copy; it is empty until buildTask has run.
    return mapTasks;
  }

  /**
   * Total number of tasks, set in buildTask before any file is built; buildTaskConfig multiplies
   * it by the record size to place POU call tables after all configuration records.
   */
  int taskCount = -1;

  /**
   * Builds the task files. If a POU isn't used there's a warning message in the final report.
   * Also warns when a POU is called from more than one task.
   *
   * @throws net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException
   */
  public void buildTask() throws WpsCompilerException {
    // Writes the localized step message to the compile log before any file is built.
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));

    ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
    LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
    // Without the struct provider no variable can be resolved into a code location, so the step
    // stops with E0057 before any file is produced.
    if (structProv == null) {
      throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
    }

    // A single counter runs across all groups, so files are numbered task0 … taskN-1 without
    // restarting at each group.
    int index = 0;
    // Example: 2 SYS tasks, 1 T_100US, 0 EINT1 and 1 EINT3 give taskCount 4. Only these four
    // groups are counted, even though the loop below walks every key of the map.
    taskCount = tasks.get(TASKS.SYS).size() + tasks.get(TASKS.T_100US).size() + tasks.get(TASKS.EINT1).size() + tasks.get(TASKS.EINT3).size();
    //Creates the task files - vtc, tpc and ltc
    for (TASKS t : tasks.keySet()) {
      for (AbstractTaskController task : tasks.get(t)) {
        // Order matters: buildTaskPouCalls sets pouCallOffset and buildTaskControl sets
        // taskControlOffset, and buildTaskConfig reads both for the same task.
        buildTaskPouCalls(task, index);
        buildTaskControl(task, index);
        buildTaskConfig(task, properties, index, structProv);
        index++;
      }
    }

    // Removes the called POUs and their descendants from the unused list
    for (PouInstance pouInstance : pouInstanceList.listOfCalled()) {
      // Names are matched by source file name, so every instance of a POU counts as a use of that
      // POU; removing an absent name does nothing.
      pouUnusedList.remove(pouInstance.getSourceFile().getName());
      for (PouInstance child : pouInstanceList.listOfDescendantsFrom(pouInstance, true)) {
        pouUnusedList.remove(child.getSourceFile().getName());
      }
    }

    // Warns about the POUs that are never called
    for (String pou : pouUnusedList) {
      // Raises one W0065 per name still left, so a duplicated name can produce the warning twice.
      analiser.add(CompilationAnaliser.Code.W0065, new String[]{pou});
    }

    // Warns about POUs called from more than one task
    for (PouInstance pouInstance : pouInstanceList) {
      if (pouInstance.isCalled() && pouInstance.getTasks() != null) {
        // Warns once per adjacent pair of tasks in the instance's task list: with tasks A, B and C
        // it reports (A,B) and (B,C); with a single task the loop does not run. The index variable
        // is reused here because the task loop has finished.
        for (index = 0; index < pouInstance.getTasks().size() - 1; index++) {
          analiser.add(CompilationAnaliser.Code.W0074, new String[]{pouInstance.getSourceFile().getName(), pouInstance.getTasks().get(index).getTaskFileName(), pouInstance.getTasks().get(index + 1).getTaskFileName()});
        }
      }
    }
  }

  /**
   * Validates and binds a COUNT task's count variable. The variable must exist (else E0051), its
   * final type must be the unsigned 32-bit UDINT or DWORD (else E0050), and if it has an AT
   * address, the second character must be one of the device's read/write prefixes (else E0052).
   * For example, an AT of "%MD10" is checked by its 'M'. Only when all checks pass is the
   * variable's code location copied into the count field.
   */
  private void configCount2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!(dataType.equals("UDINT") || dataType.equals("DWORD"))) { //32 bits sem sinal
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variavel para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      // The key returned by getFinalCodeVar is the variable actually removed from remainingVars,
      // and it can differ from the variable looked up above.
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR count = finalCodeVar.getValue();
      // A null code location leaves the count field as the struct was constructed, and no error is
      // raised.
      if (count != null) {
        // Each location part is narrowed: ibase, len, position and type keep only their low 8
        // bits, and offset is cast to int.
        taskConfig.getCount().setIbase((byte) count.ibase.get());
        taskConfig.getCount().setLen((byte) count.len.get());
        taskConfig.getCount().setOffset((int) count.offset.get());
        taskConfig.getCount().setPosition((byte) count.position.get());
        taskConfig.getCount().setType((byte) count.type.get());
      }
    }
  }

  /**
   * Same checks as configCount2Task (exists, UDINT or DWORD, writable AT prefix), but the resolved
   * location goes into the preset field.
   */
  private void configCountPreset2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!(dataType.equals("UDINT") || dataType.equals("DWORD"))) { //32 bits sem sinal
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variavel para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR preset = finalCodeVar.getValue();
      // As with the count field, a null location leaves the preset field unchanged and raises no
      // error.
      if (preset != null) {
        taskConfig.getPreset().setIbase((byte) preset.ibase.get());
        taskConfig.getPreset().setLen((byte) preset.len.get());
        taskConfig.getPreset().setOffset((int) preset.offset.get());
        taskConfig.getPreset().setPosition((byte) preset.position.get());
        taskConfig.getPreset().setType((byte) preset.type.get());
      }
    }
  }

  //Controller of the countPreset task error exceptions
  private void configCountPresetTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    // Variant of the preset check that requires a signed 32-bit DINT and reports E0049 on any
    // other type; the existence and AT-prefix rules and the write into the preset field are the
    // same.
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!dataType.equals("DINT")) { //um INT32
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variavel e verifica para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR preset = finalCodeVar.getValue();
      if (preset != null) {
        taskConfig.getPreset().setIbase((byte) preset.ibase.get());
        taskConfig.getPreset().setLen((byte) preset.len.get());
        taskConfig.getPreset().setOffset((int) preset.offset.get());
        taskConfig.getPreset().setPosition((byte) preset.position.get());
        taskConfig.getPreset().setType((byte) preset.type.get());
      }
    }
  }

  //Trata excessoes de erro da configuraçao da tarefa para contagem
  private void configCountRestart2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    // Restart-variable check for unsigned counters: exists (E0051), UDINT or DWORD (E0050),
    // writable AT prefix (E0052), then binds the location into the restart field.
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!(dataType.equals("UDINT") || dataType.equals("DWORD"))) { //32 bits sem sinal
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variável para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR restart = finalCodeVar.getValue();
      if (restart != null) {
        taskConfig.getRestart().setIbase((byte) restart.ibase.get());
        taskConfig.getRestart().setLen((byte) restart.len.get());
        taskConfig.getRestart().setOffset((int) restart.offset.get());
        taskConfig.getRestart().setPosition((byte) restart.position.get());
        taskConfig.getRestart().setType((byte) restart.type.get());
      }
    }
  }

  //Trata excessoes de erro da configuraçao da tarefa para contagem
  private void configCountRestartTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    // Signed variant of the restart check: the variable must be DINT (else E0049); the remaining
    // checks and the write into the restart field match configCountRestart2Task.
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!dataType.equals("DINT")) { //um INT32
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variável para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR restart = finalCodeVar.getValue();
      if (restart != null) {
        taskConfig.getRestart().setIbase((byte) restart.ibase.get());
        taskConfig.getRestart().setLen((byte) restart.len.get());
        taskConfig.getRestart().setOffset((int) restart.offset.get());
        taskConfig.getRestart().setPosition((byte) restart.position.get());
        taskConfig.getRestart().setType((byte) restart.type.get());
      }
    }
  }

  //Trata excessoes de erro da configuraçao da tarefa para contagem
  private void configCountTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    // Signed variant of the count check: the variable must be DINT (else E0049), otherwise it
    // behaves like configCount2Task and writes the count field.
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    String dataType = variablesCompiler.getFinalDataType(variable);
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
    } else if (!dataType.equals("DINT")) { //um INT32
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
    } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
    } else {
      //Encontra a variável para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR count = finalCodeVar.getValue();
      if (count != null) {
        taskConfig.getCount().setIbase((byte) count.ibase.get());
        taskConfig.getCount().setLen((byte) count.len.get());
        taskConfig.getCount().setOffset((int) count.offset.get());
        taskConfig.getCount().setPosition((byte) count.position.get());
        taskConfig.getCount().setType((byte) count.type.get());
      }
    }
  }

  /**
   * Binds a task's system variable to the taskDisable field, overwriting the fixed default set in
   * buildTaskConfig. Only existence is checked: a missing variable gives E0048, and there is no
   * type or address check.
   */
  private void configSystemTask(String varName, AbstractTaskController task, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
    VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
    if (variable == null) {
      OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
      analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
    } else {
      //Encontra a variável para a configuraçao da tarefa.
      Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
      // A variable resolved here is removed from remainingVars even though its type is not
      // checked.
      remainingVars.remove(finalCodeVar.getKey());

      CODEVAR taskDisable = finalCodeVar.getValue();
      if (taskDisable != null) {
        taskConfig.getTaskDisable().setIbase((byte) taskDisable.ibase.get());
        taskConfig.getTaskDisable().setLen((byte) taskDisable.len.get());
        taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
        taskConfig.getTaskDisable().setPosition((byte) taskDisable.position.get());
        taskConfig.getTaskDisable().setType((byte) taskDisable.type.get());
      }
    }
  }

  /**
   * pouCallOffset is the start of the current task's call table within the concatenated .tpc data;
   * nextPouCallOffset is the running total of the table sizes built so far.
   */
  int pouCallOffset = -1;
  int nextPouCallOffset = 0;

  /**
   * Builds a task.tpc file.
   */
  private void buildTaskPouCalls(AbstractTaskController task, int index) {
    //nome do arquivo taskN.tpc, onde N é o indice da tarefa
    String filename = "task" + index + ".tpc";

    // Only instances called directly by this task are listed; their descendants go into the
    // unused-POU bookkeeping but not into this table.
    List<PouInstance> calledFromTask = pouInstanceList.listOfCalledFrom(task);

    //corrige o byte de inicio da tarefa
    pouCallOffset = nextPouCallOffset;

    //tamanho do buffer - 2 Bytes por POU chamado, arredondado para 32Bits
    int bufferSize = calledFromTask.size() * 2;
    //corrige o valor se precisar para ficar multiplo de 4
    if ((bufferSize % 4) != 0) {
      // Pads up to the next multiple of 4: 3 POUs give 6 bytes, rounded to 8; 4 POUs give 8,
      // unchanged; a task with no calls gives 0 bytes, an empty file that does not move the
      // offset.
      bufferSize += 4 - (bufferSize % 4);
    }

    //cria o buffer
    ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
    //configura os bytes para little endian, (0x04030201)
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    //avanca o inicio do proximo bloco
    nextPouCallOffset += bufferSize;
    //insere os elementos do vetor
    for (PouInstance pouInstance : calledFromTask) {
      //remove os POUs chamados da lista de nao utilizados
      pouUnusedList.remove(pouInstance.getSourceFile().getName());
      // The true argument to listOfDescendantsFrom is passed unchanged; every returned descendant
      // is marked as used so that it is not reported by W0065.
      for (PouInstance child : pouInstanceList.listOfDescendantsFrom(pouInstance, true)) {
        pouUnusedList.remove(child.getSourceFile().getName());
      }

      //grava o indice da instancia (2 bytes)
      buffer.putShort((short) pouInstance.getInstanceIndex());
    }

    //pega o buffer e cria o file
    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      // The whole backing array is written, including the zero padding. Each entry is a 2-byte
      // little-endian instance index, so indices 5, 7 and 9 produce 05 00 07 00 09 00 00 00.
      // Indices above 16 bits are truncated by the short cast.
      output.write(buffer.array());
      //insere o arquivo no map
      mapTasks.put(filename, output);
      // Closing a ByteArrayOutputStream has no effect, so the stream stored in the map still holds
      // its bytes after the try block ends.
      Log.Item.CREATED.putItem(filename);
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }
  }

  /**
   * taskControlOffset is the start of the current task's control block among all .vtc blocks;
   * nextTaskControlOffset is the running total of their sizes.
   */
  int taskControlOffset = -1;
  int nextTaskControlOffset = 0;

  //Construção do controle da tarefa - taskN.vtc, onde N é o indice da tarefa
  private void buildTaskControl(AbstractTaskController task, int index) {
    //nome do arquivo taskN.vtc
    String filename = "task" + index + ".vtc";

    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      // Each task gets a default-constructed TaskControlStructR3, serialized as it is; nothing
      // from the task is written into it here.
      TaskControlStruct taskControl = new TaskControlStructR3();
      taskControl.writeObject(output);

      //insere o arquivo no map
      mapTasks.put(filename, output);

      //atualiza o offset do taskControl
      taskControlOffset = nextTaskControlOffset;
      // The offset moves only after a successful write. If every block is S bytes, task k's
      // control block starts at k*S. On an IOException neither offset changes, so
      // taskControlOffset keeps the previous task's value.
      nextTaskControlOffset += taskControl.size();
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    } finally {
      // The file is logged as created in the finally block, so it is logged even when
      // serialization failed.
      Log.Item.CREATED.putItem(filename);
    }
  }

  private ResourceDevice getResourceDevice() {
    return resource.getLookup().lookup(ResourceDevice.class);
  }

  int taskConfigSize = -1;

  //Configurações da tarefa - taskN.ltc, onde N é o indice da tarefa
  private void buildTaskConfig(AbstractTaskController task, ResourceProperties properties, int index, LadderIecStructProvider structProv) {
    ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
    TaskConfigStructR2 taskConfig = new TaskConfigStructR2();
    // Collects the first character of every Modbus prefix whose function is "rw"; the count
    // helpers compare these against the second character of a variable's AT address. The list is
    // rebuilt for every task.
    List<Character> rwPrefix = new ArrayList<>();
    for (Range range : getResourceDevice().getDeviceInfo().getRangeList()) {
      for (Range.Modbus modbus : range.getModbus()) {
        if (modbus.getFunction().equals("rw")) {
          rwPrefix.add(modbus.getPrefix().charAt(0));
        }
      }
    }

    // valueOf throws IllegalArgumentException if the stored type string does not name a TASK_MODE
    // constant.
    TASK_MODE type = TASK_MODE.valueOf(task.getPouTask().getType());
    // START and STOP system tasks get their own mode and a fixed default taskDisable location
    // (ibase 11, len 8, offset 0x198, type 1) that differs only in position, 1 or 2. Any other
    // system option leaves mode and taskDisable as constructed.
    if (type == TASK_MODE.SYSTEM) {
      TASK_SYSTEM_MODE systemMode = TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());
      if (systemMode == TASK_SYSTEM_MODE.START) {
        taskConfig.setMode((byte) TASK_MODE.START.ordinal());
        taskConfig.getTaskDisable().setIbase((byte) 11);
        taskConfig.getTaskDisable().setLen((byte) 8);
        taskConfig.getTaskDisable().setOffset(0x198);
        taskConfig.getTaskDisable().setPosition((byte) 1);
        taskConfig.getTaskDisable().setType((byte) 1);
      } else if (systemMode == TASK_SYSTEM_MODE.STOP) {
        taskConfig.setMode((byte) TASK_MODE.STOP.ordinal());
        taskConfig.getTaskDisable().setIbase((byte) 11);
        taskConfig.getTaskDisable().setLen((byte) 8);
        taskConfig.getTaskDisable().setOffset(0x198);
        taskConfig.getTaskDisable().setPosition((byte) 2);
        taskConfig.getTaskDisable().setType((byte) 1);
      }
    } else {
      // Non-system tasks store their own mode's ordinal with position 0 at the same fixed
      // location, so reordering TASK_MODE changes the bytes written.
      taskConfig.setMode((byte) type.ordinal());
      taskConfig.getTaskDisable().setIbase((byte) 11);
      taskConfig.getTaskDisable().setLen((byte) 8);
      taskConfig.getTaskDisable().setOffset(0x198);
      taskConfig.getTaskDisable().setPosition((byte) 0);
      taskConfig.getTaskDisable().setType((byte) 1);
    }

    // byteValue keeps only the low 8 bits of the configured priority.
    taskConfig.setPriority(task.getPouTask().getPriority().byteValue());

    boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
    // When the watchdog is not selected, both time and sensitivity are written as 0. The time is
    // narrowed to 16 bits, so 70000 would be stored as 70000 − 65536 = 4464.
    taskConfig.setWatchdog((short) (watchdogSelected
            ? task.getPouTask().getWatchdog().getTime().intValue()
            : 0));
    taskConfig.setSensitivityWatchdog((byte) (watchdogSelected
            ? task.getPouTask().getWatchdog().getSensitivity().intValue()
            : 0));

    // Only CYCLIC, COUNT, EVENT and EXT_EVENT add settings; any other mode, SYSTEM included, keeps
    // only the fields set above.
    switch (type) {
      case CYCLIC:
        // Interval and start delay are narrowed to short, so only their low 16 bits reach the
        // record.
        taskConfig.setIntervalTime(task.getPouTask().getCyclic().getTimeInterval().shortValue());
        taskConfig.setStartDelay(task.getPouTask().getCyclic().getStartDelay().shortValue());

        // An optional system variable replaces the default taskDisable location. If it is absent,
        // the default set above stays.
        String varName = task.getPouTask().getSystemVariable();
        if (varName != null) {
          Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
          if (finalCodeVar != null) {
            remainingVars.remove(finalCodeVar.getKey());
          }

          // An unresolved name and a resolved name without a code location both report E0048, and
          // the default taskDisable is kept.
          CODEVAR taskDisable = finalCodeVar == null ? null : finalCodeVar.getValue();
          if (taskDisable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
          } else {
            taskConfig.getTaskDisable().setIbase((byte) taskDisable.ibase.get());
            taskConfig.getTaskDisable().setLen((byte) taskDisable.len.get());
            taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
            taskConfig.getTaskDisable().setPosition((byte) taskDisable.position.get());
            taskConfig.getTaskDisable().setType((byte) taskDisable.type.get());
          }
        }
        break;
      case COUNT:
        // The count option string must name a COUNT_SRC constant; its ordinal is stored as the
        // count source.
        CountStruct.COUNT_SRC countSource = CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption());
        taskConfig.setCountSource((byte) countSource.ordinal());
        //tipo de borda da entrada digital, RISING se nao configurado
        switch (countSource) {
          // For inputs DI01–DI08 the edge comes from the resource property task.DIn, or RISING
          // when unset. An unrecognised property value makes valueOf throw, and any other source
          // leaves the edge type as constructed.
          case DI01: {
            DI_EDGE edge = properties.get("task.DI1") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI1"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI02: {
            DI_EDGE edge = properties.get("task.DI2") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI2"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI03: {
            DI_EDGE edge = properties.get("task.DI3") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI3"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI04: {
            DI_EDGE edge = properties.get("task.DI4") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI4"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI05: {
            DI_EDGE edge = properties.get("task.DI5") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI5"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI06: {
            DI_EDGE edge = properties.get("task.DI6") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI6"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI07: {
            DI_EDGE edge = properties.get("task.DI7") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI7"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI08: {
            DI_EDGE edge = properties.get("task.DI8") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI8"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }

        }

        // Count, preset and restart are each optional and go through the unsigned (UDINT/DWORD)
        // helpers; each one writes its own field only when its checks pass.
        varName = task.getPouTask().getCount().getCountVariable();
        if (varName != null) {
          configCount2Task(varName, task, rwPrefix, taskConfig, structProv);
        }
        varName = task.getPouTask().getCount().getPresetVariable();
        if (varName != null) {
          configCountPreset2Task(varName, task, rwPrefix, taskConfig, structProv);
        }
        varName = task.getPouTask().getCount().getRestartVariable();
        if (varName != null) {
          configCountRestart2Task(varName, task, rwPrefix, taskConfig, structProv);
        }

        // The system variable is handled last and through configSystemTask, which checks existence
        // with getVARIABLE before resolving it.
        varName = task.getPouTask().getSystemVariable();
        if (varName != null) {
          configSystemTask(varName, task, taskConfig, structProv);
        }
        break;
      case EVENT:
        // An event variable has no type or address check: an unresolved name reports E0051, a
        // resolved name without a code location reports E0048, and otherwise the location fills
        // the single field.
        varName = task.getPouTask().getEvent().getVariable();
        if (varName != null) {
          Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
          if (finalCodeVar != null) {
            remainingVars.remove(finalCodeVar.getKey());
            CODEVAR single = finalCodeVar.getValue();
            if (single == null) {
              OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
              analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
            } else {
              taskConfig.getSingle().setIbase((byte) single.ibase.get());
              taskConfig.getSingle().setLen((byte) single.len.get());
              taskConfig.getSingle().setOffset((int) single.offset.get());
              taskConfig.getSingle().setPosition((byte) single.position.get());
              taskConfig.getSingle().setType((byte) single.type.get());
            }
          } else {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, CompilationAnaliser.Code.E0051, new String[]{task.getTaskFileName(), varName});
          }
        }
        // Same handling as in CYCLIC: any failure reports E0048, and a success overrides the
        // default taskDisable.
        varName = task.getPouTask().getSystemVariable();
        if (varName != null) {
          Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
          if (finalCodeVar != null) {
            remainingVars.remove(finalCodeVar.getKey());
          }
          CODEVAR restart = finalCodeVar == null ? null : finalCodeVar.getValue();
          if (restart == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
          } else {
            taskConfig.getTaskDisable().setIbase((byte) restart.ibase.get());
            taskConfig.getTaskDisable().setLen((byte) restart.len.get());
            taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
            taskConfig.getTaskDisable().setPosition((byte) restart.position.get());
            taskConfig.getTaskDisable().setType((byte) restart.type.get());
          }
        }
        break;
      case EXT_EVENT:
        // Reuses countSource, declared in the COUNT case and visible throughout the switch, but
        // reads the option from the external event settings; the edge lookup below repeats the
        // COUNT rules.
        countSource = CountStruct.COUNT_SRC.valueOf(task.getPouTask().getExtEvent().getOption());
        taskConfig.setCountSource((byte) countSource.ordinal());
        //tipo de borda da entrada digital, RISING se nao configurado
        switch (countSource) {
          case DI01: {
            DI_EDGE edge = properties.get("task.DI1") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI1"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI02: {
            DI_EDGE edge = properties.get("task.DI2") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI2"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI03: {
            DI_EDGE edge = properties.get("task.DI3") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI3"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI04: {
            DI_EDGE edge = properties.get("task.DI4") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI4"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI05: {
            DI_EDGE edge = properties.get("task.DI5") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI5"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI06: {
            DI_EDGE edge = properties.get("task.DI6") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI6"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI07: {
            DI_EDGE edge = properties.get("task.DI7") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI7"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }
          case DI08: {
            DI_EDGE edge = properties.get("task.DI8") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI8"));
            taskConfig.setEdgeType((byte) edge.ordinal());
            break;
          }

        }

        // Unlike the other modes, an unresolved system variable here reports E0074, while a
        // resolved one without a code location reports E0048.
        varName = task.getPouTask().getSystemVariable();
        if (varName != null) {
          Entry<VARIABLE, CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
          if (finalCodeVar != null) {
            remainingVars.remove(finalCodeVar.getKey());
            CODEVAR restart = finalCodeVar.getValue();
            if (restart == null) {
              OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
              analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
            } else {
              taskConfig.getTaskDisable().setIbase((byte) restart.ibase.get());
              taskConfig.getTaskDisable().setLen((byte) restart.len.get());
              taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
              taskConfig.getTaskDisable().setPosition((byte) restart.position.get());
              taskConfig.getTaskDisable().setType((byte) restart.type.get());
            }
          } else {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, CompilationAnaliser.Code.E0074, new String[]{task.getTaskFileName(), varName});
          }
        }
        break;
    }
    // The number of POU files returned by WpsCompilerTasks.getTaskFiles for this task, narrowed to
    // a byte.
    taskConfig.setNumPous((byte) WpsCompilerTasks.getTaskFiles(resource, task).length);
    // Uses the offset buildTaskControl just set for this same task, narrowed to 16 bits.
    taskConfig.setTaskControl((short) taskControlOffset);
    // POU call tables are placed after all taskCount configuration records. For example, with a
    // record size of 40 bytes, taskCount 4 and this table at 8 within the .tpc data, the stored
    // offset is 40*4 + 8 = 168.
    taskConfig.setPouCall((short) (taskConfig.size() * taskCount + pouCallOffset));

    //nome do arquivo taskN.ltc, onde N é o indice da tarefa
    String filename = "task" + index + ".ltc";

    // As with the other files, closing the stream does not clear it, so the map entry keeps the
    // serialized record, and the finally block logs the file even if writing failed.
    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
      taskConfig.writeObject(output);
      //insere o arquivo no map
      mapTasks.put(filename, output);
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    } finally {
      Log.Item.CREATED.putItem(filename);
    }
  }

}
